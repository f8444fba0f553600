/*
 * Formats epoch-millisecond times into display strings for message lists and chat, using the
 * device's default Calendar and SimpleDateFormat. getMsgListTime gives a relative age in minutes,
 * hours or days. getNewChatTime compares calendar fields with the current time and picks a
 * time-only, yesterday, weekday or full-date form. The small helpers build a new formatter on each
 * call.
 */
package com.renvozo.skin.patient.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期操作
 */

public class DateUtils {
    public static final long MINUTE_MILLIS = 1000 * 60;
    public static final String DASH_YMD_HM = "yyyy-MM-dd HH:mm";
    public static final String DASH_HM = "HH:mm";
    public static final String DASH_MD = "MM-dd";

    public static String getMsgListTime(long originTime) {
        if (originTime <= 0) {
            return "";
        }
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date(System.currentTimeMillis()));
        Calendar originCalendar = Calendar.getInstance();
        originCalendar.setTimeInMillis(originTime);
        // Whole minutes between now and originTime, truncated. For example, 150 minutes gives
        // disHour 2 and "2小时前", while 3000 minutes gives 50 hours and "2天前".
        int disMin = (int) ((todayCalendar.getTimeInMillis() - originTime) / MINUTE_MILLIS);
        if (disMin < 60) {
            // A gap under one full minute is shown as 1 minute rather than 0.
            if (disMin == 0) {
                disMin = 1;
            }
            return disMin + "分钟前";
        } else {
            int disHour = disMin / 60;
            if (disHour < 24) {
                return disHour + "小时前";
            } else {
                int disDay = disHour / 24;
                return disDay + "天前";
            }
        }
    }

    public static String formarDataByLong(String dash, Long ts) {
        // A zero timestamp yields an empty string instead of a 1970 date.
        if (ts == 0) {
            return "";
        }
        Date date = new Date(ts);
        return new SimpleDateFormat(dash).format(date);
    }

    /**
     * Indexed by DAY_OF_WEEK minus 1, because Calendar numbers SUNDAY as 1 through SATURDAY as 7.
     */
    static String[] dayNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getNewChatTime(long millis) {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        //需要判断的时间
        Calendar clickCalendar = Calendar.getInstance();
        clickCalendar.setTimeInMillis(millis);
        String TimeStr = "";
        // The hour bucket becomes literal text before HH:mm in the two patterns below, since
        // SimpleDateFormat copies these characters unchanged. For example, 12:30 gives 中午12:30 and
        // 19:05 gives 晚上19:05. The yesterday and same-day forms use getHourAndMin and carry no
        // such label.
        int h = clickCalendar.get(Calendar.HOUR_OF_DAY);
        if (h >= 0 && h < 6) {
            TimeStr = "凌晨";
        } else if (h >= 6 && h < 12) {
            TimeStr = "早上";
        } else if (h == 12) {
            TimeStr = "中午";
        } else if (h > 12 && h < 18) {
            TimeStr = "下午";
        } else if (h >= 18) {
            TimeStr = "晚上";
        }

        String mdhhmm = "M月d日 " + TimeStr + "HH:mm";
        String yymdhhmm = "yyyy年M月d日 " + TimeStr + "HH:mm";

        if (calendar.get(Calendar.YEAR) == clickCalendar.get(Calendar.YEAR)) {
            if (calendar.get(Calendar.MONTH) == clickCalendar.get(Calendar.MONTH)) {
                // Day-of-month difference within the same year and month. A difference of 0 gives
                // only HH:mm, and 1 gives 昨天 plus HH:mm. Negative differences and differences
                // above 6 use the month-day pattern.
                switch (calendar.get(Calendar.DAY_OF_MONTH) - clickCalendar.get(Calendar.DAY_OF_MONTH)) {
                    case 1:
                        return "昨天 " + getHourAndMin(millis);
                    case 0:
                        return getHourAndMin(millis);
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // For 2 to 6 days back within the same WEEK_OF_MONTH, a weekday name
                        // replaces the date; for example, a Tuesday 14:30 seen on a Thursday of
                        // the same week gives 周二14:30. A Sunday gets the month-day pattern
                        // instead.
                        if (clickCalendar.get(Calendar.WEEK_OF_MONTH) == calendar.get(Calendar.WEEK_OF_MONTH)) {
                            return clickCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? getTime(millis, mdhhmm)
                                    : dayNames[clickCalendar.get(Calendar.DAY_OF_WEEK) - 1] + getHourAndMin(millis);
                        } else {
                            return getTime(millis, mdhhmm);
                        }
                    default:
                        return getTime(millis, mdhhmm);
                }
            } else {
                return getTime(millis, mdhhmm);
            }
        } else {
            return getYearTime(millis, yymdhhmm);
        }
    }

    //格式化时间获取小时和分钟
    public static String getHourAndMin(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    public static String getTime(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }

    /**
     * Same formatting as getTime; it receives the pattern that includes the year.
     */
    public static String getYearTime(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }
}
