/*
 * Decides whether to show a popup advertisement and, if so, downloads its image off the main
 * thread and opens a full-screen activity for it. showPopupAdIfNeeded first runs hasValidPopupAd
 * on the caller's thread. That check picks the first cached ad into the shared popupAd field and
 * tests its time window, its once-a-day rule and its close rule against values in Prefs. A 500 ms
 * timer then runs the blocking download on a new thread. On success the ad id and show time are
 * written back to Prefs before the activity is launched, so the next check sees this showing.
 */
package net.dravoza.app.mainTab.floatads;

import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.DataCacheManager;
import com.base.app.Prefs;
import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.mainTab.gui.FloatAdsActivity;
import net.dravoza.app.start.modle.bean.AdsBean;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FloatAdsManager {


    /**
     * Created lazily by getInstance on first call and reused afterwards.
     */
    private static FloatAdsManager instance;
    /**
     * Set by hasValidPopupAd and read later on the timer thread by the download and launch steps,
     * so the check must run before them.
     */
    private AdsBean.PopupAdsBean popupAd;

    public static FloatAdsManager getInstance() {
        if (instance == null)
            instance = new FloatAdsManager();
        return instance;
    }

    /**
     * 判断是否需要显示悬浮广告框
     */
    public void showPopupAdIfNeeded() {
        if (hasValidPopupAd()) {
            // The download runs inside the timer callback so the blocking future get never happens
            // on the caller's thread.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(Schedulers.newThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object aLong) {
                            downloadPopupAd((Long) aLong);
                        }

                        public void downloadPopupAd(Long b) {
                            downloadAndShow(popupAd.getUrl());
                        }
                    });
        }
    }

    private boolean hasValidPopupAd() {
        // Only the first entry of the cached list is considered; any further entries are ignored.
        List<AdsBean.PopupAdsBean> adsBeanList = (List<AdsBean.PopupAdsBean>) DataCacheManager.get("popAdsBean");

        if (adsBeanList == null || adsBeanList.size() == 0) {
            AppLog.error("FloatAdsManager", "后台返回数据为空");
            return false;
        }
        popupAd = adsBeanList.get(0);

        boolean shouldShowAd = false;

        if (popupAd != null) {
            long startTime = popupAd.getStart_time();
            long endTime = popupAd.getEnd_time();
            int closeType = popupAd.getClose_type();

            boolean isCloseClick = false;
            long perShowTime = 0;

            // A different stored id means a new ad: its close flag and last show time are reset,
            // and the local values stay false and 0, so it counts as never shown or closed.
            if (Prefs.getInt("ad_id", 0) != popupAd.getId()) {
                Prefs.putBoolean("isClickClose", false);
                Prefs.putLong("preShowTime", 0);
            } else {
                perShowTime = Prefs.getLong("preShowTime");
                isCloseClick = Prefs.getBoolean(String.valueOf(popupAd.getId()));
            }

            /**
             * 当前时间是否在广告期间内 并且 广告之间隔一天显示一次 并且符合显示规则
             */
            shouldShowAd = isInAdPeriod(startTime, endTime) && isNotShownToday(perShowTime) &&
                    canShowPopup(closeType, isCloseClick);

        }

        return shouldShowAd;
    }

    /**
     * Times are compared in seconds, and the window is half-open: with start 1000 and end 2000,
     * now 1999 passes but now 2000 does not.
     */
    private boolean isInAdPeriod(long sTime, long eTime) {
        boolean isInAdPeriod = false;
        long nowTime = System.currentTimeMillis() / 1000;
        AppLog.info("FloatAdsManager", "广告开始时间为" + sTime + "---结束时间为" + eTime + "---当前时间为" + nowTime);
        if (nowTime >= sTime && nowTime < eTime) {
            isInAdPeriod = true;
            AppLog.info("FloatAdsManager", "在广告期间内");
        }
        return isInAdPeriod;
    }

    /**
     * Returns true when no show time is recorded (0) or when the recorded time falls on a day
     * other than today; a parse failure returns false, which holds the ad back.
     */
    private boolean isNotShownToday(long perShowTime) {
        boolean isToday = true;
        if (perShowTime != 0) {
            try {
                isToday = !DateUtils.isToday(DateUtils.formatDateTime(perShowTime));
            } catch (ParseException e) {
                e.printStackTrace();
                isToday = false;
            }

        }
        return isToday;
    }

    /**
     * Close type 0 shows regardless of the close flag; any other type shows only while the flag is
     * false, e.g. type 1 with the flag true yields false.
     */
    private boolean canShowPopup(int closeType, boolean isCloseClick) {
        return closeType == 0 || !isCloseClick;
    }

    private void downloadAndShow(String url) {
        File file = null;
        try {
            // get blocks until the image loader finishes; an interruption or a failed download
            // leaves file null, so nothing is launched.
            file = ImageLoader.getInstance().downloadImage(AppEngine.getApplication(), url).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {
            recordAndOpenActivity(file.getAbsolutePath());
        } else {
            AppLog.info("FloatAdsManager", "下载图片完成");
        }
    }


    private void recordAndOpenActivity(final String fileAbsolutePath) {
        /**
         * 记录当前广告弹窗的id喝显示时间
         */
        Prefs.putInt("ad_id", popupAd.getId());
        // Recorded before launch so that isNotShownToday suppresses the ad for the rest of the
        // day.
        Prefs.putLong("preShowTime", DateUtils.getServerTime());
        FloatAdsActivity.launch(fileAbsolutePath, popupAd);
    }

}
