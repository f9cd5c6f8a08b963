/*
 * Turns second-based epoch timestamps into time, date-time or date strings by converting them to
 * milliseconds and formatting them with a new SimpleDateFormat, in the device's default time zone.
 */
package com.app.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */

public class DateFormatUtils {

    /**
     * 秒级时间戳转换成时分秒，格式 HH:mm:ss
     */
    public static String formatTime(long second) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        // Seconds become milliseconds, so 90 becomes 90000 and prints as "00:01:30" only when the
        // default zone is UTC; other zones shift the hour.
        Date date = new Date(second * 1000);
        return simpleDateFormat.format(date);
    }


    /**
     * 秒级时间戳转换成时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateTime(long second) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(second * 1000);
        return simpleDateFormat.format(date);
    }

    /**
     * 秒级时间戳转换成日期，格式 yyyy-MM-dd
     */
    public static String formatDate(long second) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(second * 1000);
        return simpleDateFormat.format(date);
    }

}
