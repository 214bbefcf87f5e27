/*
 * Formats a byte count as bytes, KB, MB or GB with four decimal places.
 */
package com.easemob.alading.utils;

import java.text.DecimalFormat;

public class SizeBToGB {
    /**
     * 转换文件大小,指定转换的类型    byte转换成其他单位
     *
     * @param fileS ：传入的大小
     * @param sizeType 传入的要的转换的类型
     */
    public static String formetFileSize(long fileS, int sizeType){
        DecimalFormat df = new DecimalFormat("0.0000");
        String fileSizeString = "";
        if (sizeType == 1) {
            // sizeType 1 is bytes, 2 is KB, 3 is MB, and any other value is GB. Example: 1536 with
            // type 2 gives "1.5000". The decimal separator follows the default locale.
            fileSizeString = "" + df.format((double) fileS);
        } else if (sizeType == 2) {
            fileSizeString = "" + df.format((double) fileS / 1024);
        } else if (sizeType == 3) {
            fileSizeString = "" + df.format((double) fileS / (1024 * 1024));
        } else {// 其他类型按 GB
            fileSizeString = "" + df.format((double) fileS / (1024 * 1024 * 1024));
        }
        return fileSizeString;
    }
}
