/*
 * A notifier whose only action sends SHARE_DATA_UPDATA to every registered target when the shared
 * room data changes.
 */
package com.easemob.alading.controller;

import android.os.Message;

import com.easemob.alading.model.data.AppInsideMessage;

public class RoomMainController extends SimpleNotifier {

	public RoomMainController() {
	}
	
	public void updataShareData(){
		notifyAllTargets(Message.obtain(null, AppInsideMessage.SHARE_DATA_UPDATA));
	}

}
