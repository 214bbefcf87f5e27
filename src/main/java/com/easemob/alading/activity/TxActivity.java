/*
 * Shows the cash web page in a WebView, adding the "agent" extra as a query string when the intent
 * carries one. The page reaches this activity as "android" to close the screen, read the global
 * id, money and nick name from the "userinfo" preferences, or show a toast. JavaScript alerts
 * appear as short toasts instead of dialogs.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.easemob.alading.R;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;

@SuppressLint("SetJavaScriptEnabled")
public class TxActivity extends BaseActivity{
	public WebView wv;
	int fontSize = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this line comes first.
		getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.xxdd_tx_layout);
		init();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		wv = (WebView) findViewById(R.id.webView);
		// The page can reach only the methods below that carry @JavascriptInterface.
		wv.addJavascriptInterface(TxActivity.this, "android");

		// getExtras is null when the intent has no extras, so it is checked before the "agent"
		// value.
		if(null != getIntent().getExtras() && null != getIntent().getExtras().get("agent")){
		    // The value is appended without a key; agent "7" gives web_ip +
		    // "/K12Phone/cash.html?7".
		    wv.loadUrl(getString(R.string.web_ip)+"/K12Phone/cash.html?"+getIntent().getExtras().get("agent"));
		}else{
			wv.loadUrl(getString(R.string.web_ip)+"/K12Phone/cash.html");
		}
		
		wv.setWebViewClient(new WebClient(wv,TxActivity.this));
		wv.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert text goes to a toast; then the alert is cancelled so the script
				// continues and no dialog appears.
				Toast.makeText(TxActivity.this, ""+message, Toast.LENGTH_SHORT).show();
				result.cancel();
				return true;
			}
			
		});
		wv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consumes long presses, so no text selection or context menu opens on the page.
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
		// Reads from the same "userinfo" preferences as the other getters, with an empty string as
		// the default.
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
		// Called by the page to show its message as a toast.
		ToastCommom.createToastConfig().ToastShow(this, msg.toString());
	}
}
