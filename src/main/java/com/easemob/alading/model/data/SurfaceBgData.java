/*
 * Bundles a byte array with a width and height, and the constructor keeps the array reference as
 * given.
 */
package com.easemob.alading.model.data;

public class SurfaceBgData {
	public byte[] gLbgToyuvs;
	public int width;
	public int height;
	
	public SurfaceBgData(byte[] gLbgToyuvs, int width,int height) {
		this.gLbgToyuvs = gLbgToyuvs;
		this.width = width;
		this.height = height;
	}
}
