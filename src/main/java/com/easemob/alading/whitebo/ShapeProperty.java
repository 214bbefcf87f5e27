/*
 * Holds the drawing style of one whiteboard shape: its type, stroke width pix and four 0–255
 * colour channels, by default a 2-wide opaque red stroke. setColor splits a packed ARGB int into
 * the channels and getColor packs them again. Copy gives each shape its own instance, and the
 * parcel methods write and read the fields in one fixed order.
 */
package com.easemob.alading.whitebo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.alading.model.data.BaseData;

public class ShapeProperty extends BaseData {
	private DrawType shapeType = DrawType.None;
	public int pix = 2;
	public int colorR = 255;
	public int colorG = 0;
	public int colorB = 0;
	public int colorA = 255;

	public DrawType getShapeType() {
		return shapeType;
	}

	public void setShapeType(DrawType shapeType) {
		this.shapeType = shapeType;
	}

	/**
	 * Splits a packed ARGB value into channels; for example 0x80FF0000 gives A=128, R=255, G=0,
	 * B=0.
	 */
	public void setColor(int color) {
		this.colorA = Color.alpha(color);
		this.colorR = Color.red(color);
		this.colorG = Color.green(color);
		this.colorB = Color.blue(color);
	}

	public int getColor() {
		return Color.argb(colorA, colorR, colorG, colorB);
	}


	/**
	 * Copies field by field, so a shape given the copy keeps its style when the source is changed
	 * later.
	 */
	public ShapeProperty Copy() {
		ShapeProperty p = new ShapeProperty();
		p.shapeType = this.shapeType;
		p.colorR = this.colorR;
		p.colorG = this.colorG;
		p.colorB = this.colorB;
		p.colorA = this.colorA;
		p.pix = this.pix;
		return p;
	}

	@Override
	public void readFromParcel(Parcel in) {
		// Reads in exactly the order writeToParcel writes (type code, pix, A, R, G, B); changing
		// one order without the other breaks the round trip.
		shapeType = DrawType.valueOf(in.readInt());
		pix = in.readInt();
		colorA = in.readInt();
		colorR = in.readInt();
		colorG = in.readInt();
		colorB = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeInt(DrawType.valueOf(this.shapeType));
		dest.writeInt(this.pix);
		dest.writeInt(this.colorA);
		dest.writeInt(this.colorR);
		dest.writeInt(this.colorG);
		dest.writeInt(this.colorB);
	}

	public static final Parcelable.Creator<ShapeProperty> CREATOR = new Parcelable.Creator<ShapeProperty>() {
		public ShapeProperty createFromParcel(Parcel source) {
			ShapeProperty p = new ShapeProperty();
			p.readFromParcel(source);
			return p;
		}

		public ShapeProperty[] newArray(int size) {
			return new ShapeProperty[size];
		}
	};
}
