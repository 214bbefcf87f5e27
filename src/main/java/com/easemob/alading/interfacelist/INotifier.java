/*
 * Generic notifier contract: targets of type T are registered or removed, and then one Android
 * Message is broadcast to all of them.
 */
package com.easemob.alading.interfacelist;

import android.os.Message;

public interface INotifier<T> {
	public void addNotifyTarget(T t);
	
	public void removeNotifyTarget(T t);
	
	public void notifyAllTargets(Message msg);
}
