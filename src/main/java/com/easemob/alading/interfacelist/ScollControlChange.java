package com.easemob.alading.interfacelist;

/**
 * 变化滚动条的坐标
 * 
 */
public interface ScollControlChange {
	/**
	 * @param orientation
	 *            0父容器向上 1父容器向下
	 */
	public void ChangeImageWH(boolean orientation);
}
