/*
 * Creates textures on the current GL context. createTextureID makes an external (OES) texture;
 * loadTextTure uploads pixels into a new 2D texture. Both set linear filtering and edge clamping,
 * and checkGlError logs a pending GL error.
 */
package com.easemob.alading.glsurface;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.Buffer;

/** GL 纹理工具，须在 GL 线程调用 */
public class GlUtil {
	private static final String TAG = "GlUtil";

	/** 创建摄像头(OES)纹理 */
	public static int createTextureID() {
		int[] texture = new int[1];
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
		setParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
		return texture[0];
	}

	/**
	 * 把 RGBA 像素(每像素一个 int)载入新的 2D 纹理。
	 * @return 纹理 ID，没有数据时为 -1
	 */
	public static int loadTextTure(Buffer buffer, int width, int height) {
		// Returns -1 for a null buffer or a non-positive size; GPUrgbRenderer treats a negative id
		// as no texture.
		if (buffer == null || width <= 0 || height <= 0) {
			return -1;
		}
		int[] texture = new int[1];
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		setParameters(GLES20.GL_TEXTURE_2D);
		// Rewound so the upload starts at the first pixel; each int supplies the four bytes of one
		// pixel.
		buffer.position(0);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, buffer);
		checkGlError("glTexImage2D");
		return texture[0];
	}

	/**
	 * GLES 2.0 samples non-power-of-two and external textures only with CLAMP_TO_EDGE and a
	 * non-mipmap min filter, and these settings meet both requirements.
	 */
	private static void setParameters(int target) {
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	public static void checkGlError(String op) {
		// glGetError returns and clears one flag per call, so only one error is logged here.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
		}
	}
}
