/*
 * Renders up to six video windows on one OpenGL ES 2.0 surface, acting as its own renderer and
 * frame listener. Each window is a ThumbnailInfo kept in an EnumMap by location. Callers push
 * pixel buffers into the windows. On the render thread, every frame re-uploads and draws each
 * window whose render flag is on, or only Main once full screen is set. Touch handling on the UI
 * thread hit-tests Main and toggles its full-screen state on a double tap, and onDrawFrame reads
 * that choice through mHaveFullScreen.
 */
package com.easemob.alading.glsurface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.util.EnumMap;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class SCGLSurfaceView
		extends
			GLSurfaceView
		implements
			GLSurfaceView.Renderer,
			SurfaceTexture.OnFrameAvailableListener {
	private static final String TAG = "SCGLSurfaceView";

	private Context mContext;
	/**
	 * 屏幕宽高
	 */
	private float mScreenWidth, mScreenHeight;
	/**
	 * 缩略图边框间距
	 */
	private int mMargin;

	/**
	 * 点击阀值，在这个阀值内才算是一次点击
	 */
	private int mTouchSlop;
	/**
	 * 存储所有窗口的 Map ，一一对应
	 */
	EnumMap<GLLocationType, ThumbnailInfo> mAllThumbnail;
	/**
	 * 是否已经有全屏窗口了
	 */
	private boolean mHaveFullScreen;
	/**
	 * 是否是点击缩略图的事件
	 */
	private boolean mTouchThumbnail;
	/**
	 * 当前点击的缩略图
	 */
	private ThumbnailInfo mTouchThumbnailInfo;
	/**
	 * 主预览的 Texture
	 */
	private SurfaceTexture mMainSurface;
	/**
	 * 主预览的 TextureID
	 */
	private int mMainTextureID = -1;
	/**
	 * 位图的 TextureID
	 */
	private int mBitmapTextureID = -1;
	/**
	 * 位图的绘图器
	 */
	private DirectDrawer mBitmapDirectDrawer = null;
	/**
	 * 前一次点击事件
	 */
	private MotionEvent mLastMotionEvent;
	/**
	* 判定为双击的时间
	*/
	private final int DOUBLE_TAP_TIMEOUT = 200;

	private Buffer buffer = null;

	public SCGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setEGLContextClientVersion(2);
		setRenderer(this);
		this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		// ResetSize reads the screen size, touch slop and margin first. The map is still null at
		// this point, so it also builds the windows from those values.
		ResetSize();
		mAllThumbnail = InitAllThumbnail();
	}

	/**
	 * 设置所有窗口的尺寸
	 */
	public void ResetSize() {
		mScreenWidth = DisplayUtil.getScreenWidthPixels(mContext);
		mScreenHeight = DisplayUtil.getScreenHeightPixels(mContext);
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		mMargin = 2;
		// On the first call the windows are built from the fresh sizes. Later calls keep the same
		// ThumbnailInfo objects and their buffers, and only recompute each one's rectangle.
		if (null == mAllThumbnail)
			mAllThumbnail = InitAllThumbnail();
		else {
			Iterator<GLLocationType> iterator = mAllThumbnail.keySet()
					.iterator();
			while (iterator.hasNext()) {
				mAllThumbnail.get(iterator.next()).SetSize(mScreenWidth,
						mScreenHeight, mMargin);
			}
		}
	}

	/**
	 * 设置 GLLocationType 位置窗口的渲染状态
	 * @param type
	 * @param isrender
	 */
	public void SetRenderState(GLLocationType type, boolean isrender) {
		// get returns null for any location that InitAllThumbnail did not put, so type must be one
		// of its six.
		mAllThumbnail.get(type).SetRenderState(isrender);
	}

	/**
	 * 设置 GLLocationType 位置窗口的缓冲区数据
	 * @param type
	 * @param buffer
	 * @param width
	 * @param height
	 */
	public void SetSurfaceData(GLLocationType type, Buffer buffer, int width,
			int height) {
		// The buffer is only stored here; OnCreattexture turns it into a texture on the render
		// thread during the next onDrawFrame.
		mAllThumbnail.get(type).SetBuffer(buffer, width, height);
	}

	/**
	 * 设置 GLLocationType 位置窗口的图片
	 * @param type
	 * @param bitmap
	 */
	public void SetSurfaceBitmap(GLLocationType type, Bitmap bitmap) {
		mAllThumbnail.get(type).SetBitmap(bitmap);
	}

	// 把图片保存到外部存储
	public void saveBitmap(String pName, Bitmap bmp) {
		Log.e("", "保存图片");
		// Any file of the same name in the external storage root is deleted first and then
		// rewritten as PNG. I/O errors are printed and swallowed, and the stream is closed in
		// finally.
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), pName);
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			/*
			 * 第一个参数 为压缩的格式。 第二个参数为压缩的清晰度 ：0-100。100为不压缩 第三个参数 输出流。
			 */
			bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			Log.i("", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 重新设置 主预览Texture
	 */
	public void ReInitSurface() {
		LOG.logI("onSurfaceCreated...");
		// Same steps as onSurfaceCreated: the main preview gets a new texture ID and a
		// SurfaceTexture that again reports its frames to this view.
		mMainTextureID = GlUtil.createTextureID();
		mMainSurface = new SurfaceTexture(mMainTextureID);
		mMainSurface.setOnFrameAvailableListener(this);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LOG.logI("onSurfaceCreated...");
		// Runs on the render thread before any onDrawFrame, so mMainSurface is set by the time
		// onDrawFrame calls updateTexImage on it.
		mMainTextureID = GlUtil.createTextureID();
		mMainSurface = new SurfaceTexture(mMainTextureID);
		mMainSurface.setOnFrameAvailableListener(this);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		LOG.logI("onSurfaceChanged...");
		// The viewport always spans the whole surface; each drawer's matrix places its window
		// instead.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
				| GLES20.GL_DEPTH_BUFFER_BIT);
		// Latches the newest frame of the main SurfaceTexture into its texture before the windows
		// are drawn.
		mMainSurface.updateTexImage();
		// The normal layout draws every window whose render flag is on, in enum order. Full screen
		// draws only Main, and Main's CalculateMatrix then resets the drawer matrix instead of
		// fitting it to its rectangle.
		if (mHaveFullScreen != true) {
			Iterator<GLLocationType> iterator = mAllThumbnail.keySet()
					.iterator();
			while (iterator.hasNext()) {
				ThumbnailInfo info = mAllThumbnail.get(iterator.next());
				if (info.GetRenderState()) {
					// Each frame re-uploads the window's latest buffer. A false result, from a
					// negative texture ID, skips drawing that window for this frame.
					if (info.OnCreattexture(mContext)) {
						info.CalculateMatrix();
						info.Draw();
					}
				}
			}
		} else {
			ThumbnailInfo info = mAllThumbnail.get(GLLocationType.Main);
			if (info != null && info.GetRenderState()) {
				if (info.OnCreattexture(mContext)) {
					info.CalculateMatrix();
					info.Draw();
				}
			}
		}
	}

	private float mDownX = 0, mDownY = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				mDownX = event.getX();
				mDownY = event.getY();
				ThumbnailInfo info = mAllThumbnail.get(GLLocationType.Main);
				// Only Main's rectangle is hit-tested, and in full screen any press counts.
				// Returning true claims the gesture, so the matching ACTION_UP is delivered here.
				if (!mHaveFullScreen) {
					mTouchThumbnail = false;
					mTouchThumbnailInfo = null;
					if (info.isTouch(mDownX, mDownY)) {
						mTouchThumbnail = true;
						mTouchThumbnailInfo = info;
						return true;
					}
				} else {
					mTouchThumbnail = true;
					mTouchThumbnailInfo = info;
					return true;
				}
				break;
			case MotionEvent.ACTION_UP :
				if (mTouchThumbnail) {
					// 两次点击间隔小于双击时间才算是双击
					if (mLastMotionEvent != null) {
						if (event.getEventTime()
								- mLastMotionEvent.getEventTime() < DOUBLE_TAP_TIMEOUT) {
							onTouchThumbnail();
						}
					}
					// A copy is kept because the framework reuses the passed event after dispatch.
					mLastMotionEvent = MotionEvent.obtain(event);
					mTouchThumbnail = false;
					return true;
				}
				break;
		}

		// Presses outside Main, and ups without a tracked press, go to the default handling.
		return super.onTouchEvent(event);
	}

	/**
	 * 点击了缩略图
	 */
	public void onTouchThumbnail() {
		ThumbnailInfo info = mAllThumbnail.get(GLLocationType.Main);
		// The new state is the inverse of Main's flag and is stored in both places, so onDrawFrame
		// and CalculateMatrix agree.
		mHaveFullScreen = !info.GetFullScreenState();
		info.SetFullScreenState(mHaveFullScreen);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 一帧可用时，请求渲染新一帧
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		LOG.logI("onFrameAvailable...");
		requestRender(); // 请求 OpenGL 渲染。
	}

	/**
	 *  初始化所有窗口并放入 map 中
	 * @return
	 */
	private EnumMap<GLLocationType, ThumbnailInfo> InitAllThumbnail() {
		// EnumMap iterates keys in enum declaration order, and that order is the order onDrawFrame
		// draws the windows in. Each window takes the current screen size and margin, so these
		// fields must be set first.
		EnumMap<GLLocationType, ThumbnailInfo> map = new EnumMap<GLLocationType, ThumbnailInfo>(
				GLLocationType.class);
		map.put(GLLocationType.Main, new ThumbnailInfo(GLLocationType.Main,
				mScreenWidth, mScreenHeight, mMargin));
		map.put(GLLocationType.Onlookers1, new ThumbnailInfo(
				GLLocationType.Onlookers1, mScreenWidth, mScreenHeight,
				mMargin));
		map.put(GLLocationType.Onlookers2, new ThumbnailInfo(
				GLLocationType.Onlookers2, mScreenWidth, mScreenHeight,
				mMargin));
		map.put(GLLocationType.Students1, new ThumbnailInfo(
				GLLocationType.Students1, mScreenWidth, mScreenHeight, mMargin));
		map.put(GLLocationType.Students2, new ThumbnailInfo(
				GLLocationType.Students2, mScreenWidth, mScreenHeight, mMargin));
		map.put(GLLocationType.Students3, new ThumbnailInfo(
				GLLocationType.Students3, mScreenWidth, mScreenHeight, mMargin));
		return map;
	}

}
