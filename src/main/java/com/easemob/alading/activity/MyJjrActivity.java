/*
 * Loads a page from the web_ip server in a WebView with JavaScript enabled. The page's path comes
 * from the launching intent's url extra. The page can call back, getGlobalId and alertInfo on this
 * activity through the name android.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.easemob.alading.R;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;

public class MyJjrActivity extends BaseActivity {
	public WebView wv;
	int fontSize = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.xxdd_my_jjr_layout);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		// The launching intent must carry extras, because getExtras returns null without them. The
		// url value is a path appended directly to the web_ip string.
		String url = this.getIntent().getExtras().getString("url");
		wv = (WebView) findViewById(R.id.webView);
		wv.addJavascriptInterface(this, "android");
		wv.loadUrl(this.getString(R.string.web_ip)+url);
		wv.setWebViewClient(new WebClient(wv,this));
		wv.setOnLongClickListener(new View.OnLongClickListener() {  
		    @Override  
		    public boolean onLongClick(View v) {  
		        // Consuming every long press stops the WebView's default long-press handling.
		        return true;  
		    }  
		});
		WebSettings ws = wv.getSettings();
		ws.setDefaultFontSize(12);
		ws.setJavaScriptEnabled(true);
	}
	@JavascriptInterface
	public void back(){
		finish();
	}
	@JavascriptInterface
	public String getGlobalId(){
		SharedPreferences sp=getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		return sp.getString("globalId", "");
	}
	@JavascriptInterface
	public void alertInfo(String s){
		ToastCommom.createToastConfig().ToastShow(this, s.toString());
	}
}
