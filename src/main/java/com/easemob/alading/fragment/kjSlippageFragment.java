/*
 * Shows a playback strip with a 0–100 seek bar, a time label and a play/pause button. When a drag
 * ends, the bar's value is sent through mActivity.sendProgress; the button sends "1" or "2"
 * through sendStopOrStartMsg and flips flag. While a drag is in progress, flagSlippage blocks
 * setProgress, so outside updates do not move the bar under the user's finger.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easemob.alading.R;

// 滑动条界面
public class kjSlippageFragment extends BaseOprationFragment implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	private SeekBar mSeekBar;
	private Button startOrStop;
	private boolean flag = true; // 播放标志 true 表示正在播放
	private TextView time_tv;
	private boolean flagSlippage = true;


	@Override
	protected FragmentManager getAvailFragmentManager() {
		return getChildFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.kjslippage_layout, null);
		startOrStop = (Button) (view.findViewById(R.id.slippage_bt));
		mSeekBar = (SeekBar) view.findViewById(R.id.slippage_seekbar);
		time_tv = (TextView) view.findViewById(R.id.slippage_tv);

		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setMax(100);
		startOrStop.setOnClickListener(this);

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	int nowSeekBar = 0;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Records every change, including ones made by setProgress, so the value sent on release
		// is the bar's final position.
		nowSeekBar = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		flagSlippage = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Re-enables outside updates and sends the percentage as a string; a paused strip is
		// switched back to its playing state and label.
		flagSlippage = true;
		mActivity.sendProgress(nowSeekBar + "");
		if (!flag) {

			flag = true;
			startOrStop.setText("暂停");
		}

	}

	@Override
	public void onClick(View v) {
		//播放/暂停按钮
		if (v.getId() == R.id.slippage_bt) {
			if (mActivity == null || !isAdded()) {
				return;
			}
			// While playing, a press sends "1" and shows "播放"; while paused, it sends "2" and
			// shows "暂停".
			if (flag) {
				flag = false;
				mActivity.sendStopOrStartMsg("1");
				startOrStop.setText("播放");
			} else {
				flag = true;
				mActivity.sendStopOrStartMsg("2");
				startOrStop.setText("暂停");
			}
		}
	}

	/**
	 * 
	 * @param plum
	 *            当前播放时间（秒）
	 * @param played
	 *            总时长（秒）

	 */
	public void setProgress(int plum, int played) {
		if (isAdded()) {
			if (flagSlippage) {

				// played must be positive; for example, plum 30 and played 120 give progress 3000
				// / 120 = 25.
				mSeekBar.setProgress((plum * 100) / played);
				time_tv.setText(foramtTime(plum) + "/" + foramtTime(played));
			}
		}
	}

	/*
	 * 时间单位秒
	 */
	public String foramtTime(int time) {

		// Parts are not zero-padded: 45 gives "00:45", 125 gives "2:5", and 3725 gives 62 minutes,
		// so "1:2:5".
		int seconds = time;
		int minuts = seconds / 60;
		String newTime = seconds % 60 + "";
		if (minuts > 0) {
			if ((minuts / 60) > 0) {

				newTime = minuts / 60 + ":" + (minuts % 60) + ":" + newTime;

			} else {
				newTime = minuts % 60 + ":" + newTime;
			}
		} else {
			newTime = "00:" + newTime;
		}

		return newTime;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

}
