/*
 * Keeps link navigation inside the given WebView and shows the numeric error code as a toast when
 * a page fails to load.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebClient extends WebViewClient { 
	
	WebView wv;
	Context context;
	public WebClient(WebView wv,Context context){
		this.wv=wv;
		this.context=context;
	}
	
	@Override 
	public boolean shouldOverrideUrlLoading(WebView view, String url) { 
		// Links are loaded in the stored WebView instead of being handed to another app.
		wv.loadUrl(url); 
		return false; 
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		ToastCommom.createToastConfig().ToastShow(context, errorCode
				+ "");
	}
}
