package com.easemob.alading.interfacelist;

/**
 * 初始化头部组件
 */

public interface InitTitle {
    /**
     * Three hooks, one per header region: left, center and right.
     */
    void initLeft();//返回按钮等

    void initCenter();//标题

    void initRight();//编辑、隐私按钮、历史、添加。。。。
}
