/*
 * Shows a topic detail page in a WebView and lets page and native code call each other. onCreate
 * builds the URL from the intent's roomId, id and right extras, with menuRight fixed at "0". It
 * exposes this activity to the page's JavaScript as "android" for back, showForumLayot,
 * getGlobalId and alertInfo. When the page calls showForumLayot, the static handler reveals the
 * reply bar. send then posts a reply through ForumData.addReply, reloads the page and blocks
 * further sends for three seconds.
 */
package com.easemob.alading.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.data.ForumData;
import com.easemob.alading.util.ToastUtils;
import com.easemob.alading.view.ToastCommom;
import com.easemob.alading.view.WebClient;

public class DynamicInfoActivity extends BaseActivity {

	WebView wv;
	static LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_room_forum_layout);
		wv = (WebView) findViewById(R.id.webView);
		// Only methods marked @JavascriptInterface below can be called by the page through this
		// "android" object.
		wv.addJavascriptInterface(this, "android");
		String right = getIntent().getExtras().getString("right");
		String topicId = getIntent().getExtras().getString("id");
		String menuRight="0";
		String roomId = getIntent().getExtras().getString("roomId");
		String url = getString(R.string.web_ip) + "/K12Phone/topicDetail.html"+
				"?roomId="+roomId+
				"&topicId=" + topicId +
				"&menuRight="+menuRight+
				"&right=" + right;
		wv.loadUrl(url);
		wv.setWebViewClient(new WebClient(wv,this));
		// Long presses are consumed, so the WebView's default long-press handling, such as text
		// selection, does not start.
		wv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		/** 加入设置 */
		WebSettings webSettings = wv.getSettings();
		/**
		 * 设置默认字体大小
		 */
		webSettings.setDefaultFontSize(12);
		/** 允许JavaScript* */
		webSettings.setJavaScriptEnabled(true);
		/** 不使用缓存 * */
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		layout = (LinearLayout) findViewById(R.id.sendLayot);
	}

	@JavascriptInterface
	public void back() {
		// Result code 3 goes back to the caller before the screen closes.
		setResult(3);
		finish();
	}

	/**
	 * JavaScript interface calls arrive off the main thread, so showForumLayot posts here to
	 * change visibility on the main thread. The static layout points to the most recently created
	 * instance's bar.
	 */
	public static Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			layout.setVisibility(View.VISIBLE);
		}

	};

	@JavascriptInterface
	public void showForumLayot() {
		h.sendMessage(new Message());
	}

	@JavascriptInterface
	public String getGlobalId() {
		return getIntent().getExtras().getString("globalId");
	}

	@JavascriptInterface
	public void alertInfo(String string) {
		ToastCommom.createToastConfig().ToastShow(this, string.toString());
	}

	/**
	 * Send throttle: cleared on each send and set back by a helper thread after a 3000 ms sleep;
	 * taps in between only get a toast.
	 */
	boolean canSend = true;

	public void send(View view) {
		if (canSend) {
			String message = ((TextView) findViewById(R.id.message)).getText()
					.toString();
			// An empty message sends nothing and does not start the cooldown.
			if (message == null || message.equals(""))
				return;
			canSend = false;
			String topicId = getIntent().getExtras().getString("id");
			ForumData.addReply(getIntent().getExtras().getString("globalId"),
					topicId, message, null);
			wv.reload();
			((TextView) findViewById(R.id.message)).setText("");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					canSend = true;
				}
			}).start();
		} else {
			ToastUtils.getToastUtils().showToast(this, "慢一点，您发送的太快了！");
		}
	}
}
