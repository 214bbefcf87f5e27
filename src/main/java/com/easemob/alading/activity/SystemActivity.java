/*
 * Settings screen: two switches whose states are kept in the "getAudioModel" preferences file,
 * links to two other screens, and an update check through Bugly's Beta.checkUpgrade. A Handler can
 * also compare a server version record with the installed versionCode. Message 1 starts a download
 * or reports that the app is up to date, and message 2 only shows the new-version marker.
 */
package com.easemob.alading.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.easemob.alading.R;
import com.easemob.alading.controller.Controller;
import com.easemob.alading.model.data.UpdataData;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.TmSwitchButton;
import com.easemob.alading.view.TmSwitchButton.OnChangedListener;
import com.tencent.bugly.beta.Beta;

import org.json.JSONObject;

public class SystemActivity extends BaseActivity implements  OnClickListener , OnChangedListener{

	private TmSwitchButton mSetAudioModel , mAudioRemeber;
	
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_sys_layout);
		
		mSetAudioModel = (TmSwitchButton) findViewById(R.id.set_auido_model);
		mAudioRemeber = (TmSwitchButton) findViewById(R.id.passwd_remeber);
		
		// Both switch states live in this private preferences file and default to off when never
		// saved.
		sharedPreferences  = getSharedPreferences("getAudioModel", Activity.MODE_PRIVATE);
		boolean wifiload = sharedPreferences.getBoolean("button_stuats", false);  
		mSetAudioModel.setChecked(wifiload);
		mSetAudioModel.setOnChangedListener(this);
		
		boolean passwdRemnber = sharedPreferences.getBoolean("button_stuats_passwd_remeber", false);  
		mAudioRemeber.setChecked(passwdRemnber);
		mAudioRemeber.setOnChangedListener(this);
		
		findViewById(R.id.gy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SystemActivity.this, GyXXDDActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.zhgl).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SystemActivity.this, ZhglActivity.class);
				startActivity(intent);
			}
		});
		
		((ViewGroup)findViewById(R.id.set_updata)).setOnClickListener(this);
		findViewById(R.id.aqzx).setOnClickListener(this);
		findViewById(R.id.yyLayout).setOnClickListener(this);
	}
	
	public void back(View v){
		finish();
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()== R.id.set_updata){
			// The update check and its dialog are handled by the Bugly upgrade module.
			Beta.checkUpgrade();
		}
	}
	
	/**
	 * Both messages parse msg.obj, a JSONObject, into UpdataData with fastjson. An update counts
	 * as available only when the server versionCode is strictly greater than the installed one.
	 */
	Handler handl = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				try {
					UpdataData upd=JSON.parseObject(""+(JSONObject)msg.obj, UpdataData.class);
					
					nowVerSionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					if (null != upd && upd.versionCode > nowVerSionCode) {
						downloadStart(upd);
					} else {
						// What 1 comes from an explicit check, so the user gets a toast and the
						// marker is hidden.
						ToastUtils.getToastUtils().showToast(SystemActivity.this,"您所使用的已是最新版本");
						findViewById(R.id.sys_hd).setVisibility(View.GONE);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}else if(msg.what==2){
				try {
					UpdataData upd=JSON.parseObject(""+(JSONObject)msg.obj, UpdataData.class);
					
					nowVerSionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					if (null != upd && upd.versionCode > nowVerSionCode) {
						// What 2 is a silent check and only reveals the marker.
						findViewById(R.id.sys_hd).setVisibility(View.VISIBLE);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	private int nowVerSionCode = 0;
	
	private void downloadStart(UpdataData workd) {
		// The download itself is handed to the shared Controller.
		Controller.peekInstance().startDownload(workd);
	}

	@Override
	public void OnChanged(TmSwitchButton chechbox, boolean CheckState) {
		if(chechbox.getId() == R.id.set_auido_model){
			// Each switch writes its own key; commit saves to disk synchronously before returning.
			sharedPreferences.edit().putBoolean("button_stuats", CheckState).commit();
		}else if(chechbox.getId() == R.id.passwd_remeber){
			sharedPreferences.edit().putBoolean("button_stuats_passwd_remeber", CheckState).commit();
		}
	}
	
}
