/*
 * Opens PayActivity for the room shown by the RoomMainActivity given at construction, passing that
 * room's roomId as the "roomId" extra.
 */
package com.easemob.alading.event;

import android.content.Intent;

import com.easemob.alading.activity.PayActivity;
import com.easemob.alading.activity.RoomMainActivity;

/**
 * 答疑通道未解锁时去购买：打开本课堂的支付页。
 */
public class PayBtnOnclick {
	private RoomMainActivity rm;

	public PayBtnOnclick(RoomMainActivity rm) {
		this.rm = rm;
	}

	public void pay() {
		Intent intent = new Intent(rm, PayActivity.class);
		intent.putExtra("roomId", rm.roomId);
		rm.startActivity(intent);
	}
}
