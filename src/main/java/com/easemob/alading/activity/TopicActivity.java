/*
 * Shows a topic detail web page for the id passed in the intent and exposes this activity to the
 * page's JavaScript as "android". The page can close the screen, read the global id, money and
 * nick name from the "userinfo" preferences, and raise a toast. JavaScript alerts are dropped
 * without showing anything.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.easemob.alading.R;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;

@SuppressLint("SetJavaScriptEnabled")
public class TopicActivity extends Activity {
	private WebView wv;
	private String stringExtra;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stringExtra = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_topic_layout);
		wv = (WebView) findViewById(R.id.topic_wb);
		// Only the methods marked @JavascriptInterface are callable from the page as
		// window.android.
		wv.addJavascriptInterface(TopicActivity.this, "android");
		// The id is appended as a bare query string; id "42" gives web_ip +
		// "/K12Phone/dynDetail.html?42".
		wv.loadUrl(getString(R.string.web_ip)+"/K12Phone/dynDetail.html?"+stringExtra);
		wv.setWebViewClient(new WebClient(wv,TopicActivity.this));
		wv.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert is cancelled, and returning true stops WebView from showing its own
				// dialog.
				result.cancel();
				return true;
			}
			
		});
		wv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes long presses, so the page gets no text selection or context menu.
				return true;
			}
		});
		WebSettings settings = wv.getSettings();
		settings.setDefaultFontSize(12);
		settings.setJavaScriptEnabled(true);
	}
	
	@JavascriptInterface
	public void back(){
		finish();
	}
	
	@JavascriptInterface
	public String getGlobalId(){
		// Each getter reads "userinfo" again and returns an empty string when the key is absent.
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		return sp.getString("globalId", "");
	}
	
	@JavascriptInterface
	public String getUserMoney(){
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		return sp.getString("money", "");
	}
	
	@JavascriptInterface
	public String getNickName(){
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		return sp.getString("nickName", "");
	}
	
	/**
	 * 处理网页上的alert，Android消息提示
	 * @param msg
	 */
	@JavascriptInterface
	public void alertInfo(String msg){
		ToastCommom.createToastConfig().ToastShow(this, msg.toString());
	}
	

}
