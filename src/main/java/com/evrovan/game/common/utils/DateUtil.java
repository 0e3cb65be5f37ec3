/*
 * Converts millisecond timestamps to display strings and back, and measures the time left until a
 * given moment. Each formatter builds a new SimpleDateFormat on every call, using the default time
 * zone and locale. getDateTime splits a duration into day, hour, minute and second parts, and the
 * remaining methods compare against the current clock.
 */
package com.evrovan.game.common.utils;

import android.content.Context;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final int TIME_DAY = 86400000;

    public static String format4y2m2d(long millSecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(millSecond));
    }

    /**
     * Returns null when the text does not parse; the parse error is only printed.
     */
    public static Date format4y2m2d(String content) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(content);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String format4y2m2dToString(String content) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(content);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Re-formatting normalizes parsed text to the zero-padded pattern, and text that fails to
        // parse comes back unchanged.
        return date == null ? content : sdf.format(new Date(date.getTime()));
    }

    public static String[] formatTime(long millSecond) {
        Timestamp time = new Timestamp(millSecond);
        // Timestamp.toString has the form yyyy-mm-dd hh:mm:ss.fffffffff, so the split yields the
        // date part and the time part with its fractional seconds.
        return time.toString().split(" ");
    }

    public static String formatDateTime(long millSecond) {
        Timestamp time = new Timestamp(millSecond);
        return time.toString();
    }

    public static String format4y2m2dhm(long millSecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(millSecond));
    }

    public static String format4y2m2dhms(long millSecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(millSecond));
    }

    public static String format2m2dhm(long millSecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(new Date(millSecond));
    }

    /**
     * 毫秒转换为时间县标
     *
     * @param context
     * @param millSecond
     */
    public static String getDateTime(Context context, long millSecond) {
        // Trace for 3,723,000 ms: that is 3,723 s, which gives 3 seconds ("03秒"), then 62 minutes,
        // which gives 2 ("02分"), then 1 hour ("1小时") and 0 days (""). The result is "1小时02分03秒".
        // Minutes and seconds are always two digits, while hours and days appear only when
        // non-zero and are not padded.
        String secondes = "";
        String munutes = "";
        String hour = "";
        String day = "";
        long data = millSecond / 1000l;
        long intSecondes = data % 60;
        if (intSecondes > 0) {
            if (intSecondes < 10) {
                secondes = "0" + intSecondes + "秒";
            } else {
                secondes = intSecondes + "秒";
            }
        } else {
            secondes = "00" + "秒";
        }
        data = data / 60;
        long intMunutes = data % 60;
        if (intMunutes > 0) {
            if (intMunutes >= 10) {
                munutes = intMunutes + "分";
            } else {
                munutes = "0" + intMunutes + "分";
            }
        } else {
            munutes = "00" + "分";
        }
        data = data / 60;
        long intHours = data % 24;
        if (intHours > 0) {
            hour = intHours + "小时";
        } else {
            hour = "";
        }
        data = data / 24;
        long intDays = data;
        if (intDays > 0) {
            day = intDays + "天";
        } else {
            day = "";
        }
        return day + hour + munutes + secondes;
    }

    public static String getRemineTime(long millSecond) {
        String days = "";
        // Counts whole days, rounded down. For example, 90,000,000 ms gives "1", and anything
        // under one day or negative gives "0".
        long data = millSecond / TIME_DAY;
        long intDays = data;
        if (intDays > 0) {
            days = intDays + "";
        } else {
            days = "0";
        }
        return days;
    }

    /**
     * 计算从当前时间到给定的时间还有多长时间
     *
     * @param dataTime
     */
    public static long getDValueTime(long dataTime) {
        Long seconds = 0L;
        Date cTime = new Date();
        seconds = dataTime - cTime.getTime();
        // A moment already in the past yields 0 rather than a negative difference.
        if (seconds < 0L) {
            seconds = 0L;
        }
        return seconds;
    }

    /**
     * The argument is unboxed, so it must not be null. A time equal to now counts as not expired.
     */
    public static boolean isExpireTime(Long time) {
        long timeNow = System.currentTimeMillis();
        if (timeNow > time) {
            return true;
        } else
            return false;
    }



}
