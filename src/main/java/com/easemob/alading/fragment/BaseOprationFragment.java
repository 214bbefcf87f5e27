/*
 * Gives fragments built on the platform fragment API a set of container operations: add, replace,
 * remove, hide and show a fragment in a view container. All of them run on whichever
 * FragmentManager the subclass returns from getAvailFragmentManager. Each operation opens its own
 * transaction and commits it with commitAllowingStateLoss, so a call made after state has been
 * saved does not throw, but its effect can be lost when the activity is restored. onDetach also
 * clears the framework's child-manager field on this instance.
 */
package com.easemob.alading.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

import java.lang.reflect.Field;

public abstract class BaseOprationFragment extends BaseFragment implements IViewContainer {
	public static final String TAG = "BaseOprationFragment";
	/**
	 * Subclasses choose the manager that every operation below uses, such as a child manager for
	 * nested fragments; it is called on each operation, so it must not return null.
	 */
	protected abstract FragmentManager getAvailFragmentManager();
	
	@Override
	public void add(IView view,int containerViewId) {
		// Views that are neither BaseFragment nor BaseDialogFragment are ignored silently. The
		// addition is put on the back stack, so a Back press pops it and uncovers what was
		// underneath.
		if(view instanceof BaseFragment||view instanceof BaseDialogFragment){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			mFragmentTransaction.add(containerViewId,(Fragment)view).addToBackStack(null);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void add(IView view, int containerViewId, int inAnim, int outAnim) {
		if(view instanceof BaseFragment||view instanceof BaseDialogFragment){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			// The same pair is reused for the pop direction, so popping this entry plays inAnim on
			// the returning fragment and outAnim on the leaving one.
			mFragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			mFragmentTransaction.add(containerViewId,(Fragment)view).addToBackStack(null);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void replace(IView view,int containerViewId) {
		if(view instanceof BaseFragment||view instanceof BaseDialogFragment){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			// Unlike add, replace is not put on the back stack, so Back cannot bring the replaced
			// fragment back.
			mFragmentTransaction.replace(containerViewId, (Fragment)view);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void replace(IView view,int containerViewId, int inAnim,
			int outAnim) {
		if(view instanceof BaseFragment||view instanceof BaseDialogFragment){
			FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
			mFragmentTransaction.setCustomAnimations(inAnim, outAnim, inAnim, outAnim);
			mFragmentTransaction.replace(containerViewId, (Fragment)view);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void hide(int containerViewId) {
		// The transaction is opened before the lookup and is left uncommitted when the container
		// is empty or its fragment is already hidden.
		FragmentTransaction mFragmentTransaction = getAvailFragmentManager().beginTransaction();
		Fragment f = getAvailFragmentManager().findFragmentById(containerViewId);
		if(f!=null && f.isVisible()){
			mFragmentTransaction.hide(f);
			mFragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void show(int containerViewId) {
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
            // Clears the private child-manager field of android.app.Fragment on this instance
            // after the normal detach. A missing or inaccessible field is logged and rethrown as a
            // RuntimeException, so the detach call then throws.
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

	@Override
	public void remove(int containerViewId) {
		// Removes whatever fragment currently sits in the container, whatever its type, and does
		// nothing for an empty container; the removal is not on the back stack.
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
		    // The standard close transition is played here, not custom animation resources.
		    mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		    mFragmentTransaction.remove(f);
		    mFragmentTransaction.commitAllowingStateLoss();
		}
	}
}
