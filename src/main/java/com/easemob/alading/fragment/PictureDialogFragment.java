package com.easemob.alading.fragment;

/**
 * 课堂里的图片对话框：与 ImageShowDialogFragment 是同一个图片查看页
 */
public class PictureDialogFragment extends ImageShowDialogFragment {
}
