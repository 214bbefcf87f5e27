/*
 * Shows an image in an ImageView from a local file cache, or downloads it and caches it. Each
 * getBitmap overload first changes a .gif path to .jpg and decodes the local file when it exists.
 * Otherwise it downloads through WebService (raw bytes) or WebService2 (decoded at half size),
 * sets the view and passes the bitmap to saveBitmap; a failed download shows img_default. The
 * network work runs synchronously on the calling thread.
 */
package com.easemob.alading.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.easemob.alading.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {
	static int inSampleSize;
	static class WebService {
		public static byte[] getImage(String url){
			byte[] btimg = null;  
			try {  
				URL mIcoUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) mIcoUrl
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(4000);
				// Reads the whole body into memory; any failure is printed and null is returned,
				// which the callers treat as a missing image.
				InputStream ctrl = conn.getInputStream();
				try {
					btimg = StreamTool.readInputStream(ctrl);
				} finally {
					ctrl.close();
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return btimg;
		}
	}
	static class WebService2 {
        public static Bitmap getImage(String url) {
            Bitmap bmp = null;
            try {
                URL mIcoUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) mIcoUrl
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(4000);
                InputStream ctrl = conn.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 2;  //宽高压缩为原来的1/2  
                bmp = BitmapFactory.decodeStream(ctrl,null,options);
                ctrl.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }
    }
	static class StreamTool {
		/**
		 * 读取输入流中的数据返回 一个 字节数组
		 */
		public static byte[] readInputStream(InputStream inputStream)
				throws Exception {
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			while ((len = inputStream.read(buffer)) != -1) {
				bao.write(buffer, 0, len);
			}
			bao.close();
			return bao.toByteArray();
		}
	}
	
	public static void getBitmap(String url, ImageView v, String path){
		// Replacing .gif with .jpg makes saveBitmap write a JPEG, because it accepts only .jpg or
		// .png paths; BitmapFactory decodes just the first frame of a GIF anyway.
		path = path.replace(".gif",".jpg");
		File file = new File(path);
		if(file.exists()){
			v.setImageBitmap(BitmapFactory.decodeFile(path));
		}else{
			byte[] b = WebService.getImage(url);
			if(b != null){
				Bitmap bp = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bp != null) {
					v.setImageBitmap(bp);
					// 保存到本地
					ImageLoader.saveBitmap(bp, path);
				} else {
					v.setImageResource(R.drawable.img_default);
				}
			}else{
				v.setImageResource(R.drawable.img_default);
			}
		}
	}
	public static void getBitmap(String url, ImageView v, String path,int[] wh){
		path = path.replace(".gif",".jpg");
		File file = new File(path);
		if(file.exists()){
			// Cached files are decoded through BitmapUtils2 with wh, while freshly downloaded
			// images are shown at their full decoded size.
			v.setImageBitmap(BitmapUtils2.createNewBitmapAndCompressByFile(path, wh, true));
		}else{
			byte[] b = WebService.getImage(url);
			if(b != null){
				Bitmap bp = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bp != null) {
					v.setImageBitmap(bp);
					// 保存到本地
					ImageLoader.saveBitmap(bp, path);
				} else {
					v.setImageResource(R.drawable.img_default);
				}
			}else{
				v.setImageResource(R.drawable.img_default);
			}
		}
	}
	public static void getBitmap(String url, ImageView v, String path,boolean b) {
		path = path.replace(".gif", ".jpg");
		File file = new File(path);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			v.setImageBitmap(bitmap);
		} else {
			// WebService2 decodes with inSampleSize 2, so a 1000×800 image arrives as 500×400 and
			// is cached at that reduced size.
			Bitmap bitmap = WebService2.getImage(url);
			if (bitmap != null) {
				v.setImageBitmap(bitmap);
				ImageLoader.saveBitmap(bitmap, path);
			} else {
				v.setImageResource(R.drawable.img_default);
			}
		}
	}
	public static void saveBitmap(Bitmap bitmap, String path){
		// Doubled slashes are collapsed for the target file only; the directory and format checks
		// below still use the original path.
		File file = new File(path.replace("//", "/"));
		try {
			if (!file.exists()) {
				// mkdir creates only the last directory level; if its parent is missing,
				// createNewFile throws and the catch logs the error.
				File path1 = new File(path.substring(0, path.lastIndexOf("/") + 1));
				if (!path1.exists()) {
					path1.mkdir();
				}
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			// The format is chosen by substring, so a path containing .jpg anywhere is written as
			// JPEG at quality 100; any other path has its empty file deleted and returns without
			// saving.
			if(path.contains(".jpg")){
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}else if(path.contains(".png")){
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}else{
				Log.e("saveFile","格式不对");
				out.close();
				file.delete();
				return;
			}
			try {
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("saveFile","保存错误");
			e.printStackTrace();
		}
	}
}
