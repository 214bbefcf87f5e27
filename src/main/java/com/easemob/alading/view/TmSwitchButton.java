/*
 * Draws a slide toggle from three bitmaps and handles its own touches: the background shows the on
 * or off image, and a slider bitmap is drawn over it. Touch events update nowX and onSlip, and
 * each consumed event calls invalidate so that onDraw repositions the slider. While dragging, the
 * slider follows the finger. On release, the state snaps to on or off depending on which half of
 * the background the finger lifted over, and the registered OnChangedListener is notified.
 * setChecked sets the state from code without notifying the listener.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.alading.R;

public class TmSwitchButton extends View implements View.OnTouchListener {
	private Bitmap bg_on, bg_off,slipper_btn;
	/**
	 * downX is the x of the press; nowX is the x that onDraw uses to place the slider, in view
	 * pixels.
	 */
	private float downX, nowX;
	private boolean onSlip = false;
	private boolean nowStatus = false;
	private OnChangedListener listener;

	public TmSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TmSwitchButton(Context context) {
		super(context);
		init();
	}

	public void init() {
		bg_on = BitmapFactory.decodeResource(getResources(),
				R.drawable.t_on_btn);
		bg_off = BitmapFactory.decodeResource(getResources(), 
				R.drawable.t_off_btn);
		slipper_btn = BitmapFactory.decodeResource(getResources(), 
				R.drawable.t_white_btn);
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float left_on;

		// The background switches once nowX reaches half the background width. With a 100px
		// background, nowX 49 shows off and 50 shows on.
		if (nowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, matrix, paint);
		} else {
			canvas.drawBitmap(bg_on, matrix, paint);
		}
		if (onSlip) {
			// While dragging, the slider is centred on the finger; once nowX reaches the
			// background width, the slider's centre is pinned to the right edge.
			if (nowX >= bg_on.getWidth())
				left_on = bg_on.getWidth()- slipper_btn.getWidth() / 2;
			else
				left_on = nowX - slipper_btn.getWidth() / 2;
		} else {
			if (nowStatus)
				left_on = bg_on.getWidth()-slipper_btn.getWidth();
			else
				left_on = 0;
		}
		// The clamp keeps the slider inside the background. With a 100px background and a 40px
		// slider, left_on stays within 0..60.
		if (left_on < 0)
			left_on = 0;
		else if (left_on > bg_on.getWidth()-slipper_btn.getWidth())
			left_on = bg_on.getWidth()-slipper_btn.getWidth();
		canvas.drawBitmap(slipper_btn, left_on, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		{
		// Presses outside the off bitmap's area are not consumed, so no drag starts.
		if (event.getX() > bg_off.getWidth() || event.getY() > bg_off.getHeight())
			 return false;
		else
		{
			onSlip = true;
			downX = event.getX();
			nowX = downX;
		}
		      break;
		}
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			onSlip = false;
			
			// The release position decides the state: at or beyond half the background width means
			// on.
			if (event.getX() >= (bg_on.getWidth()/2 )){
				nowStatus = true;
				nowX = bg_on.getWidth()-slipper_btn.getWidth();
			}
			else{
				nowStatus = false;
				nowX = 0;
			}
			if (listener != null)
				listener.OnChanged(TmSwitchButton.this, nowStatus);
			break;
		default:
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public void setChecked(boolean checked) {
		if (checked)
			nowX = bg_off.getWidth();
		else
			nowX = 0;
		nowStatus = checked;
	}

	public interface OnChangedListener {
		abstract void OnChanged(TmSwitchButton switchButton, boolean checkState);
	}
}
