/*
 * Shows the room's announcements in a dialog built in code: a title, a scrolling list with one
 * text item per notice from the host RoomMainActivity, and a close button. onStart sizes the
 * window to two thirds of the screen in each direction, and a click on the close button dismisses
 * the dialog.
 */
package com.easemob.alading.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.model.data.ClassAnnouncementData;

/**
 * 课堂中的班级公告列表（RoomMainActivity.noticeList，最新的在前）
 */
public class ClassAnnouncementDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(30, 20, 30, 20);

		TextView title = new TextView(getActivity());
		title.setText("班级公告");
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		ScrollView scroll = new ScrollView(getActivity());
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		// With any other host activity the list stays empty.
		if (getActivity() instanceof RoomMainActivity) {
			for (ClassAnnouncementData data : ((RoomMainActivity) getActivity()).noticeList) {
				TextView item = new TextView(getActivity());
				item.setTextColor(Color.DKGRAY);
				item.setPadding(0, 16, 0, 16);
				// Each item shows the title, then two spaces and the time when there is one, then
				// the body on a new line when there is one; e.g. the title "Exam" with no time and
				// the body "Bring pens" show "Exam" above "Bring pens".
				item.setText(data.title + (TextUtils.isEmpty(data.createTime) ? "" : "  " + data.createTime)
						+ (TextUtils.isEmpty(data.announcementInfo) ? "" : "\n" + data.announcementInfo));
				list.addView(item);
			}
		}
		// A height of 0 with weight 1 lets the scroll area take the space left between the title
		// and the button, so the close button stays visible even with a long list.
		root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView close = new TextView(getActivity());
		close.setText("关闭");
		close.setTextColor(Color.WHITE);
		close.setBackgroundColor(0xff2d8cf0);
		close.setGravity(Gravity.CENTER);
		close.setPadding(0, 16, 0, 16);
		close.setOnClickListener(this);
		root.addView(close);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null && getDialog().getWindow() != null) {
			int w = getResources().getDisplayMetrics().widthPixels;
			int h = getResources().getDisplayMetrics().heightPixels;
			// Integer arithmetic, e.g. a 1920×1080 screen gives a 1280×720 dialog; this runs after
			// super.onStart, which shows the dialog.
			getDialog().getWindow().setLayout(w * 2 / 3, h * 2 / 3);
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public IViewController getController() {
		return null;
	}
}
