/*
 * Wraps Glide behind one shared instance for three jobs: showing a url in an ImageView, decoding a
 * url into a Bitmap handed to a Glide Target, and downloading the full-size source into Glide's
 * disk cache as a File future. init should run before the first request. It is the only place the
 * disk cache location and size are applied, and its Glide.get call builds the Glide singleton with
 * whatever setup is in place at that moment. The alias region only forwards to the four primary
 * methods.
 */
package com.base.ib.imageLoader;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Glide 的封装: url 显示到 ImageView, url 取 Bitmap, url 下载成文件
 */
public class ImageLoader {

    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes, the upper bound for the LRU disk cache created in
     * init.
     */
    private static final int DISK_CACHE_SIZE = 250 * 1024 * 1024;
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** cacheDir 为空时用 Glide 默认的磁盘缓存目录 */
    public void init(Application app, String cacheDir) {
        // Glide.setup only has an effect before Glide is first built, so it is skipped when a
        // setup already exists. An empty or null cacheDir keeps the default cache.
        if (!TextUtils.isEmpty(cacheDir) && !Glide.isSetup()) {
            Glide.setup(new GlideBuilder(app).setDiskCache(new DiskLruCacheFactory(cacheDir, DISK_CACHE_SIZE)));
        }
        // Builds Glide now rather than on the first image request, so the configured cache is in
        // place from startup.
        Glide.get(app);
    }

    /** type: the callers' kind of default picture (0, 3, 16, 17), not a drawable id */
    public void displayImage(Context context, String url, int type, ImageView view) {
        displayImage(context, url, 0, 0, view);
    }

    public void displayImage(Context context, String url, int placeholderRes, int errorRes, ImageView view) {
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so later requests for the same url at another size can skip the network.
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(view);
    }

    public void loadBitmap(Context context, String url, Target<Bitmap> target) {
        // asBitmap makes Glide decode to a static Bitmap, which the target then receives through
        // its Glide callbacks.
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    /** 下载原图到磁盘缓存, get() 阻塞到下载完成 */
    public Future<File> downloadFile(Context context, String url) {
        // SIZE_ORIGINAL in both dimensions stores the image without resizing. Because get() on the
        // returned Future blocks, it belongs off the main thread.
        return Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    //region 别名
    public void loadImage(Context context, String url, int placeholderRes, ImageView view) {
        displayImage(context, url, placeholderRes, view);
    }

    public void display(Context context, String url, int placeholderRes, ImageView view) {
        displayImage(context, url, placeholderRes, view);
    }

    public void load(Context context, String url, int placeholderRes, ImageView view) {
        displayImage(context, url, placeholderRes, view);
    }

    public void displayImageWithType(Context context, String url, int placeholderRes, ImageView view) {
        displayImage(context, url, placeholderRes, view);
    }

    public void display(Context context, String url, int placeholderRes, int errorRes, ImageView view) {
        displayImage(context, url, placeholderRes, errorRes, view);
    }

    public void loadImage(Context context, String url, Target<Bitmap> target) {
        loadBitmap(context, url, target);
    }

    public void display(Context context, String url, Target<Bitmap> target) {
        loadBitmap(context, url, target);
    }

    public void load(Context context, String url, Target<Bitmap> target) {
        loadBitmap(context, url, target);
    }

    public Future<File> downloadImage(Context context, String url) {
        return downloadFile(context, url);
    }

    public Future<File> loadFile(Context context, String url) {
        return downloadFile(context, url);
    }
    //endregion
}
