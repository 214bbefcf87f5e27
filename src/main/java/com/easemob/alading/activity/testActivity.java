/*
 * Shows a test layout whose button finishes the activity. Because onDestroy starts a new instance
 * of the same activity, finishing it relaunches the screen.
 */
package com.easemob.alading.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.easemob.alading.R;
import com.easemob.alading.jni.imp.MediaControlUnit;

public class testActivity extends BaseActivity implements View.OnClickListener {
	private String userId;
	private String roomId;
	public SharedPreferences sharedPreferences;
	private MediaControlUnit mcu;
	String mcu_ip_address;
	String port;
	int mcuRoleId = 0;
	String ss_ip_address;
	String ss_port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		findViewById(R.id.test_bt).setOnClickListener(this);
	}

	/**
	 * Every destroy of this activity, whatever its cause, starts another instance of it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		intent.setClass(testActivity.this, testActivity.class);
		startActivity(intent);
	}

	/**
	 * Only test_bt is registered with this listener, so its click finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
