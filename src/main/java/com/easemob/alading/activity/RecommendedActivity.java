/*
 * Shows a web page in a WebView and exposes this activity to the page's scripts under the name
 * "android". The page address is the web_ip resource, then "/K12Phone/", then the "url" extra.
 * Scripts can close the screen, read the stored globalId, show a toast and open a room through
 * OpenRoomClickListener.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.easemob.alading.R;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;

/**
 * 多人房间，奖杯排行榜，好友、双人房间推荐活动
 */
public class RecommendedActivity extends BaseActivity {
	public WebView wv;
	int fontSize=1;		// webview字体大小 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this call comes first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.xxdd_tx_layout);
		init();
	}

	/**
	 * 初始化
	 */
	@SuppressLint("SetJavaScriptEnabled") public void init() {
		wv = (WebView) findViewById(R.id.webView);
		// Each @JavascriptInterface method below becomes callable from page scripts as
		// android.methodName(...).
		wv.addJavascriptInterface(this, "android");
		/* 加载网页 */
		wv.loadUrl(getString(R.string.web_ip)+"/K12Phone/"+ getIntent().getExtras().getString("url"));

		wv.setWebViewClient(new WebClient(wv,this));
		// 禁止网页长按
		wv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// webview设置
		WebSettings ws=wv.getSettings();
		ws.setDefaultFontSize(12);
		ws.setJavaScriptEnabled(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv.destroy();
	}

	/**
	 * js调用的后退方法
	 */
	@JavascriptInterface public void back() {
		finish();
	}
	
	/**
	 * 获取storePreferences
	 */
	@JavascriptInterface
	public String getGlobalId(){
		SharedPreferences userDetailSp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Returns an empty string when no globalId is stored.
		return userDetailSp.getString("globalId", "");
	}
	
	/**
	 * toast
	 */
	@JavascriptInterface
	public void alertInfo(String msg) {
		ToastCommom.createToastConfig().ToastShow(this, msg.toString());
	}
	
	/**
	 * 创建房间
	 * @param gameId 游戏ID
	 * @param room 房间号
	 */
	@JavascriptInterface
	public void openRoom(String gameId, String room) {
		// Passes the current globalId along and calls onClick directly with a null view, so the
		// listener must work without one.
		OpenRoomClickListener click = new OpenRoomClickListener(RecommendedActivity.this, gameId, room, getGlobalId());
		click.onClick(null);
	}
}
