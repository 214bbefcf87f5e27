/*
 * Checks access rights. One method asks the PackageManager whether a named permission is granted
 * to a fixed package name. The other tries to open camera 0 and write back its parameters.
 */
package com.easemob.alading.utils;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.easemob.alading.PublicApplication;

public class CheckJurisdictionUtil {
    /**
     * 检查应用的指定权限   Manifest.permission.RECORD_AUDIO
     *
     * @param PermissionName Mainfest 文件对应的权限字段
     * @return true 表示有权限          false  表示无权限
     */
    public static boolean checkJurisdiction(String PermissionName) {
        PackageManager packageManager = PublicApplication.getApplicationInstens().getPackageManager();
        int aa = packageManager.checkPermission(PermissionName, "com.easemob.xxdd");
        return aa == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkJurisdictionCramer() {
        boolean flag = false;
        Camera mCamera = null;
        try {
            // Success means the camera opened and accepted its own parameters. Any exception
            // leaves false, and the camera is always released if it was opened.
            mCamera = Camera.open(0);
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            flag = true;
        } catch (Exception e) {
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return flag;
    }
}
