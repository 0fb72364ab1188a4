/*
 * Downloads the startup full-screen ad images on a new thread and records, for each ad, which URL
 * was saved to which local file. The record list is read from DataCache under "full_ad_pic_list"
 * and written back there. Each call therefore compares against the previous call's result and
 * skips ads whose image is already on disk. Failed downloads are recorded so that the next call
 * tries them again.
 */
package net.dravoza.business.start.init;

import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.DataCache;
import com.base.ib.imageLoader.GifImageLoader;
import com.base.ib.imageLoader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.business.start.model.bean.FullAdsCacheBean;
import net.dravoza.business.start.model.bean.InitBean;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FullAdPreloader {
    /**
     * 预下载启动页广告位图片
     */
    static void preDownloadFullAd(final List<InitBean.FulladsBean> fullads) {
        // just(true) only starts the chain; observeOn moves the subscriber, and with it every
        // download, onto a new thread.
        rx.Observable.just(true)
                .observeOn(Schedulers.newThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean empty) {
                        cacheFullAdPics(empty);
                    }

                    public void cacheFullAdPics(Boolean empty) {
                        // Cache entries are matched to ads by list position, not by URL. Example:
                        // with cached [A, B] and new ads [A, C], index 0 skips A if its file still
                        // exists, and index 1 reuses B's bean and downloads C into it.
                        List<FullAdsCacheBean> cacheBeanList = (List<FullAdsCacheBean>) DataCache.get("full_ad_pic_list");
                        if (cacheBeanList == null) {
                            cacheBeanList = new ArrayList<>();
                        }
                        List<FullAdsCacheBean> newBeanList = new ArrayList<>();

                        if (fullads != null && fullads.size() > 0) {
                            for (int i = 0; i < fullads.size(); i++) {
                                String url = fullads.get(i).getUrl();
                                // An ad with an empty URL gets no entry, so the stored list can be
                                // shorter than fullads.
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                FullAdsCacheBean fullAdsCacheBean;
                                if (i < cacheBeanList.size()) {
                                    fullAdsCacheBean = cacheBeanList.get(i);
                                } else {
                                    fullAdsCacheBean = new FullAdsCacheBean();
                                }
                                newBeanList.add(fullAdsCacheBean);
                                // A download is skipped only when the URL matches and the recorded
                                // file still exists.
                                if (url.equals(fullAdsCacheBean.getKey()) && isFileExists(fullAdsCacheBean.getLocalPath())) {
                                    //不需要重复下载
                                    AppLog.debug("mumu", "No need download Full ad pic!");
                                } else {
                                    try {
                                        File localFile;
                                        // URLs ending in .gif go through the GIF loader. All
                                        // others go through ImageLoader, whose result is read with
                                        // get() on this background thread.
                                        if (checkUrlIsGif(url)) {//gif存储
                                            localFile = GifImageLoader.getInstance().downloadGif(url);
                                        } else {//imageloader存储
                                            localFile = ImageLoader.getInstance().downloadFile(AppEngine.getApplication(), url).get();
                                        }
                                        // A null file leaves the bean's previous key and path
                                        // unchanged.
                                        if (localFile != null) {
                                            AppLog.debug("mumu", "Download Full ad success:" + localFile.getAbsolutePath());
                                            fullAdsCacheBean.setKey(url);
                                            fullAdsCacheBean.setLocalPath(localFile.getAbsolutePath());
                                        } else {
                                            AppLog.error("mumu", "DownLoad Fail:localFile is NULL");
                                        }
                                    } catch (Exception e) {
                                        AppLog.error("mumu", "DownLoad Fail:" + e.getMessage());
                                        // On an exception the URL is recorded with no local path,
                                        // so isFileExists fails on the next call and the download
                                        // is retried.
                                        fullAdsCacheBean.setKey(url);
                                        fullAdsCacheBean.setLocalPath(null);
                                    }
                                }

                            }
                        }
                        // Replaces the whole cached list; when fullads is null or empty, an empty
                        // list is stored.
                        DataCache.put("full_ad_pic_list", newBeanList);
                    }
                });
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean checkUrlIsGif(String url) {
        // A case-sensitive suffix test: "a.GIF" or "a.gif?x=1" is not treated as a GIF.
        return !TextUtils.isEmpty(url) && url.endsWith(".gif");
    }
}
