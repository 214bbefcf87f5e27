package com.easemob.alading.controller;

import android.os.Message;

public class RoomMainController extends SimpleNotifier {

	public RoomMainController() {
	}
	
	public void updataShareData(){
		notifyAllTargets(Message.obtain(null, 1048577));
	}

}
