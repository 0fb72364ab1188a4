/*
 * Saves a remote picture to the app's external cache and to the gallery. download loads the bitmap
 * through ImageLoader, and when it arrives checkPermissionAndSave asks for WRITE_EXTERNAL_STORAGE.
 * On a granted result, saveBitmap writes a PNG on an io thread; back on the main thread it shows a
 * toast, inserts the file into the gallery and reports true. Load failures, a refused permission
 * and write errors each show a toast and report false instead. Results go to whatever MaybeEmitter
 * ImageSaveRequest currently holds, if any, which is how a caller waiting on a Maybe learns the
 * outcome.
 */
package net.dravoza.app.goodDetail.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.permissions.RXPermissionManager;
import com.base.app.utils.ToastUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;

import net.dravoza.app.share.launcher.ShareImageHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ImageDownloader {
    /**
     * Computed once, when the class is first loaded, so AppEngine's application must already exist
     * by then; every saved file lands in this folder.
     */
    public static final String imageCacheDir = AppEngine.getApplication().getExternalCacheDir() + "/dravoza/app/img/";
    private static ImageDownloader instance;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    public void download(Context context, String url) {
        ImageLoader.getInstance().loadBitmap(context, url, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A null bitmap does nothing: no toast and no result for the emitter.
                if (resource != null) {
                    checkPermissionAndSave(context, resource, url);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Reports false to the waiting emitter, if any, before showing the failure toast.
                super.onLoadFailed(e, errorDrawable);
                if(ImageSaveRequest.getInstance().getEmitter() != null){
                    ImageSaveRequest.getInstance().getEmitter().onSuccess(false);
                }
                ToastUtils.showShortToast("图片保存失败,请稍候重试");
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }
        });
    }

    private void saveBitmap(final Context context, final Bitmap bitmap, final String url) {
        // getFileName never returns empty, so this check always passes and the folder is created
        // when it is missing.
        String fileName = getFileName(url);
        if (!TextUtils.isEmpty(fileName)) {
            File fileDirs = new File(imageCacheDir);
            if (!fileDirs.exists()) {
                fileDirs.mkdirs();
            }
        }
        final File imageFile = new File(imageCacheDir,
                fileName);
        // A file with the same name is deleted first, so a newer save of the same picture replaces
        // it.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // Writing runs on the io scheduler and the callbacks run on the main thread, which is
        // where the toasts and the gallery insert happen.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // If writing throws, the error is passed on, so the failure toast appears and the
                // emitter gets false.
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality argument 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleSaved((Boolean) o);
            }

            // Only ever receives true, since the writer emits nothing else. It shows the toast
            // with the folder, inserts the file into the gallery under fileName and reports true.
            public void handleSaved(Boolean aBoolean) {
                ToastUtils.showLongToast("图片保存成功，图片保存在" + imageCacheDir);
                ShareImageHelper.getInstance().insertImageToGallery(context.getApplicationContext(), imageFile, fileName);
                if(ImageSaveRequest.getInstance().getEmitter() != null){
                    ImageSaveRequest.getInstance().getEmitter().onSuccess(true);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                handleSaveError((Throwable) o);
            }

            public void handleSaveError(Throwable throwable) {
                if(ImageSaveRequest.getInstance().getEmitter() != null){
                    ImageSaveRequest.getInstance().getEmitter().onSuccess(false);
                }
                ToastUtils.showShortToast("图片保存失败,请稍候重试");
            }
        });
    }

    /**
     * Takes everything from the last slash, keeping the slash, and drops any query: img/b.jpg?w=1
     * gives /b.jpg. A URL with no slash makes substring(-1) throw, and an empty URL yields
     * nothing; both fall back to the current time in milliseconds plus .png.
     */
    private String getFileName(String url) {
        String fileName = "";
        try {
            if (!TextUtils.isEmpty(url)) {
                fileName = url.substring(url.lastIndexOf("/"));
                if (fileName.contains("?")) {
                    fileName = fileName.split("\\?")[0];
                }
            }
        } catch (Exception e) {
            fileName = "";
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = System.currentTimeMillis() + ".png";
        }
        return fileName;
    }


    private void checkPermissionAndSave(final Context context, final Bitmap bitmap, final String url) {
        // Asks for storage permission on every save, just before writing. The result arrives as an
        // Integer code in the callback below.
        RXPermissionManager.getInstance(context).requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only result 1 saves. Every other value shows the same toast and sends
                        // false to the emitter.
                        if (integer.intValue() == 1) {
                            saveBitmap(context, bitmap, url);
                        } else {
                            if(ImageSaveRequest.getInstance().getEmitter() != null){
                                ImageSaveRequest.getInstance().getEmitter().onSuccess(false);
                            }
                            ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        }
                    }
                });
    }


}
