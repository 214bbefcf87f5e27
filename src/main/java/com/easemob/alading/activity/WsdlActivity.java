/*
 * Shows a web page loaded from the web_ip string plus a fixed path. The activity itself is exposed
 * to the page's JavaScript under two names. Through the @JavascriptInterface methods, the page can
 * close the screen, show toasts, read user values stored in the "userinfo" preferences, and open
 * TxActivity carrying the agency money.
 */
package com.easemob.alading.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

public class WsdlActivity extends BaseActivity {

    public WebView wv;
    int fontSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.xxdd_my_wsdl_layout);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        wv = (WebView) findViewById(R.id.webView);
        // The same object is registered under both names, so the page can call these methods as
        // either "android" or "TxActivity".
        wv.addJavascriptInterface(this, "android");
        wv.addJavascriptInterface(this, "TxActivity");
        wv.loadUrl(getString(R.string.web_ip)
                + "/K12Phone/agent.html");
        wv.setWebViewClient(new WebClient(wv, this));
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
        WebSettings setting = wv.getSettings();
        setting.setDefaultFontSize(12);
        // JavaScript must be enabled for the page to call the bridge methods.
        setting.setJavaScriptEnabled(true);
    }

    @JavascriptInterface
    public void back() {
        finish();
    }

    @JavascriptInterface
    public void alertInfo(String info) {
        ToastCommom.createToastConfig().ToastShow(this, info.toString());
    }

    /**
     * Each getter rereads the preferences on every call and returns an empty string when the key
     * is absent.
     */
    @JavascriptInterface
    public String getGlobalId() {
        SharedPreferences sharedpreferences = this.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("globalId", "");
    }

    @JavascriptInterface
    public String getAgencyMoney() {
        SharedPreferences sharedpreferences = this.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("agencyMoney", "");
    }

    @JavascriptInterface
    public String getNickName() {
        SharedPreferences sharedpreferences = this.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("nickName", "");
    }

    @JavascriptInterface
    public String getUserMoney() {
        SharedPreferences sharedpreferences = this.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("money", "");
    }

    /**
     * 打开提现页面
     */
    @JavascriptInterface
    public void openCash() {
        Intent intent = new Intent();
        intent.setClass(this, TxActivity.class);
        // Passes the stored agencyMoney string to TxActivity under the "agent" extra.
        intent.putExtra("agent", getAgencyMoney());
        startActivity(intent);
    }
}
