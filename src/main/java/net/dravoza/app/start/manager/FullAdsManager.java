/*
 * Downloads full-screen splash ads in advance and keeps, for each ad position, the URL that was
 * fetched and the local file path, stored in AppCache under "full_ad_pic_list". preDownloadFullAd
 * reuses cached entries by position and downloads only when the URL changed or the file is gone.
 * It then writes a new list back, using isFileExists and checkUrlIsGif to decide whether and how
 * to download.
 */
package net.dravoza.app.start.manager;

import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppCache;
import com.base.app.AppLog;
import com.base.ib.imageLoader.GifImageLoader;
import com.base.ib.imageLoader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.start.modle.bean.AdsBean;
import net.dravoza.business.start.model.bean.FullAdsCacheBean;

/**
 * 闪屏页全屏广告管理类，
 */
public class FullAdsManager {

    /**
     * 预加载全屏广告，可以是一张大图，可以是动图
     *
     * @param adslist 服务器配置的全广告列表
     */
    public static void preDownloadFullAd(List<AdsBean.FulladsBean> adslist) {
        List<FullAdsCacheBean> cacheList = (List<FullAdsCacheBean>) AppCache.get("full_ad_pic_list");
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        // Built fresh and written back at the end, so entries for ads no longer served are
        // dropped. A null or empty adslist leaves an empty list in the cache.
        List<FullAdsCacheBean> newCacheList = new ArrayList<>();
        /*
         * 请求网络中的图片
         */
        if (adslist != null && adslist.size() > 0) {
            for (int i = 0; i < adslist.size(); i++) {
                String fullAdUrl = adslist.get(i).getUrl();
                if (!TextUtils.isEmpty(fullAdUrl)) {
                    FullAdsCacheBean cacheBean;
                    // Entries are matched by index i, not by URL. Positions beyond the old list
                    // get a new empty bean.
                    if (i < cacheList.size()) {
                        cacheBean = cacheList.get(i);
                    } else {
                        cacheBean = new FullAdsCacheBean();
                    }
                    newCacheList.add(cacheBean);
                    /*
                     * 没有预加载全屏图片或者没有在sd卡上发现预下载的图片，则需要下载图片
                     */
                    if (!fullAdUrl.equals(cacheBean.getKey()) || !isFileExists(cacheBean.getLocalPath())) {
                        try {
                            File resource = null;
                            if (checkUrlIsGif(fullAdUrl)) {
                                resource = GifImageLoader.getInstance().downloadFile(fullAdUrl);
                            } else {
                                resource = ImageLoader.getInstance().loadFile(AppEngine.getApplication(), fullAdUrl).get();
                            }
                            if (resource != null) {
                                AppLog.debug("mumu", "Download Full ad success:" + resource.getAbsolutePath());
                                cacheBean.setKey(fullAdUrl);
                                cacheBean.setLocalPath(resource.getAbsolutePath());
                            } else {
                                // A null result leaves the bean's old key and path in place, so
                                // the next call compares against them and retries.
                                AppLog.error("mumu", "DownLoad Fail:localFile is NULL");
                            }
                        } catch (Exception e) {
                            AppLog.error("mumu", "DownLoad Fail:" + e.getMessage());
                            // Storing the URL with a null path still forces a retry next time,
                            // because isFileExists(null) is false.
                            cacheBean.setKey(fullAdUrl);
                            cacheBean.setLocalPath(null);
                        }
                    } else {
                        AppLog.debug("mumu", "No need download Full ad pic!");
                    }
                }
            }
        }
    /*
     * 更新缓存中全屏图片的预下载信息
     */
        AppCache.put("full_ad_pic_list", newCacheList);

    }

    /**
     * 缓存中的全屏广告图片是否真的存在
     *
     * @param localFile 全屏广告图片的本地路径
     */
    public static boolean isFileExists(String localFile) {
        return !TextUtils.isEmpty(localFile) && new File(localFile).exists();
    }

    /**
     * 监测全屏广告的Url是否是gif动图
     *
     * @param fullAdUrl 全屏广告图片url
     */
    public static boolean checkUrlIsGif(String fullAdUrl) {
        // The suffix test is case-sensitive, so ".GIF", or a query string after ".gif", goes to
        // the plain image loader.
        return !TextUtils.isEmpty(fullAdUrl) && fullAdUrl.endsWith(".gif");
    }

}
