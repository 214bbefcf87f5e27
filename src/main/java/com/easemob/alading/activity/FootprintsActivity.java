/*
 * Hosts a web page of the user's footprints in a WebView and exposes this activity to the page's
 * scripts as the JavaScript object "android". On creation, the page is loaded from the configured
 * server address. initQuery also reads the local database once into three comma-joined strings,
 * which the page pulls through getIds, getDates and getMonths. When the page calls openRoom, the
 * room is opened and a handler message re-reads the database and reloads the page, so the page
 * reads fresh lists.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.easemob.alading.R;
import com.easemob.alading.event.OpenRoomClickListener;
import com.easemob.alading.sql.DBHelper;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;

public class FootprintsActivity extends BaseActivity {
	
	public WebView wv;
	int fontSize =1;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.xxdd_tx_layout);
		init();
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	public void init(){
		wv = (WebView) this.findViewById(R.id.webView);
		wv.addJavascriptInterface(this, "android");
		wv.loadUrl(getString(R.string.web_ip)+"/K12Phone/footprints.html");
		wv.setWebViewClient(new WebClient(wv,FootprintsActivity.this));
		// Returning true consumes the long press, which suppresses the WebView's default
		// long-press handling such as text selection.
		wv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		WebSettings settings = wv.getSettings();
		settings.setDefaultFontSize(12);
		settings.setJavaScriptEnabled(true);
		initQuery();
	};
	
	String ids = "";
	String dates = "";
	String months = "";
	/**
	 * Joins columns 1, 2 and 3 of every row from the database query into parallel comma-separated
	 * strings. i only marks whether a row has been written yet, so rows (a,d1,m1) and (b,d2,m2)
	 * give ids "a,b", dates "d1,d2" and months "m1,m2". An empty result leaves all three empty.
	 */
	private void initQuery() {
		// rebuilt from scratch on every query so a reload does not append to the old lists
		ids = "";
		dates = "";
		months = "";
		Cursor cursor1 = DBHelper.getInstance(this).query("",null);
		
		int i = 0;
		try {
			while (cursor1.moveToNext()) {
				if(i==0){
					ids+=cursor1.getString(1);
					dates+=cursor1.getString(2);
					months+=cursor1.getString(3);
					i++;
				}else{
					ids+=","+cursor1.getString(1);
					dates+=","+cursor1.getString(2);
					months+=","+cursor1.getString(3);
				}
			}
		} finally {
			cursor1.close();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv.destroy();
	}

	
	@JavascriptInterface
	public void back() {
		finish();
	}
	
	
	@JavascriptInterface
	public void alertInfo(String str) {
		ToastCommom.createToastConfig().ToastShow(this, str.toString());
	}
	
	@JavascriptInterface
	public String getGlobalId() {
		// Read from the "userinfo" preferences, or an empty string when no id is stored; openRoom
		// also passes it on as the current user's id.
		return this.getSharedPreferences("userinfo", Activity.MODE_PRIVATE).getString("globalId", "");
	}
	
	@JavascriptInterface
	public String getIds() {
		return ids;
	}
	@JavascriptInterface
	public String getDates() {
		return dates;
	}
	@JavascriptInterface
	public String getMonths() {
		return months;
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Script calls such
	 * as openRoom arrive on a WebView background thread and use this handler to refresh the data
	 * and reload the WebView. A failure shows a toast instead of crashing.
	 */
	Handler h = new Handler(){
		public void handleMessage(Message msg) {
			try{
				initQuery();
				wv.reload();
			}catch(Exception e){
				Toast.makeText(FootprintsActivity.this, "数据君不知道跑哪去了", Toast.LENGTH_SHORT).show();;
			}
		}
	};
	
	@JavascriptInterface
	public void openRoom(String roomName, String globalId) {
		new OpenRoomClickListener(FootprintsActivity.this, roomName, globalId, getGlobalId()).onClick(null);
		h.sendEmptyMessage(1);
	}
	
}
