/*
 * Shows one site bulletin's title and HTML body in a WebView for an AnnouncementActivity host.
 * setItem must be called before the view is built; with no item the view stays blank. Before
 * loading, the body is rewritten: image sources starting with "/" get the site's fixed address
 * prepended, and every img tag gets an inline style capping its width at 90% of the view. The host
 * title is set on attach and switched back to the list title when the view is destroyed.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.easemob.alading.R;
import com.easemob.alading.activity.AnnouncementActivity;
import com.easemob.alading.model.data.AnnouncementData;

public class AnnouncementInfoFragment extends BaseOprationFragmentV4 {
	private AnnouncementActivity mActivity;
	private TextView titleTv;
	private AnnouncementData item;
	private WebView contextTv;
	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		mActivity = (AnnouncementActivity) activity;
		mActivity.setTitle("公告详情");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.announcement_info_layout, null);
		titleTv = (TextView) mainView.findViewById(R.id.anninfo_title);
		contextTv = (WebView) mainView.findViewById(R.id.anninfo_context);
		if (item != null) {
			titleTv.setText(item.bulletinTitle);
			// make relative image paths absolute and keep images inside the view width
			String html = null;
			// Only sources starting with "/" change; for example src="/a.png" becomes the fixed
			// site address followed by a.png, while absolute sources are left as they are.
			if (item.bulletinInfo.contains("src=\"/")) {
				html = item.bulletinInfo.replace("src=\"/", "src=\"http://www.site.example/");
			}
			else html = item.bulletinInfo;
			if (html.contains("<img")) {
				// The style is inserted right after "<img", so each tag keeps its own attributes
				// after the added style.
				html = html.replace("<img", "<img style='max-width:90%;height:auto;'");
			}
	        // With a null base URL, relative image paths would not resolve, which is why they were
	        // made absolute above.
	        contextTv.loadDataWithBaseURL(null, html,"text/html", "utf-8",null);
			WebSettings webSettings = contextTv.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			contextTv.getSettings().setJavaScriptEnabled(true);
			contextTv.requestFocus();
			contextTv.setWebViewClient(new WebViewClient(){
				// Returning true keeps the WebView from following any link tapped inside the
				// bulletin.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					return true;
				}
			});
		}
		return mainView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Puts back the same title that AnniuncementFragment sets.
		mActivity.setTitle("全站公告");
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return true;
	}
	@Override
	public boolean onBackPressed() 
	{
		return false;
	}
	public void setItem(AnnouncementData item2) {
		item = item2;
	}
}
