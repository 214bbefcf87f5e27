/*
 * Hands the application instance from PublicApplication.getApplicationInstens to native code once,
 * through the native initJniEnvironment.
 */
package com.easemob.alading.jni.imp;

import com.easemob.alading.PublicApplication;

/**
 * 初始化jni环境变量
 *
 */

public class InitEnvironment {
    public native static void initJniEnvironment(Object obj);//环境变量初始化

    /**
     * Java-side entry point; native code must be loaded before this is called.
     */
    public static void initEnvironment() {
        initJniEnvironment(PublicApplication.getApplicationInstens());
    }
}
