/*
 * Holds an image path and decodes the bitmap from it on the first getBitmap call, then caches the
 * result.
 */
package com.easemob.alading.view;

import android.graphics.Bitmap;

/**
 * 相册中选中的一张图片：路径和（按需解码的）缩略图。
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		// getBitmap returns null when no path is set or decoding throws. Because the bitmap then
		// stays null, the next call tries again.
		if (bitmap == null && imagePath != null) {
			try {
				bitmap = Bimp.revitionImageSize(imagePath);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
