/*
 * Base for frameless dialogs in the CustomDialog style. It keeps the host activity as a toast
 * context and makes the dialog's root view consume every touch handed to it. handleMessage returns
 * false, so a subclass handles messages only if it overrides it.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.alading.R;
import com.easemob.alading.interfacelist.IViewController;

public abstract class BaseDialogFragment extends DialogFragment 
implements IView,IViewController,View.OnTouchListener
{
	public Context mToastContext;
	public static interface PositiveClickListener {
		void onPositiveButtonClick(int id);
		void onNegativeButtonClick(int id);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mToastContext = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style is in place before the dialog window is built.
		setStyle(STYLE_NO_FRAME, R.style.CustomDialog);
	}
	@Override
	public boolean handleMessage(Message message) 
	{
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return true;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// onTouch returns true, so touches reaching the root view are consumed there.
		view.setOnTouchListener(this);
	}
	
}
