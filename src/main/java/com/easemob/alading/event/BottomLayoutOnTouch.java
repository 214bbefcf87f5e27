/*
 * Tells a tap from a horizontal swipe by comparing the x recorded on press with the x on release,
 * and consumes every touch event by returning true.
 */
package com.easemob.alading.event;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.fragment.UserOprationFragment;

public class BottomLayoutOnTouch implements View.OnTouchListener {
 float x = 0f;
 RoomMainActivity rm;
 UserOprationFragment  oprationFragment;
public BottomLayoutOnTouch(RoomMainActivity rm,UserOprationFragment  oprationFragment){
	this.rm = rm;
	this.oprationFragment = oprationFragment;
}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			Log.e("BottomLayoutOnTouch",""+(x-event.getX()));
			float ds = x-event.getX();
			// Example: a press at x=300 and a release at x=250 give ds=50, inside the band, so it
			// is a click; a release at x=180 gives ds=120, so it counts as a move.
			if(ds<100&&ds>-100){
				rm.onClick(v);
				return true;
			}
			else{
				Log.e("BottomLayoutOnTouch","move");
				if(rm!=null){
					if(RoomMainActivity.mcu!=null)
						RoomMainActivity.mcu.move();
				}
			}
			break;
		}
	return true;	
	}

}
