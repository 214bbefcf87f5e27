/*
 * Displays a bitmap inside two scroll containers, one scrolled horizontally and one vertically,
 * and detects when scrolling ends. Each setBitmap variant records the image's pixel size, which
 * resetImageProprety and setScroll compare with the viewport size in mThisViewWidth and
 * mThisViewHeight. The listeners registered in onFinishInflate mark a scroll as flying and keep
 * the latest offsets. The Handler then re-checks every 200 ms and reports through sendScroll once
 * the offset stops changing, resetting the shared state. onDestroy clears the pending checks.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.easemob.alading.image.select.ScreenUtils;
import com.easemob.alading.interfacelist.HScrollViewListener2;
import com.easemob.alading.interfacelist.ScrollViewListener2;
import com.easemob.alading.transformations.RotateTransformation;

public class ImageScrollView extends RelativeLayout {
	private ImageView mIv;
	private Context con;
	private MyScrollView2 mSv;
	private MyHorizontalScrollView2 mHsv;
	private int screenWidth;
	private int screenHeight;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private int mThisViewWidth;
	private int mThisViewHeight;
	private final static String TAG = "ImageScrollView";
	/**
	 * Latest offsets from onScrollChanged, reported when a stop is detected and then reset to 0.
	 */
	private int nowScrollWidth = 0;
	private int nowScrollHeight = 0;

	/**
	 * Values for NOW_SCROLL, which records the container that scrolled last; the Handler reads it
	 * to choose which offset to poll.
	 */
	private int NOW_SCROLL_HORIZONTAL = 1;
	private int NOW_SCROLL_VERTICAL = 2;
	private int NOW_SCROLL_NO = 0;

	private int NOW_SCROLL;

	/**
	 * Values for NOW_SCROLL_STATE: FLY while scroll events arrive, STOP once a stop has been
	 * reported.
	 */
	private int NOW_SCROLL_STATE_STOP = 0;
	private int NOW_SCROLL_STATE_FLY = 1;

	private int NOW_SCROLL_STATE;

	public ImageScrollView(Context con) {
		super(con);
		NOW_SCROLL = NOW_SCROLL_NO;
		NOW_SCROLL_STATE = NOW_SCROLL_STATE_STOP;
		this.con = con;
		init(con);
	}

	public ImageScrollView(Context con, AttributeSet a) {
		super(con, a);
		NOW_SCROLL = NOW_SCROLL_NO;
		NOW_SCROLL_STATE = NOW_SCROLL_STATE_STOP;
		this.con = con;
		init(con);
	}

	public ImageScrollView(Context con, AttributeSet a, int id) {
		super(con, a, id);
		NOW_SCROLL = NOW_SCROLL_NO;
		NOW_SCROLL_STATE = NOW_SCROLL_STATE_STOP;
		this.con = con;
		init(con);
	}

	private void init(Context con) {
		screenWidth = ScreenUtils.getScreenWidth(con);
		screenHeight = ScreenUtils.getScreenHeight(con);
		// The default viewport is two thirds of the screen, and the division happens first: a
		// width of 1080 gives 360 * 2 = 720, while 1000 gives 333 * 2 = 666.
		mThisViewWidth = screenWidth / 3 * 2;
		mThisViewHeight = screenHeight / 3 * 2;
	}

	public void setBitmap(Bitmap bm) {
		// A null bitmap is ignored, so the previous image and recorded size stay in place.
		if (bm != null) {
			mBitmapWidth = bm.getWidth();
			mBitmapHeight = bm.getHeight();
			mIv.setImageBitmap(bm);
		}
	}

	public void setBitmap(int id) {
		Glide.with(con).load(id).override(mThisViewWidth, mThisViewHeight)
				.into(mIv);
		// The recorded size comes from the override request, not from the decoded image, and it is
		// set before the asynchronous load finishes.
		mBitmapHeight = mThisViewHeight;
		mBitmapWidth = mThisViewWidth;
	}

	public void setBitmap(final String uriPath) {
		Glide.with(con).load(uriPath).asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						// Runs when Glide delivers the bitmap, so the size fields hold the old
						// values until then. The layout is recomputed before the bitmap is shown.
						mBitmapWidth = bitmap.getWidth();
						mBitmapHeight = bitmap.getHeight();
						resetImageProprety();
						mIv.setImageBitmap(bitmap);

					}
				});
	}

	public void setBitmap(final String uriPath, int degree) {

		Glide.with(con).load(uriPath).asBitmap()
				.transform(new BitmapTransformation[]{new RotateTransformation(con, degree)})
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						mBitmapWidth = bitmap.getWidth();
						mBitmapHeight = bitmap.getHeight();
						resetImageProprety();
						mIv.setImageBitmap(bitmap);
					}
				});

	}

	public void viewChange(boolean change) {
		// true selects a full-screen viewport and false returns to the two-thirds default. The
		// image gravity is then recomputed against the new size.
		if (change) {
			mThisViewWidth = screenWidth;
			mThisViewHeight = screenHeight;
		} else {
			mThisViewWidth = screenWidth / 3 * 2;
			mThisViewHeight = screenHeight / 3 * 2;
		}
		resetImageProprety();
	}

	private void resetImageProprety() {
		// An image narrower than the viewport is centred horizontally. One at least as wide is
		// placed at the top-left.
		if (mBitmapWidth < mThisViewWidth) {
			FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			para.gravity = Gravity.CENTER_HORIZONTAL;
			mIv.setLayoutParams(para);
		} else {
			FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			para.gravity = Gravity.START | Gravity.TOP;
			mIv.setLayoutParams(para);
		}
	}

	private boolean isScroll = false;

	/**
	 * 设置是否拦截处理事件
	 * 
	 * @param isScroll
	 *            true交给下层处理，false拦截处理
	 */
	public void setIsScroll(boolean isScroll) {
		// Stored negated because onInterceptTouchEvent returns this value directly.
		this.isScroll = !isScroll;
	}

	/**
	 * Negative offsets become 0. A positive offset on an axis where the image is smaller than the
	 * viewport ends the call without scrolling either axis.
	 */
	public void setScroll(int x, int y) {
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		if (x > 0 && mBitmapWidth < mThisViewWidth) {
			return;
		}

		if (y > 0 && mBitmapHeight < mThisViewHeight) {
			return;
		}

		// Caps the offset so the viewport's far edge stays on the image. For example, with a
		// 1000-wide image, a 720-wide viewport and x = 500, 1000 - 500 < 720, so x becomes 280.
		if (x > 0 && mBitmapWidth - x < mThisViewWidth) {
			x = mBitmapWidth - mThisViewWidth;
		}

		if (y > 0 && mBitmapHeight - y < mThisViewHeight) {
			y = mBitmapHeight - mThisViewHeight;
		}

		// Each container moves only along its own axis, so x and y go to different views.
		mHsv.scrollTo(x, 0);
		mSv.scrollTo(0, y);
	}

	/**
	 * 滚动停止时输出滚动位置
	 */
	public void sendScroll(int width, int height) {
		// A stop at the origin is not logged.
		if (width == 0 && height == 0) {
			return;
		}
		Log.e(TAG, "X=" + width + "**Y" + height);
	}

	public void onDestroy() {
		// Drops every queued stop check, including the loop that keeps re-posting while nothing
		// scrolls.
		h.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isScroll;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Replaces the screen-based sizes from init with whatever getWidth and getHeight report at
		// inflation time.
		mThisViewWidth = getWidth();
		mThisViewHeight = getHeight();

		mSv.setScrollViewListener(new ScrollViewListener2() {
			@Override
			public void ScrollCallBack(int action) {
				// Action 0 finishes a flying scroll immediately: it drops the queued check,
				// reports the last offsets and clears the state. Action 0 then queues a new check
				// for 200 ms later, while action 1 only queues the check.
				if (action == 0) {
					if (NOW_SCROLL_STATE == NOW_SCROLL_STATE_FLY) {
						h.removeMessages(1);// 把当前在队列中的删除
						NOW_SCROLL_STATE = NOW_SCROLL_STATE_STOP;
						sendScroll(nowScrollWidth, nowScrollHeight);
						nowScrollWidth = 0;
						nowScrollHeight = 0;
						NOW_SCROLL = NOW_SCROLL_NO;
					}
					h.sendEmptyMessageDelayed(1, 200);

				} else if (action == 1) {
					h.sendEmptyMessageDelayed(1, 200);
				}
			}

			@Override
			public void onScrollChanged(MyScrollView2 sv, int l, int t, int oldl,
					int oldt) {
				// Every scroll event marks the vertical container as active and keeps the newest
				// offsets for reporting.
				NOW_SCROLL = NOW_SCROLL_VERTICAL;
				NOW_SCROLL_STATE = NOW_SCROLL_STATE_FLY;
				nowScrollWidth = l;
				nowScrollHeight = t;
			}
		});

		mHsv.setScrollViewListener(new HScrollViewListener2() {
			@Override
			public void HScrollCallBack(int action) {
				if (action == 0) {
					if (NOW_SCROLL_STATE == NOW_SCROLL_STATE_FLY) {
						if (NOW_SCROLL_STATE == NOW_SCROLL_STATE_FLY) {
							h.removeMessages(1);// 把当前在队列中的删除
							NOW_SCROLL_STATE = NOW_SCROLL_STATE_STOP;
							sendScroll(nowScrollWidth, nowScrollHeight);
							nowScrollWidth = 0;
							nowScrollHeight = 0;
							NOW_SCROLL = NOW_SCROLL_NO;
						}
					}
					h.sendEmptyMessageDelayed(1, 200);
				} else if (action == 1) {
					h.sendEmptyMessageDelayed(1, 200);
				}
			}

			@Override
			public void onScrollChanged(MyHorizontalScrollView2 hsv, int l,
					int t, int oldl, int oldt) {
				// Same bookkeeping as the vertical listener, except that it selects the horizontal
				// container for polling.
				NOW_SCROLL = NOW_SCROLL_HORIZONTAL;
				NOW_SCROLL_STATE = NOW_SCROLL_STATE_FLY;
				nowScrollWidth = l;
				nowScrollHeight = t;
			}
		});
	}

	/**
	 * Message code for the stop check. current holds the offset seen at the previous check, and -1
	 * means there has been no check yet.
	 */
	private final int CHECK_SCROLL_IS_STOP = 1;
	private int current = -1;

	/**
	 * 实时判断滚动结束放方法模块
	 */
	private Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A scroll counts as stopped when its offset is unchanged across two checks 200 ms
			// apart. Readings of 300 then 300 report the stop, while 300 then 340 store 340 and
			// queue another check. With no active container the check simply re-queues itself, so
			// polling continues until onDestroy.
			if (msg.what == CHECK_SCROLL_IS_STOP) {
				if (NOW_SCROLL == NOW_SCROLL_HORIZONTAL) {
					Log.e(TAG, "X=" + current + "****Y" + mHsv.getScrollX());
					if (current == mHsv.getScrollX()) {
						sendScroll(nowScrollWidth, nowScrollHeight);
						nowScrollWidth = 0;
						nowScrollHeight = 0;
						current = -1;
						NOW_SCROLL = NOW_SCROLL_NO;
						NOW_SCROLL_STATE = NOW_SCROLL_STATE_STOP;
					} else {
						current = mHsv.getScrollX();
						h.sendEmptyMessageDelayed(CHECK_SCROLL_IS_STOP, 200);
					}

				} else if (NOW_SCROLL == NOW_SCROLL_VERTICAL) {
					Log.e(TAG, "X=" + current + "****Y" + mHsv.getScrollY());
					if (current == mSv.getScrollY()) {
						sendScroll(nowScrollWidth, nowScrollHeight);
						nowScrollWidth = 0;
						nowScrollHeight = 0;
						current = -1;
						NOW_SCROLL = NOW_SCROLL_NO;
						NOW_SCROLL_STATE = NOW_SCROLL_STATE_STOP;
					} else {
						current = mSv.getScrollY();
						h.sendEmptyMessageDelayed(CHECK_SCROLL_IS_STOP, 200);
					}
				} else if (NOW_SCROLL == NOW_SCROLL_NO) {
					h.sendEmptyMessageDelayed(CHECK_SCROLL_IS_STOP, 200);
				}
			}
		}
	};
}
