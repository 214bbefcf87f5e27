/*
 * Shows manage.html from the web_ip server in a WebView with JavaScript enabled. The activity is
 * exposed to the page under two names, android and TxActivity, so the script can close this
 * screen, show a toast or read the stored globalId.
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

public class ManageActivity extends BaseActivity {
	public WebView wv;
	int fontSize = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to come before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.xxdd_tx_layout);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		wv = (WebView) findViewById(R.id.webView);
		wv.addJavascriptInterface(this, "android");
		wv.addJavascriptInterface(this, "TxActivity");
		wv.loadUrl(this.getString(R.string.web_ip)+"/K12Phone/manage.html");
		wv.setWebViewClient(new WebClient(wv,this));
		// Returning true consumes every long press, so the WebView's default long-press handling
		// never starts.
		wv.setOnLongClickListener(new View.OnLongClickListener() {  
		    @Override  
		    public boolean onLongClick(View v) {  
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
	public void alertInfo(String s){
		ToastCommom.createToastConfig().ToastShow(this, s.toString());
	}
	@JavascriptInterface
	public String getGlobalId(){
		SharedPreferences sp=getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		// Returns an empty string when no user id is stored.
		return sp.getString("globalId", "");
	}
}
