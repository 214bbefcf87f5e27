/*
 * Builds a small dialog in code where the user picks one of three open styles for the current room
 * and, for the third style, types an authorization code. Radio button ids 1 to 3 stand for open
 * styles "0" to "2" (id = style + 1), and the code field is shown only while id 3 is checked. Save
 * sends the choice through RoomData.updateRoom. A success response writes it back to
 * RoomMainActivity and closes the dialog; any other result shows a toast and re-enables the
 * button. setmAuthCodeOpenStely must run before the view is created.
 */
package com.easemob.alading.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.data.RoomData;
import com.easemob.alading.interfacelist.IViewController;
import com.easemob.alading.rx.http.CallBack;
import com.easemob.alading.util.ToastUtils;
import com.google.gson.JsonElement;

import org.json.JSONObject;

/**
 * 课堂开放方式：0 公开、1 仅班级成员、2 凭授权码进入。保存后写回房间并更新 RoomMainActivity
 */
public class ClassStatusDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Initial values for the form, read only in onCreateView; the defaults select the first button
	 * with an empty code.
	 */
	private String mAuthCode = "";
	private String mOpenStyle = "0";
	private RadioGroup mGroup;
	private EditText mAuthEdit;
	private TextView mSave;

	/**
	 * Null inputs become "" and "0", so onCreateView never sees null; calling this after the view
	 * exists changes nothing on screen.
	 */
	public void setmAuthCodeOpenStely(String authCode, String openStyle) {
		mAuthCode = authCode == null ? "" : authCode;
		mOpenStyle = openStyle == null ? "0" : openStyle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(30, 20, 30, 20);

		TextView title = new TextView(getActivity());
		title.setText("课堂状态");
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		root.addView(title);

		mGroup = new RadioGroup(getActivity());
		String[] names = {"公开课堂", "仅班级成员", "凭授权码进入"};
		for (int i = 0; i < names.length; i++) {
			RadioButton rb = new RadioButton(getActivity());
			// The id minus one is the open style that onClick sends, so the ids must stay 1, 2, 3
			// in this order.
			rb.setId(i + 1);
			rb.setText(names[i]);
			rb.setTextColor(Color.DKGRAY);
			mGroup.addView(rb);
		}
		root.addView(mGroup);

		mAuthEdit = new EditText(getActivity());
		mAuthEdit.setHint("请输入授权码");
		mAuthEdit.setText(mAuthCode);
		root.addView(mAuthEdit);

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mAuthEdit.setVisibility(checkedId == 3 ? View.VISIBLE : View.GONE);
			}
		});
		// Maps the stored style to a button id: "1" gives 2, "2" gives 3, and "0" or any other
		// value gives 1. For example, "2" checks the third button and shows the code field.
		int style = "1".equals(mOpenStyle) ? 2 : ("2".equals(mOpenStyle) ? 3 : 1);
		mGroup.check(style);
		mAuthEdit.setVisibility(style == 3 ? View.VISIBLE : View.GONE);

		mSave = new TextView(getActivity());
		mSave.setText("保存");
		mSave.setTextColor(Color.WHITE);
		mSave.setBackgroundColor(0xff2d8cf0);
		mSave.setGravity(Gravity.CENTER);
		mSave.setPadding(0, 16, 0, 16);
		mSave.setOnClickListener(this);
		root.addView(mSave);
		return root;
	}

	@Override
	public void onClick(View v) {
		// The checked id is turned back into the style string, e.g. id 3 becomes "2".
		final String openStyle = String.valueOf(mGroup.getCheckedRadioButtonId() - 1);
		// The code is read only for style "2"; the other styles send an empty code.
		final String authCode = "2".equals(openStyle) ? mAuthEdit.getText().toString().trim() : "";
		if ("2".equals(openStyle) && TextUtils.isEmpty(authCode)) {
			ToastUtils.getToastUtils().showToast(mToastContext, "请输入授权码");
			return;
		}
		// Without a RoomMainActivity host there is no room id, so the dialog closes without
		// saving.
		if (!(getActivity() instanceof RoomMainActivity)) {
			dismiss();
			return;
		}
		final RoomMainActivity rm = (RoomMainActivity) getActivity();
		// Blocks a second submit while the request is pending; every callback path below turns it
		// back on while the dialog is still attached.
		mSave.setEnabled(false);
		// Only the open style and the code carry values here; the other fields go as empty
		// strings.
		RoomData.updateRoom(rm.roomId, "", "", "", "", "", openStyle, authCode, "", new CallBack<JsonElement>() {
			@Override
			public void onCallBack(JsonElement result) {
				try {
					JSONObject json = new JSONObject(result.toString());
					// A missing or JSON-null "code" also counts as success, as does "0".
					if (json.isNull("code") || "0".equals(json.get("code").toString())) {
						rm.mAuthCodeOpenStely(authCode, openStyle);
						ToastUtils.getToastUtils().showToast(rm, "课堂状态已修改");
						// The response can arrive after the dialog is gone, so dismiss and view
						// access are guarded by isAdded.
						if (isAdded()) {
							dismiss();
						}
					} else {
						ToastUtils.getToastUtils().showToast(rm, json.optString("msg", "修改失败"));
					}
				} catch (Exception e) {
					ToastUtils.getToastUtils().showToast(rm, "修改失败");
				}
				if (isAdded()) {
					mSave.setEnabled(true);
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtils.getToastUtils().showToast(rm, "网络不给力，修改失败");
				if (isAdded()) {
					mSave.setEnabled(true);
				}
			}
		});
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
