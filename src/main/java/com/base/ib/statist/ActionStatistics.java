/*
 * Records how long a page was shown and single click or action events, and queues them for the
 * local statistics database. Every public method ends in the private add. add does nothing unless
 * StatistManager is enabled. Otherwise it fills the page, previous page and session from
 * TrackingData and StatistManager, stamps the server time and hands the row to the StatistSender
 * queue. The many one-line methods are aliases: the page-time variants reach recordPageTime and
 * the click variants reach onEvent. Rows reach storage only when the sender flushes.
 */
package com.base.ib.statist;

import android.content.ContentValues;

import com.base.app.utils.DateUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.statist.agent.StatistAgent;

import org.json.JSONArray;

/**
 * 行为统计: 页面停留时间和点击/事件记录, 记在本地(StatistSender队列 -> StatistDao)
 */
public class ActionStatistics {

    /**
     * The keys put here must match the columns of the statist table created in StatistDao. A row
     * with a key the table lacks is not stored.
     */
    private static void add(String type, String name, String value, String extra, String start, String end) {
        // The flag is checked when the event is recorded, so events raised before setEnabled(true)
        // are dropped rather than held back.
        if (!StatistManager.getInstance().isEnabled()) {
            return;
        }
        TrackingData tracking = TrackingData.getInstance();
        ContentValues row = new ContentValues();
        row.put("type", type);
        row.put("name", name);
        row.put("value", value);
        row.put("extra", extra);
        // Falls back to the foreground Activity's simple class name when the tracking channel is
        // empty. For example, an empty channel while HomeActivity is resumed gives the page
        // "HomeActivity".
        row.put("page", tracking.getChannel().length() > 0 ? tracking.getChannel() : StatistAgent.getCurrentPage());
        row.put("pre_page", tracking.getLastChannel());
        // Rows recorded on either side of a new session started by StatistManager.onPageResume
        // carry different session ids.
        row.put("session", StatistManager.getInstance().getSessionId());
        row.put("start_time", start);
        row.put("end_time", end);
        // created is the column StatistDao.deleteBefore compares against, so it must stay on the
        // same clock as any cutoff passed there.
        row.put("created", DateUtils.getServerTime());
        StatistSender.getInstance().add(row);
    }

    /**
     * 页面停留时间
     */
    public static void recordPageTime(String starttime, String endtime) {
        recordPageTime(starttime, endtime, "");
    }

    public static void recordPageTime(String starttime, String endtime, String referer) {
        // Page rows store the channel as name, the referer as value and the campaign as extra. The
        // start and end strings are stored exactly as the caller passed them.
        add("page", TrackingData.getInstance().getChannel(), referer, TrackingData.getInstance().getCampaign(), starttime, endtime);
    }

    public static void recordDuration(String starttime, String endtime) {
        recordPageTime(starttime, endtime);
    }

    public static void recordStayTime(String starttime, String endtime) {
        recordPageTime(starttime, endtime);
    }

    public static void recordPageDuration(String starttime, String endtime) {
        recordPageTime(starttime, endtime);
    }

    public static void logPageTime(String starttime, String endtime) {
        recordPageTime(starttime, endtime);
    }

    public static void trackPage(String starttime, String endtime) {
        recordPageTime(starttime, endtime);
    }

    /**
     * 点击/事件
     */
    public static void onEvent(String name, String value) {
        onEvent(name, value, "");
    }

    public static void onEvent(String name, String value, String extra) {
        // Click events are instantaneous, so the same current time string fills both start_time
        // and end_time.
        String now = DateUtils.getCurrentTimeString();
        add("event", name, value, extra, now, now);
    }

    public static void record(String name, String value) {
        onEvent(name, value);
    }

    public static void recordClick(String name, String value) {
        onEvent(name, value);
    }

    public static void recordClick(String name, String value, String extra) {
        onEvent(name, value, extra);
    }

    public static void reportClick(String name, String value, String extra) {
        onEvent(name, value, extra);
    }

    public static void recordEvent(String name, String value) {
        onEvent(name, value);
    }

    public static void trackEvent(String name, String value) {
        onEvent(name, value);
    }

    public static void logAction(String name, String value) {
        onEvent(name, value);
    }

    public static void addClickEvent(String name, String value) {
        onEvent(name, value);
    }

    public static void trackClick(String name, String value) {
        onEvent(name, value);
    }

    public static void logClick(String name, String value) {
        onEvent(name, value);
    }

    public static void sendEvent(String name, String value) {
        onEvent(name, value);
    }

    public static void onClickEvent(String name, String value) {
        onEvent(name, value);
    }

    public static void addPageEvent(String name, String value) {
        onEvent(name, value);
    }

    /**
     * 带起止时间、结果等字段的行为事件
     */
    public static void sendLoginEvent(String name, String starttime, String endtime, String value, String result, String extra1, String extra2) {
        // Packs result, extra1 and extra2 into a JSON array string in extra, for example
        // ["ok","a","b"]. The value and the time range pass through unchanged.
        add("action", name, value, new JSONArray().put(result).put(extra1).put(extra2).toString(), starttime, endtime);
    }

    public static void addActionEvent(String name, String value, String starttime, String id, String result, String extra, String data) {
        // Packs four fields into extra in the order id, result, extra, data. starttime fills both
        // time columns because no end time is taken.
        add("action", name, value, new JSONArray().put(id).put(result).put(extra).put(data).toString(), starttime, starttime);
    }
}
