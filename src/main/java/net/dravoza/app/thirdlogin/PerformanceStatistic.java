/*
 * A shared singleton that times one page load at a time on the elapsed-realtime clock and reports
 * it as a collect_page_performance event. Calls go in order: startPage resets the fields, stores
 * the page id and start time, and raises that page's open count in Prefs; markDataFilled and
 * markPageLoaded stamp later points; sendStatistic then sends the differences as JSON and clears
 * the state. If any stamp is missing, the record is dropped and nothing is sent.
 */
package net.dravoza.app.thirdlogin;

import android.os.SystemClock;
import android.text.TextUtils;

import com.base.app.AppLog;
import com.base.app.Prefs;
import com.base.ib.statist.ActionStatistics;
import com.base.ib.statist.cache.StatistDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 性能统计
 */
public class PerformanceStatistic {
    /**
     * Created eagerly, so every caller shares one set of timing fields, and a second startPage
     * overwrites a page that is still running.
     */
    private static PerformanceStatistic instance = new PerformanceStatistic();

    private PerformanceStatistic() {
    }

    public static PerformanceStatistic getInstance() {
        return instance;
    }

    private String pageId;

    private long pageStartTime;

    // 页面数据填充完成时间点
    private long dataFilledTime;

    // 图片加载开始时间点
    private long imageStartTime;

    // 图片加载结束时间点
    private long imageEndTime;

    // 页面加载完成时间点
    private long pageLoadedTime;

    /**
     * 页面数据填充开始的时间点
     */
    public void markDataFilled() {
        dataFilledTime = elapsedRealtime();
    }

    /**
     * 页面加载完成的时间点
     */
    public void markPageLoaded() {
        pageLoadedTime = elapsedRealtime();
    }

    /**
     * 数据清空
     */
    private void clearData() {
        pageId = "";
        pageStartTime = 0L;
        dataFilledTime = 0L;
        pageLoadedTime = 0L;
        imageStartTime = 0L;
        imageEndTime = 0L;
    }

    /**
     * 获取System开机以来的时间.
     */
    private long elapsedRealtime() {
        // This clock counts time since boot, including deep sleep, so changes to the wall clock do
        // not skew the durations.
        return SystemClock.elapsedRealtime();
    }

    /**
     * 起始页面时记录时间点
     */
    public void startPage(String pageId) {
        clearData();
        this.pageId = pageId;
        pageStartTime = elapsedRealtime();

        //页面打开计次
        int count = getPageCount(pageId);
        // The Prefs key is the page id itself; e.g. the third opening of a page stores 3.
        Prefs.putInt(pageId, ++count);
    }

    /**
     * 获取页面计次
     */
    public int getPageCount(String pageId) {
        return Prefs.getInt(pageId, 0);
    }

    public void sendStatistic() {
        // When the switch is off, the state is left as it is and cleared by the next startPage.
        if (!StatistDispatcher.isSwitchOn("bi_sendperformance")
                || !isValid()) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("page_id", pageId);
            object.put("num", getPageCount(pageId));

            //数据加载时间：page_loaded - page_start
            long data_loading = pageLoadedTime - pageStartTime;
            object.put("page_loading_time", data_loading);

            //数据填充时间：page_loaded - data_filled
            long data_filling = pageLoadedTime - dataFilledTime;
            object.put("data_filling_time", data_filling);

            //图片加载完成时间：image_end - image_start
            long imageTime = imageEndTime - imageStartTime;
            // A negative image span, where the end is earlier than the start, is reported as -1.
            object.put("image_loading_time", imageTime < 0 ? -1 : imageTime);
        } catch (JSONException e) {
        }
        AppLog.info("PerformanceStatistic", "performance# page=" + object.toString());
        ActionStatistics.sendEvent("collect_page_performance", object
                .toString());
        clearData();
    }

    private boolean isValid() {
        // A zero stamp means that step was never marked.
        boolean valid = !TextUtils.isEmpty(pageId)
                && pageStartTime != 0L
                && dataFilledTime != 0L
                && pageLoadedTime != 0L;
        if (!valid) {
            clearData();
            return false;
        }
        return true;
    }
}
