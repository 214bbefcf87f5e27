/*
 * Concrete BaseDialogFragment that adds no content of its own: onCreateView defers to the
 * superclass, while getController returns null and getType returns 0, the same defaults
 * BaseFragment uses.
 */
package com.easemob.alading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.alading.interfacelist.IViewController;

public class BaseHintDialogFragment extends BaseDialogFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public IViewController getController() {
		return null;
	}
	@Override
	public int getType() {
		return 0;
	}
}
