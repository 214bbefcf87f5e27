package com.easemob.alading.fragment;

import com.easemob.alading.interfacelist.IViewController;

/**
 * Describe: Fragment 抽象类 由Fragment 或 Activity 继承 并定义 Type
 */
public interface IView {
    /**
     * fragment type
     * 对应controller 的type 需要一致
     * @return
     */
    int getType();

    /**
     * 控制器
     * @return
     */
    IViewController getController();
}
