/*
 * Turns the speakerphone off when a headset is plugged in and back on when it is removed, reacting
 * only to headset-plug broadcasts.
 */
package com.easemob.alading.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.easemob.alading.activity.RoomMainActivity;

/**
 * 课堂里插拔耳机：插上耳机时声音走耳机，拔出时改回扬声器。
 */
public class HeadsetReceiver extends BroadcastReceiver {
	private RoomMainActivity rm;

	public HeadsetReceiver(RoomMainActivity rm) {
		this.rm = rm;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			return;
		}
		// State extra 1 means plugged; a missing extra defaults to 0, read as unplugged.
		boolean plugged = intent.getIntExtra("state", 0) == 1;
		AudioManager audioManager = (AudioManager) rm.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(!plugged);
	}
}
