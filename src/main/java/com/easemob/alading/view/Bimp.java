/*
 * Keeps a shared static list of selected image items and a static int counter, and decodes an
 * image file at reduced size. The file is read twice: a bounds-only pass gets the dimensions, then
 * it is reopened and decoded with the smallest power-of-two sample size that brings both sides to
 * 1000 pixels or less.
 */
package com.easemob.alading.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Bimp {
	 public static int max = 0;
	 
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();   //选择的图片的临时列表

	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);//第一次decode只为获取原图片的大小
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Example: a 3000x2000 image fails at i=0 and i=1 (1500 > 1000) and passes at i=2
			// (750x500), so inSampleSize becomes 4.
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap=BitmapFactory.decodeStream(in, null, options);    //re-decode
				in.close();
				return bitmap;
			}
			i += 1;
		}
	}
}
