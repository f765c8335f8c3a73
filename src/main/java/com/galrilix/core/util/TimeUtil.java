/*
 * Gives the current time as a Date or as text, and tests whether a date's time of day falls in a
 * daily window. isInDate turns the date and both HH:mm:ss bounds into seconds since midnight and
 * compares those numbers.
 */
package com.galrilix.core.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    public static Date getNowDate() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * 当前时间，如 "2024-05-01 08:30:00"
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(getNowDate());
    }

    /**
     * 当前日期和时间的简短写法，按系统的语言和时间格式
     */
    public static String getCurrentTime(Context context) {
        return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * date 的时刻是否在 start 到 end（"HH:mm:ss"，含两端）之间。start 晚于 end 时跨过零点，
     * 如 "22:00:00" 到 "17:00:00" 包含 23:00 和 09:00，不包含 18:00。
     */
    public static boolean isInDate(Date date, String start, String end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
        int from = seconds(start);
        int to = seconds(end);
        // A normal window needs both bounds. For 22:00:00 to 17:00:00, from is 79200 and to is
        // 61200, so the wrapped test below applies. 18:00 (64800) fails both of its parts.
        if (from <= to) {
            return now >= from && now <= to;
        }
        return now >= from || now <= to;
    }

    private static int seconds(String time) {
        // Needs three colon-separated numbers: a missing part throws
        // ArrayIndexOutOfBoundsException, a non-number NumberFormatException.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }
}
