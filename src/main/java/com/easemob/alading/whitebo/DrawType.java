/*
 * Converts shape types to integer codes and back with the two static valueOf overloads, using None
 * as the fallback in both directions.
 */
package com.easemob.alading.whitebo;

/**
 * 白板图形类型，编号与远程消息中的 sharptype 一致。
 */
public enum DrawType {
	None(0), Pen(1), Line(2), Rect(3), Ellipse(4), Arrow(5), Eraser(7);

	private final int id;

	DrawType(int id) {
		this.id = id;
	}

	/** 编号转类型，未知编号为 None */
	public static DrawType valueOf(int id) {
		// A linear search over values(); any code not listed in the enum yields None.
		for (DrawType type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return None;
	}

	/** 类型转编号 */
	public static int valueOf(DrawType type) {
		// A null type maps to code 0.
		return type == null ? None.id : type.id;
	}
}
