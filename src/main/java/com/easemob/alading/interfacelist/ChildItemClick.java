/*
 * Declares a single callback that reports a cancel click together with the tag string of the item
 * it applies to.
 */
package com.easemob.alading.interfacelist;

public interface ChildItemClick {
	public void cancleClick(String curTag);
}
