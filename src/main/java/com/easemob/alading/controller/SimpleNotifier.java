/*
 * A base notifier that keeps a set of view controllers and hands one message to each of them in
 * turn.
 */
package com.easemob.alading.controller;

import android.os.Message;

import com.easemob.alading.interfacelist.INotifier;
import com.easemob.alading.interfacelist.IViewController;

import java.util.HashSet;
import java.util.Set;

public class SimpleNotifier implements INotifier<IViewController> {
	/**
	 * Because this is a HashSet, registering the same target twice keeps one entry, and delivery
	 * order is undefined.
	 */
	protected Set<IViewController> mTargets = new HashSet<IViewController>();

	public SimpleNotifier() {
		
	}


	
	@Override
	public void notifyAllTargets(Message msg) {
		// Each target's handleMessage is called directly on the caller's thread, one after
		// another.
		for (IViewController target : mTargets) {
			if (target != null) {
				target.handleMessage(msg);
			}
		}
	}

	@Override
	public void addNotifyTarget(IViewController controller) {
		if (controller == null) {
			return;
		}
		mTargets.add(controller);
	}

	@Override
	public void removeNotifyTarget(IViewController controller) {
		if (controller != null) {
			mTargets.remove(controller);
		}
	}

}
