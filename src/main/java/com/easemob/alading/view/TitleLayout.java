/*
 * Builds a strip of white, centred, 12sp text cells inside this LinearLayout in code. Callers
 * construct the view and then call one of the two initView overloads. The one-argument form adds
 * two cells. The two-argument form adds an orange background with 1dp padding and three cells
 * separated by 1dp orange divider views. Both overloads pick the cell width from a tablet or a
 * phone dimension, depending on Controller's tablet check, and expose the created cells through
 * public fields so callers can replace the placeholder text. A repeated initView call appends
 * another set of children, since neither overload removes existing views.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.PublicApplication;
import com.easemob.alading.R;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.image.select.ScreenUtils;

public class TitleLayout extends LinearLayout {
	/**
	 * Divider views; only the three-cell initView sets them, so they stay null after the two-cell
	 * form.
	 */
	public View line1,line2;
	public TextView textView;

	/**
	 * Pixel width shared by every text cell, chosen per device class in whichever initView ran
	 * last.
	 */
	private int dimensionPixelSize;

	public TextView textView2 ;
	/**
	 * Only the three-cell initView creates this cell, so it is null after the two-cell form.
	 */
	public TextView textView3 ;
	
	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Two-cell variant: both cells get the same fixed width and fill the layout's height.
	 */
	public void initView(Context context) {
		Resources res = context.getResources();
		if (Controller.peekInstance().isHoneycombTablet(context)) {
			dimensionPixelSize = res.getDimensionPixelSize(R.dimen.textview_width);
		} else {
			dimensionPixelSize = res.getDimensionPixelSize(R.dimen.textview_width_phone);
		}

		textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(dimensionPixelSize, LayoutParams.MATCH_PARENT));
		textView.setTextColor(res.getColor(R.color.white));

		textView.setGravity(Gravity.CENTER);
		// Placeholder text that stays on screen until something sets it through the public field.
		textView.setText("1111");

		textView2 = new TextView(context);
		textView2.setLayoutParams(new LayoutParams(dimensionPixelSize, LayoutParams.MATCH_PARENT));
		textView2.setTextColor(res.getColor(R.color.white));
		textView2.setGravity(Gravity.CENTER);
		textView2.setText("2222");
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		this.setVerticalGravity(Gravity.NO_GRAVITY);

		// The add order fixes the on-screen order: textView first, then textView2.
		addView(textView);
		addView(textView2);
	}

	public TitleLayout(Context context) {
		super(context);
	}

	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initView(Context context, int size) {
		Resources res = context.getResources();
		this.setBackgroundResource(R.drawable.shape_orager);
		// The 1dp padding on every side, converted with the application-wide context, keeps the
		// cells inset from the edge of the background shape.
		this.setPadding(ScreenUtils.dip2px(PublicApplication.getInstance(), 1), ScreenUtils.dip2px(
				PublicApplication.getInstance(), 1),
				ScreenUtils.dip2px(PublicApplication.getInstance(), 1),
				ScreenUtils.dip2px(PublicApplication.getInstance(), 1));
		
		// Three-cell width resources, again split by tablet versus phone.
		if (Controller.peekInstance().isHoneycombTablet(context)) {
			dimensionPixelSize = res.getDimensionPixelSize(R.dimen.textview_width_three);
		} else {
			dimensionPixelSize = res.getDimensionPixelSize(R.dimen.textview_width_three_phone);
		}

		textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(dimensionPixelSize, LayoutParams.MATCH_PARENT));
		textView.setTextColor(res.getColor(R.color.white));

		textView.setGravity(Gravity.CENTER);
		textView.setText("1111");
		line1 = new View(context);
		// The divider is 1dp wide and as tall as the layout.
		line1.setLayoutParams(new LayoutParams(ScreenUtils.dip2px(PublicApplication.getInstance(), 1), LayoutParams.MATCH_PARENT));
		line1.setBackgroundColor(res.getColor(R.color.orange));
		
		// textView is reassigned here, so only this second TextView is added to the layout and
		// exposed through the field.
		textView = new TextView(context);
		textView.setLayoutParams(new LayoutParams(dimensionPixelSize, LayoutParams.MATCH_PARENT));
		textView.setTextColor(res.getColor(R.color.white));

		textView.setGravity(Gravity.CENTER);
		textView.setText("1111");
		line2 = new View(context);
		line2.setLayoutParams(new LayoutParams(ScreenUtils.dip2px(PublicApplication.getInstance(), 1), LayoutParams.MATCH_PARENT));
		line2.setBackgroundColor(res.getColor(R.color.orange));
		
		textView2 = new TextView(context);
		textView2.setLayoutParams(new LayoutParams(dimensionPixelSize, LayoutParams.MATCH_PARENT));
		textView2.setTextColor(res.getColor(R.color.white));
		textView2.setGravity(Gravity.CENTER);
		textView2.setText("2222");
		
		textView3 = new TextView(context);
		textView3.setLayoutParams(new LayoutParams(dimensionPixelSize, LayoutParams.MATCH_PARENT));
		textView3.setTextColor(res.getColor(R.color.white));
		textView3.setGravity(Gravity.CENTER);
		textView3.setText("333");
		
		// Sizes are in sp, so the text follows the user's font-scale setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		
		this.setVerticalGravity(Gravity.NO_GRAVITY);

		// Children alternate cell, divider, cell, divider, cell.
		addView(textView);
		addView(line1);
		addView(textView2);
		addView(line2);
		addView(textView3);
	}
	
}
