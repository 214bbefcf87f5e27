/*
 * Holds one window's layout, pixel source and GL drawing state. SetSize derives the window's
 * rectangle from the screen size and its location. SetBuffer stores pixels that OnCreattexture
 * turns into a texture, and CalculateMatrix and Draw then place and render it through a
 * DirectDrawer. OnCreattexture must run first each frame, because the other two do nothing until a
 * drawer exists.
 */
package com.easemob.alading.glsurface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.Buffer;

/** 
 * 对 ThumbnailInfo 封装
 */
public class ThumbnailInfo {
	/**
	 * 屏幕宽高
	 */
	private float ScreenWidth, ScreenHeight;

	/**
	 * 缩略图的宽高 矩形
	 */
	public RectF mThumbnailRect = null;
	/**
	 * 绘图器
	 */
	public DirectDrawer mDirectDrawer = null;
	/**
	 * Texture ID
	 */
	public int mTextureID;
	/**
	 * 缩略图边框间距
	 */
	private int Margin;
	/**
	 * 缩略图的宽
	 */
	public float mThumbnailWidth;
	/**
	 * 缩略图的高
	 */
	public float mThumbnailHeight;
	/**
	 * 此窗口的位置
	 */
	private GLLocationType LocationType;
	/**
	 * 是否全屏
	 */
	private boolean FullScreenState = false;

	/**
	 * 是否开始渲染
	 */
	private boolean isRender = true;
	/**
	 * 位图
	 */
	private Bitmap mBitmap = null;
	/**
	 * 缓冲区数据
	 */
	private Buffer mIntBuffer = null;
	/**
	 * 缓冲区数据的宽
	 */
	private int mWidth = 0;
	/**
	 * 缓冲区数据的高
	 */
	private int mHeight = 0;

	public ThumbnailInfo(GLLocationType type, float width, float height,
			int margin) {
		// LocationType is set before SetSize because the rectangle computed there depends on it.
		LocationType = type;
		SetSize(width, height, margin);
	}

	/**
	 * 设置 窗口的绘画状态
	 * @param isRender
	 */
	public void SetRenderState(boolean isRender) {
		this.isRender = isRender;
	}

	/**
	 * 获取 窗口绘画的状态
	 * @return 是绘画还是不绘画
	 */
	public final boolean GetRenderState() {
		return isRender;
	}

	/**
	 * 设置 位图
	 * @param bitmap
	 */
	public void SetBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * 设置 缓冲区数据
	 * @param buffer
	 * @param width
	 * @param height
	 */
	public void SetBuffer(Buffer buffer, int width, int height) {
		mIntBuffer = buffer;
		mWidth = width;
		mHeight = height;
	}

	/**
	 * 创建 Texture
	 * @param context
	 * @return
	 */
	public boolean OnCreattexture(Context context) {
		// mTextureID starts at 0, which counts as no texture. Any earlier texture is deleted, so
		// each call makes a new one without keeping the old.
		if (mTextureID > 0) {
			int[] texturId = new int[1];
			texturId[0] = mTextureID;
			GLES20.glDeleteTextures(1, texturId, 0);
			GlUtil.checkGlError("glDeleteTextures");
		}
		mTextureID = GlUtil.loadTextTure(mIntBuffer, mWidth, mHeight);
		// A negative ID from loadTextTure leaves the drawer untouched and tells the caller to skip
		// drawing.
		if (mTextureID < 0)
			return false;
		// The drawer is made once, with its first texture; later calls only swap in the new
		// texture ID.
		if (null == mDirectDrawer) {
			mDirectDrawer = new DirectDrawer(mTextureID, context);
			mDirectDrawer.setFromCamera(false);
		} else
			mDirectDrawer.SetTexture(mTextureID);
		return true;
	}

	/**
	 * 是否全屏
	 * @return
	 */
	public final boolean GetFullScreenState() {

		return FullScreenState;
	}

	public void SetFullScreenState(boolean state) {
		FullScreenState = state;
	}

	/**
	 * 获取 窗口的位置
	 * @return
	 */
	public final GLLocationType GetLocationType() {
		return LocationType;
	}

	/**
	 * 开启缩放/移动对齐变换
	 */
	public void CalculateMatrix() {
		if (null == mDirectDrawer)
			return;
		// Full screen resets the drawer matrix; otherwise the drawer places the texture in this
		// window's rectangle for its location.
		if (FullScreenState == true)
			mDirectDrawer.resetMatrix();
		else
			mDirectDrawer.calculateMatrix(LocationType, mThumbnailRect,
					ScreenWidth, ScreenHeight);
	}

	/**
	 * 开始绘制
	 */
	public void Draw() {
		if (null == mDirectDrawer)
			return;
		mDirectDrawer.draw();
	}

	public void SetSize(float width, float hight, int margin) {
		ScreenWidth = width;
		ScreenHeight = hight;
		Margin = margin;
		mThumbnailWidth = ThumbnailUtils.GetThumbnailL(width, Margin);
		mThumbnailHeight = ThumbnailUtils.GetThumbnailL(hight, Margin);
		mThumbnailRect = ThumbnailUtils.GetThumbnailRect(LocationType, width,
				hight, Margin);
	}

	/**
	 * 是否在触摸区域内
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isTouch(float x, float y) {
		// Bounds are exclusive. The rectangle keeps the larger y in top and the smaller in bottom,
		// so y must lie between bottom and top.
		return x > mThumbnailRect.left && x < mThumbnailRect.right
				&& y > mThumbnailRect.bottom && y < mThumbnailRect.top;
	}
}
