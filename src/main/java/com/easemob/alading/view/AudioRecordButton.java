/*
 * Press-and-hold record button. ACTION_DOWN starts a native recording into a timestamped file in
 * the user's folder under SDPATH, moves update the label and the cancel flag, and ACTION_UP or
 * ACTION_CANCEL ends the recording. isRecording guards finishRecord so each recording is finished
 * once. Cancelled or sub-second recordings are deleted; otherwise the length and path go to the
 * hosting RoomMainActivity.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.jni.imp.VoiceControlUnit;
import com.easemob.alading.util.FileUtils;

import java.io.File;

/**
 * 按住说话：按下开始录音（VoiceControlUnit），松开结束并把时长和文件交给 RoomMainActivity.onFinished；
 * 手指上移出按钮后松开则取消并删除录音。录音不足 1 秒不发送。
 */
public class AudioRecordButton extends Button {
	private static final int DISTANCE_Y_CANCEL = 50;
	private boolean isRecording = false;
	private boolean wantCancel = false;
	private String mFilePath;

	public AudioRecordButton(Context context) {
		this(context, null);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startRecord();
				break;
			case MotionEvent.ACTION_MOVE:
				if (isRecording) {
					// The recording is cancelled when the finger leaves the left or right edge or
					// rises more than 50 px above the top; for example, y = -60 cancels and y =
					// -40 does not.
					wantCancel = event.getY() < -DISTANCE_Y_CANCEL || event.getX() < 0 || event.getX() > getWidth();
					setText(wantCancel ? "松开手指，取消发送" : "松开 结束");
				}
				break;
			case MotionEvent.ACTION_UP:
				finishRecord(wantCancel);
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture, such as a parent taking over the touch, always discards the
				// recording.
				finishRecord(true);
				break;
		}
		super.onTouchEvent(event);
		// Returning true keeps the MOVE and UP events coming after DOWN.
		return true;
	}

	private void startRecord() {
		String userId = getContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("globalId", "");
		File dir = new File(FileUtils.SDPATH + userId);
		dir.mkdirs();
		mFilePath = new File(dir, System.currentTimeMillis() + ".sc").getPath();
		VoiceControlUnit.getSignleCase().native_sms_voice_record(mFilePath);
		isRecording = true;
		wantCancel = false;
		setText("松开 结束");
	}

	private void finishRecord(boolean cancel) {
		if (!isRecording) {
			return;
		}
		isRecording = false;
		setText("按住 说话");
		if (cancel) {
			VoiceControlUnit.getSignleCase().native_sms_voice_record_delete();
			return;
		}
		int seconds = VoiceControlUnit.getSignleCase().native_get_time_length();
		if (seconds < 1) {
			VoiceControlUnit.getSignleCase().native_sms_voice_record_delete();
			ToastCommom.createToastConfig().ToastShow(getContext(), "录音时间太短");
			return;
		}
		if (getContext() instanceof RoomMainActivity) {
			((RoomMainActivity) getContext()).onFinished(seconds, mFilePath);
		}
	}
}
