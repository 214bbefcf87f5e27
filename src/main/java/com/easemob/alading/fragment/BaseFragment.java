/*
 * Base for platform (non-support) fragments. On attach it keeps the activity as a toast context
 * and, when the host is a RoomMainActivity, also keeps a typed reference to it. getController
 * returns null and getType returns 0 unless a subclass overrides them.
 */
package com.easemob.alading.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.easemob.alading.activity.RoomMainActivity;
import com.easemob.alading.interfacelist.IViewController;

public abstract class BaseFragment extends Fragment 
implements View.OnTouchListener,IView,IViewController
{
	public Context mToastContext;
	public RoomMainActivity mActivity;
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		mToastContext = activity;
		// With any other host, mActivity stays null, so subclasses must check it before use.
		if(activity instanceof RoomMainActivity)
		{
			mActivity = (RoomMainActivity)activity;
		}
		
	}
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public IViewController getController() 
	{	
		return null;
	}
	@Override
	public int getType() 
	{
		return 0;
	}
	
}
