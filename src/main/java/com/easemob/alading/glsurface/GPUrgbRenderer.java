/*
 * Shows the latest RGB frame over the whole surface. setFrame stores the array and size under the
 * object's lock and marks them changed. onDrawFrame, on the GL thread, uploads a changed frame
 * into a new 2D texture, deletes the old texture and draws the new one through a single
 * DirectDrawer in 2D mode. onSurfaceCreated forgets the texture and drawer, since they belonged to
 * the previous GL context, and marks the frame changed so it is uploaded again.
 */
package com.easemob.alading.glsurface;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 把 native 端解码出的 RGB 帧(每像素一个 int)画满整个 GLSurfaceView。
 * setFrame 可在任意线程调用，最后一帧保存在 getFrame 中，下一次 onDrawFrame 载入纹理。
 */
public class GPUrgbRenderer implements GLSurfaceView.Renderer {

	private int[] mFrame;
	private int mWidth;
	private int mHeight;
	private boolean mChanged;
	/**
	 * -1 means no texture. loadTextTure also returns -1 when the frame is empty or its size is not
	 * positive.
	 */
	private int mTexture = -1;
	private DirectDrawer mDrawer;

	public synchronized void setFrame(int[] rgb, int width, int height) {
		mFrame = rgb;
		mWidth = width;
		mHeight = height;
		mChanged = true;
	}

	/** 最后收到的一帧 */
	public synchronized int[] getFrame() {
		return mFrame;
	}

	public synchronized int getFrameWidth() {
		return mWidth;
	}

	public synchronized int getFrameHeight() {
		return mHeight;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mTexture = -1;
		mDrawer = null;
		mChanged = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The lock covers the upload, so setFrame cannot swap the array or size while glTexImage2D
		// reads them.
		synchronized (this) {
			if (mChanged && mFrame != null) {
				if (mTexture > 0) {
					GLES20.glDeleteTextures(1, new int[] { mTexture }, 0);
				}
				mTexture = GlUtil.loadTextTure(IntBuffer.wrap(mFrame), mWidth, mHeight);
				mChanged = false;
			}
		}
		// With no frame yet, only the black clear is shown.
		if (mTexture < 0) {
			return;
		}
		if (mDrawer == null) {
			// A null context is fine, since the DirectDrawer constructor never uses it.
			mDrawer = new DirectDrawer(mTexture, null);
			mDrawer.setFromCamera(false);
		} else {
			mDrawer.SetTexture(mTexture);
		}
		mDrawer.draw();
	}
}
