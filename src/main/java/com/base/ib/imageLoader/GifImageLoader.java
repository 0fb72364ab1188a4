/*
 * Downloads GIFs into a "gif" folder under a settable cache directory, naming each file by the
 * URL's hash, and shows them with GifDrawable. loadGif downloads on a new thread and delivers the
 * decoded drawable on the view's UI thread; displayGif shows a local file synchronously. Without
 * setCacheDir, the application's cache directory is used.
 */
package com.base.ib.imageLoader;

import android.widget.ImageView;

import com.base.app.AppEngine;
import com.base.app.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;

/**
 * gif 的下载(存到磁盘缓存目录)和显示
 */
public class GifImageLoader {

    public interface GifLoadCallback {
        void onGifLoaded(ImageView view, GifDrawable drawable);
    }

    private static final GifImageLoader INSTANCE = new GifImageLoader();
    /**
     * Null means the application's cache directory is used.
     */
    private String cacheDir;

    public static GifImageLoader getInstance() {
        return INSTANCE;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** 显示本地 gif 文件, 文件不能解码时返回 false */
    public boolean displayGif(ImageView view, String path) {
        try {
            GifDrawable drawable = new GifDrawable(path);
            view.setImageDrawable(drawable);
            drawable.start();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** 同步下载(已缓存则直接返回缓存文件), 失败返回 null */
    public File downloadGif(String url) {
        File dir = new File(cacheDir != null ? cacheDir : AppEngine.getApplication().getCacheDir().getAbsolutePath(), "gif");
        // The name is the URL's hashCode in hex, so a hash of 255 gives "ff.gif"; URLs with equal
        // hash codes map to the same file.
        File file = new File(dir, Integer.toHexString(url.hashCode()) + ".gif");
        // An existing file is returned without a network call; finished downloads reach this name
        // only through the rename below.
        if (file.exists()) {
            return file;
        }
        dir.mkdirs();
        // The thread id in the temp name keeps concurrent downloads of one URL on different
        // threads from writing the same file.
        File tmp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // An HTTP error status makes getInputStream throw IOException, which ends in the catch
            // and returns null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // Returns the final file only if the rename succeeds; otherwise null.
            return tmp.renameTo(file) ? file : null;
        } catch (IOException e) {
            // Removes the partial temp file on any I/O failure.
            tmp.delete();
            return null;
        } finally {
            // Covers streams left open when an exception skipped the explicit closes; closing an
            // already closed stream again has no effect.
            AppUtils.closeQuietly(out);
            AppUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 后台下载后在主线程回调 */
    public void loadGif(final ImageView view, final String url, final GifLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = downloadGif(url);
                // A failed download ends silently, and the callback is never called.
                if (file == null) {
                    return;
                }
                try {
                    final GifDrawable drawable = new GifDrawable(file);
                    // The drawable is decoded on this worker thread, and post runs the callback on
                    // the thread that owns the view.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onGifLoaded(view, drawable);
                        }
                    });
                } catch (IOException e) {
                    // Deleting the undecodable file makes the next call download it again instead
                    // of returning the bad cached copy.
                    file.delete();
                }
            }
        }).start();
    }

    //region 别名
    public void setDiskCacheDir(String cacheDir) {
        setCacheDir(cacheDir);
    }

    public File downloadFile(String url) {
        return downloadGif(url);
    }
    //endregion
}
