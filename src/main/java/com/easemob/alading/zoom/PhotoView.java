/*
 * Pinch zoom runs through a ScaleGestureDetector fed by onTouchEvent; scale holds the current
 * zoom, and baseScaleType keeps the scale type in use before zooming and is non-null just while
 * zoomed in.
 */
package com.easemob.alading.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片（1 到 4 倍），并记住图片的文件名（setpath/getpath）。
 * 缩放时改用矩阵显示；缩回 1 倍时恢复原来的 ScaleType。
 */
public class PhotoView extends ImageView {
	private String path;
	private float scale = 1f;
	private ScaleType baseScaleType;
	private final ScaleGestureDetector detector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamped product, e.g. scale 2 and factor 3 give 6, cut to 4; shrinking at scale
				// 1 stays at 1.
				float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				if (next == 1f) {
					scale = 1f;
					if (baseScaleType != null) {
						setScaleType(baseScaleType);
						baseScaleType = null;
					}
					return true;
				}
				if (baseScaleType == null) {
					// On the first zoom step the current image matrix is copied before switching
					// to MATRIX, so the picture starts where the old scale type drew it instead of
					// jumping.
					baseScaleType = getScaleType();
					Matrix start = new Matrix(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(start);
				}
				Matrix m = new Matrix(getImageMatrix());
				// Scales by the ratio of new to old zoom about the focus point, e.g. going from 2
				// to 3 multiplies the matrix by 1.5.
				m.postScale(next / scale, next / scale, d.getFocusX(), d.getFocusY());
				setImageMatrix(m);
				scale = next;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		if (scale > 1f && getParent() != null) {
			// 放大时不让外层翻页抢走手势
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Every event is consumed so the detector sees whole gestures.
		return true;
	}

	public void setpath(String path) {
		this.path = path;
	}

	public String getpath() {
		return path;
	}
}
