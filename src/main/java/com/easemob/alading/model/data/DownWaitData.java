/*
 * Pairs an ImageView with an ImageHelperData so both travel as one object; the constructor stores
 * the references as given.
 */
package com.easemob.alading.model.data;

import android.widget.ImageView;

import com.easemob.alading.updownfile.ImageHelperData;

public class DownWaitData {
	public ImageView v;
	public ImageHelperData imageData; 
	public DownWaitData(ImageView v ,ImageHelperData imageData){
		this.v = v;
		this.imageData = imageData;
	}
}
