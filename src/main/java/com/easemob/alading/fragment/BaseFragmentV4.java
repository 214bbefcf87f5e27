/*
 * Base for support-library fragments that keeps the host activity as a toast context on attach and
 * makes each subclass name the FragmentManager it works with.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public abstract class BaseFragmentV4 extends Fragment 
implements View.OnTouchListener
{
	public Context mToastContext;
	/**
	 * The subclasses in this package all return getChildFragmentManager, so their nested fragments
	 * belong to them rather than to the activity.
	 */
	abstract protected FragmentManager getAvailFragmentManager();
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		mToastContext = activity;
	}
}
