package com.easemob.alading.util;

/**
 * 时间格式化
 */
public class FormatTime {

    /**
     * Seconds as "mm:ss" below one hour and "hh:mm:ss" from one hour on; negative values count
     * as 0.
     */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour == 0) {
            return unitFormat(minute) + ":" + unitFormat(second);
        }
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
    }

    private static String unitFormat(int i) {
        return i < 10 ? "0" + i : String.valueOf(i);
    }
}
