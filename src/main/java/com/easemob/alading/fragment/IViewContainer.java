package com.easemob.alading.fragment;

/**
 * Describe: 控制界面的容器
 */
public interface IViewContainer {
    /**
     * 铺满整个屏幕
     * @param iView
     * @param resId
     */
    void add(IView iView,int resId);

    /**
     * 替换界面
     * @param iView
     * @param resId
     */
    void replace(IView iView,int resId);

    /**
     * 直接替换界面
     * @param iView
     * @param resId
     */
    void replace(IView iView,int resId,int ename,int type);

    /**
     * 移动的界面
     * @param iView
     * @param resId
     */
    void add(IView iView,int resId,int type,int ename);

    /**
     * 显示界面
     * @param resId
     */
    void show(int resId);
    /**
     * 隐藏界面
     * @param resId
     */
    void hide(int resId);

    /**
     * 移除界面
     * @param resId
     */
    void remove(int resId);
}
