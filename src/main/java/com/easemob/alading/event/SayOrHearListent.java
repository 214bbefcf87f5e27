/*
 * Touch listener that consumes every touch event on its view by returning true, so the view's own
 * touch handling never runs.
 */
package com.easemob.alading.event;

import android.view.MotionEvent;
import android.view.View;

import com.easemob.alading.activity.RoomMainActivity;

public class SayOrHearListent implements View.OnTouchListener{

	private int viewId;
	private RoomMainActivity roomMainActivity;
	
	public SayOrHearListent(int viewId){
	}
	
	public SayOrHearListent(int viewId,RoomMainActivity roomMainActivity){
		this.viewId = viewId;
		this.roomMainActivity = roomMainActivity;
		
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		event.getAction();
		return true;
	}

}
