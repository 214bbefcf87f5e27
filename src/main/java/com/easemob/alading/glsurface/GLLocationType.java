/*
 * The six video windows. RendererController.hide uses the declaration order as an index.
 */
package com.easemob.alading.glsurface;

/**
 * 视频窗口位置：主窗口、右侧两个旁听窗口、底部三个学生窗口。
 */
public enum GLLocationType {
	Main, Onlookers1, Onlookers2, Students1, Students2, Students3
}
