/*
 * Shows an about screen: the label is filled with the installed package's versionName, and two
 * views each open a fixed web address in whatever app handles ACTION_VIEW for that URI.
 */
package com.easemob.alading.activity;

import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.easemob.alading.R;

public class GyXXDDActivity extends BaseActivity {

	String gw = "http://www.vendor.example";
	String fw = "http://www.vendor.example/phone/";
	private TextView banbenhao;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xxdd_gy_layout);
		banbenhao = (TextView) findViewById(R.id.banbenhao);
		// If the package lookup fails, the stack trace is printed and the version label keeps its
		// layout text.
		try {
			String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			banbenhao.setText("版本："+version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		View xxdd_gw = this.findViewById(R.id.xxdd_gw);
		View xxdd_fw = this.findViewById(R.id.xxdd_fw);
		xxdd_gw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The address is parsed fresh on each tap, so a change to gw or fw takes effect on
				// the next click.
				Uri uri = Uri.parse(gw);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		xxdd_fw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse(fw);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
	};
	
	public void back(View v){
		finish();
	};
	
	
}
