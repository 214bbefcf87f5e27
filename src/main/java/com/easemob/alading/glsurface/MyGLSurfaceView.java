package com.easemob.alading.glsurface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 自带 GPUrgbRenderer 的视频 GL 视图，按需重绘；背景由渲染内容决定，不用占位图。
 */
public class MyGLSurfaceView extends GLSurfaceView {

	private final GPUrgbRenderer mRenderer = new GPUrgbRenderer();

	public MyGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		setRenderer(mRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/** Shows one RGB frame (one int a pixel): the renderer takes it and a redraw is asked for. */
	public void setFrame(int[] rgb, int width, int height) {
		mRenderer.setFrame(rgb, width, height);
		requestRender();
	}
}
