/*
 * Support-library counterpart of the container operations: add, replace, remove, hide and show
 * fragments in view containers through the manager a subclass supplies. Each operation runs in its
 * own transaction, committed with commitAllowingStateLoss. On top of that it manages a placeholder
 * NoDataFragment. ShowNodataFragment puts one cached instance into a container, and
 * RemoveNodataFragment takes the container's fragment out again. Subclasses must also implement
 * onBackPressed and supply the manager.
 */
package com.easemob.alading.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.lang.reflect.Field;

public abstract class BaseOprationFragmentV4 extends BaseFragmentV4 {
	public static final String TAG = "BaseOprationFragment";
	public   abstract boolean onBackPressed();
	@Override
	protected abstract FragmentManager getAvailFragmentManager();
    /**
     * Cached placeholder, created on first use by ShowNodataFragment and reused on every later
     * call.
     */
    public NoDataFragment fragment;
    public void refresh()
    {
    	Log.e("", "");
    }
    public void ShowNodataFragment(int containerViewId)
    {
    	// If the container already holds a NoDataFragment nothing is done, so repeated calls queue
    	// no extra transactions. Otherwise the cached instance is created once, with this fragment
    	// passed to newInstance, and swapped in.
    	Fragment f = getAvailFragmentManager().findFragmentById(containerViewId);
    	if(f==null || !(f instanceof NoDataFragment))
    	{
    		    if(fragment!=null)
    		    {
    		    	// replace only acts on BaseFragmentV4 instances, so the placeholder appears
    		    	// only if NoDataFragment is one.
    		    	replace(fragment, containerViewId);
    		    }else     	
    		    {
    		    	fragment=NoDataFragment.newInstance(this);
    		    	replace(fragment, containerViewId);
    		    }
    		
    	    }
    	}
    
    public void RemoveNodataFragment(int containerViewId)
    {
    	// Removes whatever fragment occupies the container, not only the placeholder; an empty
    	// container is left as it is.
    	remove(containerViewId);
    }
	
	public void add(Fragment view,int containerViewId) {
		// Only BaseFragmentV4 subclasses are added; anything else is ignored. The entry goes on
		// the back stack, so Back pops it and reveals the fragment below.
		if(view instanceof BaseFragmentV4){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			mFragmentTransaction.add(containerViewId,view).addToBackStack(null);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	public void add(Fragment view, int containerViewId, int inAnim, int outAnim) {
		if(view instanceof BaseFragmentV4){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			// The in/out pair is reused for the pop direction as well, so popping replays the same
			// two resources.
			mFragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			mFragmentTransaction.add(containerViewId,view).addToBackStack(null);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	public void replace(Fragment view,int containerViewId) {
		if(view instanceof BaseFragmentV4){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			// Not added to the back stack, so the previous fragment cannot be popped back.
			mFragmentTransaction.replace(containerViewId, view);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	public void replace(Fragment view,int containerViewId, int inAnim,
			int outAnim) {
		if(view instanceof BaseFragmentV4){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			mFragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			mFragmentTransaction.replace(containerViewId, view);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	public void hide(int containerViewId) {
		// Acts only when the container holds a visible fragment; otherwise the transaction begun
		// above is left uncommitted.
		FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
		Fragment f = getAvailFragmentManager().findFragmentById(containerViewId);
		if(f!=null && f.isVisible()){
			mFragmentTransaction.hide(f);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	public void show(int containerViewId) {
		// Mirror of hide: only a fragment that is present and currently not visible is shown.
		FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
		Fragment f = getAvailFragmentManager().findFragmentById(containerViewId);
		if(f!=null && !f.isVisible()){
			mFragmentTransaction.show(f);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the private child fragment manager through reflection
		try {
            // Fragment here is the support-library class, so it is that class's private
            // child-manager field that is cleared on this instance. A lookup or access failure is
            // logged and rethrown as a RuntimeException, so detach throws.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        }  catch (NoSuchFieldException e) {
            Log.i(TAG, e.getMessage());
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
        	Log.i(TAG, e.getMessage());
            throw new RuntimeException(e);
        }
	}

	public void remove(int containerViewId) {
		Fragment f = getAvailFragmentManager().findFragmentById(containerViewId);
		if(f!=null){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			mFragmentTransaction.remove(f).commitAllowingStateLoss();
		}
	}
	
	public void remove(int containerViewId , int inAnim, int outAnim) {
		Fragment f = getAvailFragmentManager().findFragmentById(containerViewId);
		if(f!=null){
		    FragmentTransaction mFragmentTransaction  = getAvailFragmentManager().beginTransaction();
		    // Plays the standard close transition rather than custom animation resources.
		    mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		    mFragmentTransaction.remove(f);
		    mFragmentTransaction.commitAllowingStateLoss();
		}
	}
}
