/*
 * Shows year, month, day, hour and minute NumberPickers bounded by the start and end times given
 * to setInitInfo. Each picker starts at the end time's value, and every year or month change
 * reruns limit, which narrows the months to those allowed in the chosen year and the days to that
 * month's length. OK formats the visible fields into the result and Cancel sends "cancel"; both go
 * through finish, which calls the handler and dismisses. The setters must run before the view is
 * created, because the pickers read them only then.
 */
package com.easemob.alading.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.easemob.alading.interfacelist.IViewController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间选择框：在 setInitInfo 给出的起止时间（yyyy-MM-dd HH:mm）之间选择年月，
 * 可选日和时分。确定时回传 "yyyy-MM"（加日为 "yyyy-MM-dd"，再加时分为 "yyyy-MM-dd HH:mm"），取消时回传 "cancel"。
 */
public class TimeSelectDialogFragment extends BaseDialogFragment implements NumberPicker.OnValueChangeListener {

	public interface ResultHandler {
		void handle(String time);
	}

	private ResultHandler handler;
	/**
	 * Both default to now when setInitInfo is never called.
	 */
	private Calendar start = Calendar.getInstance();
	private Calendar end = Calendar.getInstance();
	private boolean isLoop = true;
	private boolean showDay = true;
	private boolean showSpecificTime = true;
	private NumberPicker year, month, day, hour, minute;

	public void setInitInfo(ResultHandler handler, String startDate, String endDate) {
		this.handler = handler;
		// If either string is null or fails to parse, both bounds become now, which leaves one
		// year and one month to choose.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			start.setTime(sdf.parse(startDate));
			end.setTime(sdf.parse(endDate));
		} catch (Exception e) {
			start.setTime(new Date());
			end.setTime(new Date());
		}
		// Swaps the bounds so that start is never after end.
		if (start.after(end)) {
			Calendar c = start;
			start = end;
			end = c;
		}
	}

	public void setSetIsLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	public void setShowDay(boolean showDay) {
		this.showDay = showDay;
	}

	public void setShowSpecificTime(boolean showSpecificTime) {
		this.showSpecificTime = showSpecificTime;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(getActivity());
		bar.setBackgroundColor(0xff2d8cf0);
		TextView cancel = barText("取消");
		TextView title = barText("选择时间");
		TextView ok = barText("确定");
		bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(bar);

		LinearLayout pickers = new LinearLayout(getActivity());
		pickers.setGravity(Gravity.CENTER);
		// Years run from the start year to the end year, starting at the end year.
		year = picker(pickers, start.get(Calendar.YEAR), end.get(Calendar.YEAR), end.get(Calendar.YEAR), true);
		month = picker(pickers, 1, 12, end.get(Calendar.MONTH) + 1, true);
		// Days start at 1 to 31 and are cut to the month's length by limit; hour and minute are
		// shown only when the day is shown as well.
		day = picker(pickers, 1, 31, end.get(Calendar.DAY_OF_MONTH), showDay);
		hour = picker(pickers, 0, 23, end.get(Calendar.HOUR_OF_DAY), showDay && showSpecificTime);
		minute = picker(pickers, 0, 59, end.get(Calendar.MINUTE), showDay && showSpecificTime);
		root.addView(pickers);
		limit();

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish("cancel");
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two-digit fields are appended in order, e.g. month 3, day 7, 9:05 give "-03-07
				// 09:05" after the year.
				String time = year.getValue() + "-" + two(month.getValue());
				if (showDay) {
					time += "-" + two(day.getValue());
					if (showSpecificTime) {
						time += " " + two(hour.getValue()) + ":" + two(minute.getValue());
					}
				}
				finish(time);
			}
		});
		return root;
	}

	private TextView barText(String text) {
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		return tv;
	}

	private NumberPicker picker(LinearLayout parent, int min, int max, int value, boolean show) {
		NumberPicker p = new NumberPicker(getActivity());
		p.setMinValue(min);
		p.setMaxValue(max);
		// Clamps the start value into the range.
		p.setValue(Math.max(min, Math.min(max, value)));
		p.setWrapSelectorWheel(isLoop);
		// Keeps the picker's inner text field from taking focus, so values change only by
		// scrolling.
		p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		p.setOnValueChangedListener(this);
		p.setVisibility(show ? View.VISIBLE : View.GONE);
		parent.addView(p);
		return p;
	}

	/**
	 * 月份只在起止年月之内可选，日数跟随所选年月
	 */
	private void limit() {
		int y = year.getValue();
		// Only the start and end years limit the months. For example, an end time in month index 4
		// (May) gives maxMonth 5 in the end year, while the years between allow 1 to 12.
		int minMonth = y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
		int maxMonth = y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
		// The current month is pulled into range, e.g. 11 becomes 5 when maxMonth is 5.
		int m = Math.max(minMonth, Math.min(maxMonth, month.getValue()));
		// The range is reset to 1 to 12 first, then narrowed to the allowed months.
		month.setMinValue(1);
		month.setMaxValue(12);
		month.setMinValue(minMonth);
		month.setMaxValue(maxMonth);
		month.setValue(m);
		Calendar c = Calendar.getInstance();
		// clear removes the current time fields and the month index is zero-based, so m - 1 and
		// day 1 name the first day of the chosen month.
		c.clear();
		c.set(y, m - 1, 1);
		// Gives 28 to 31, e.g. 30 for April, and a day value of 31 is then cut to 30.
		int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setMaxValue(maxDay);
		day.setValue(Math.min(day.getValue(), maxDay));
		month.setWrapSelectorWheel(isLoop);
		day.setWrapSelectorWheel(isLoop);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Day, hour and minute changes do not affect other ranges, so only year and month rerun
		// limit.
		if (picker == year || picker == month) {
			limit();
		}
	}

	private String two(int v) {
		// Pads to two digits, e.g. 7 gives "07".
		return v < 10 ? "0" + v : "" + v;
	}

	private void finish(String time) {
		// The handler is null when setInitInfo was never called; the dialog closes in either case.
		if (handler != null) {
			handler.handle(time);
		}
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
