/*
 * Supplies a clock corrected by a server time saved in Prefs, plus string formatting for
 * timestamps in milliseconds. getServerTime uses the saved server time advanced by the device
 * uptime elapsed since it was stored, and otherwise falls back to the wall clock shifted by
 * DeviceUtil's offset. The relative formatters first render a timestamp with formatDateTime, then
 * parse that text again through isToday or isYesterday, so the pattern in formatDateTime and the
 * per-thread parser must stay identical. The day checks compare against the device clock, not
 * getServerTime.
 */
package com.base.app.utils;

import android.os.SystemClock;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("yy/MM/dd");
    /**
     * One parser per thread, built lazily on the first get, because SimpleDateFormat keeps mutable
     * state while it parses.
     */
    private static ThreadLocal dateTimeFormat = new ThreadLocal() {
        protected Object initialValue() {
            return this.createDateTimeFormat();
        }

        protected SimpleDateFormat createDateTimeFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    public static String getCurrentTimeString() {
        return String.valueOf(getServerTime());
    }

    public static long getServerTime() {
        if (Prefs.getBoolean("sync_config_success")) {
            long serverTime = Prefs.getLong("server_current_time");
            long localTime = Prefs.getLong("system_current_time");
            // Milliseconds elapsed since the saved uptime mark: a server time of 1,000,000, a
            // saved mark of 5,000 and a current uptime of 8,000 give 3,000, so the result is
            // 1,003,000. A zero or negative difference, as when uptime restarted at boot below the
            // mark, falls back to the wall clock.
            long curTime = SystemClock.elapsedRealtime() - localTime;
            return serverTime > 0 && curTime > 0 ? serverTime + curTime : DeviceUtil.getInstance(AppEngine.getApplication()).getTimeOffset() + System.currentTimeMillis();
        } else {
            return DeviceUtil.getInstance(AppEngine.getApplication()).getTimeOffset() + System.currentTimeMillis();
        }
    }

    public static boolean isToday(String date) throws ParseException {
        Calendar day = Calendar.getInstance();
        day.setTime(new Date(System.currentTimeMillis()));
        Calendar pday = Calendar.getInstance();
        pday.setTime(((SimpleDateFormat) DateUtils.dateTimeFormat.get()).parse(date));
        // Fields 1 and 6 are Calendar.YEAR and DAY_OF_YEAR, so the match is on the calendar day in
        // the default time zone, whatever the hour.
        return pday.get(1) == day.get(1) && pday.get(6) - day.get(6) == 0;
    }

    public static boolean isYesterday(String date) throws ParseException {
        Calendar day = Calendar.getInstance();
        day.setTime(new Date(System.currentTimeMillis()));
        day.add(Calendar.DAY_OF_YEAR, -1);
        Calendar pday = Calendar.getInstance();
        pday.setTime(((SimpleDateFormat) DateUtils.dateTimeFormat.get()).parse(date));
        // Compared with the day before today, so Dec 31 checked on Jan 1 is yesterday.
        return pday.get(1) == day.get(1) && pday.get(6) == day.get(6);
    }

    public static String formatDateTime(long datetime) {
        Date date = new Date(datetime);
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(date);
    }

    public static String formatTime(long datetime) {
        Date date = new Date(datetime);
        return (new SimpleDateFormat("HH:mm")).format(date);
    }

    public static String formatTimeWithSeconds(long datetime) {
        Date date = new Date(datetime);
        // The pattern has no padding, so 9:05:03 formats as "9:5:3".
        return (new SimpleDateFormat("H:m:s")).format(date);
    }

    public static String formatDateMinutes(long datetime) {
        Date date = new Date(datetime);
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date);
    }

    public static String formatRelativeDate(long timestamp) throws ParseException {
        String timeStr = "";
        // Zero means no time and yields an empty string rather than a 1970 date.
        if (timestamp == 0L) {
            timeStr = "";
        } else {
            String formatstr = formatDateTime(timestamp);
            AppLog.debug("mumu", "formatstr=" + formatstr);
            // Today prints as the today label plus HH:mm and yesterday as the yesterday label plus
            // HH:mm. Anything else, including a future date, prints as yyyy-MM-dd HH:mm.
            if (isToday(formatstr)) {
                timeStr = timeStr + "今天" + formatTime(timestamp);
            } else if (isYesterday(formatstr)) {
                timeStr = timeStr + "昨天" + formatTime(timestamp);
            } else {
                timeStr = formatDateMinutes(timestamp);
            }
        }

        return timeStr;
    }

    public static String formatRelativeTime(long timestamp) throws ParseException {
        String timeStr = "";
        if (timestamp == 0L) {
            timeStr = "";
        } else {
            String formatstr = formatDateTime(timestamp);
            AppLog.debug("mumu", "formatstr=" + formatstr);
            // Like formatRelativeDate but with no yesterday case, so only today's timestamps drop
            // the date.
            if (isToday(formatstr)) {
                timeStr = formatTime(timestamp);
            } else {
                timeStr = formatDateMinutes(timestamp);
            }
        }

        return timeStr;
    }
}
