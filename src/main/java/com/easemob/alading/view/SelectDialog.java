/*
 * A Dialog subclass that only forwards a theme resource to the base constructor.
 */
package com.easemob.alading.view;

import android.app.Dialog;
import android.content.Context;

/**
 * CustomerSpinner 的选项对话框，内容由调用方 addContentView。
 */
public class SelectDialog extends Dialog {
	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}
}
