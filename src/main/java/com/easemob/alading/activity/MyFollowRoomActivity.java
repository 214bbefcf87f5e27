/*
 * Loads follow.html from the web_ip server in a WebView with JavaScript enabled and exposes this
 * activity to the page as android. The script can close the screen, show a toast, read the stored
 * globalId or open a room. openRoom builds an OpenRoomClickListener from the room id, the nick
 * name and the current globalId and fires it at once.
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
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;

public class MyFollowRoomActivity extends BaseActivity {
	public WebView wv;
	int fontSize = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.xxdd_tx_layout);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		wv = (WebView) findViewById(R.id.webView);
		wv.addJavascriptInterface(this, "android");
		wv.loadUrl(this.getString(R.string.web_ip)+"/K12Phone/follow.html");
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
	public void alertInfo(String s){
		ToastCommom.createToastConfig().ToastShow(this, s.toString());
	}
	@JavascriptInterface
    public void openRoom(String roomId,String nickName){
        OpenRoomClickListener roomClickListener = new OpenRoomClickListener(this,roomId,nickName,getGlobalId());
        // Calls onClick directly with a null view, which reuses the listener's room-opening logic
        // without a real click.
        roomClickListener.onClick(null);
    }
	@JavascriptInterface
	public String getGlobalId(){
		SharedPreferences sp=getSharedPreferences("userinfo",Activity.MODE_PRIVATE);
		// Returns an empty string when no user id is stored.
		return sp.getString("globalId", "");
	}
}
