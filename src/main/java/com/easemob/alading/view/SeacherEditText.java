/*
 * A single-line field whose keyboard action is search. The search action, the done action or an
 * Enter key-down hands the trimmed text to the registered SeacherEdit listener. Emptying the field
 * also notifies the listener, with an empty string.
 */
package com.easemob.alading.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.alading.fragment.SearchCoursewareFragment;

/**
 * 标题栏搜索框：按键盘的搜索/回车键时把输入交给 SeacherEdit；清空输入时也通知一次（空串）。
 */
public class SeacherEditText extends EditText {
	private SearchCoursewareFragment.SeacherEdit mSeacherLis;

	public SeacherEditText(Context context) {
		this(context, null);
	}

	public SeacherEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter arrives with a KeyEvent; only its down event counts, so the
				// matching up event does not search a second time.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					notifySeacher();
					// Returning true consumes the action, so the keyboard's default handling is
					// skipped.
					return true;
				}
				return false;
			}
		});
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This fires only when the text becomes empty, including after setText(""); edits
				// that leave text do not notify.
				if (s.length() == 0) {
					notifySeacher();
				}
			}
		});
	}

	private void notifySeacher() {
		if (mSeacherLis != null) {
			// The text is trimmed, so input of only spaces reaches the listener as an empty
			// string.
			mSeacherLis.seacherLister(getText().toString().trim());
		}
	}

	public void setSeacherLis(SearchCoursewareFragment.SeacherEdit lis) {
		mSeacherLis = lis;
	}
}
