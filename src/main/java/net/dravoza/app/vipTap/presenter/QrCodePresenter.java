/*
 * Fetches a QR code bean for a view and saves a bitmap to external storage. loadQrCode runs once
 * from onCreate and can be called again; depending on the response it moves the content layout
 * from layer 0 to the content, the empty view, the error view or layer 3. saveBitmap goes through
 * saveBitmapToSD, which requests write-storage permission and calls writeBitmapFile only when the
 * result is 1. writeBitmapFile writes a PNG under the app's external cache directory, inserts it
 * into the media store, broadcasts a media scan and toasts the outcome.
 */
package net.dravoza.app.vipTap.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.QrCodeApi;
import net.dravoza.app.vipTap.model.bean.QrCodeBean;
import net.dravoza.app.vipTap.view2.QrCodeView;

import rx.functions.Action1;

/**
 * 描述：二维码
 */
public class QrCodePresenter extends ActivityLifecycleBinder{

    private QrCodeView view;

    public QrCodePresenter(RxActivity activity, QrCodeView qrCodeView) {
        super(activity);
        this.view = qrCodeView;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadQrCode();
    }

    /**
     * No subscription is stored, unlike the list presenters, so repeated calls each run their own
     * request to completion.
     */
    public void loadQrCode(){
        view.setLayer(0);
        QrCodeApi.getQrCode()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getData()))

                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        // When setContentLayer returns true for the HTTP code, the body is ignored
                        // and layer 3 is shown. Otherwise, code "1000" with a non-empty bean shows
                        // the QR code, and any other code gets the error view.
                        if(!ContentLayoutHelper.setContentLayer(view.getContentLayout(),bean.getHttpCode())){
                            if ("1000".equals(bean.getCode())){
                                QrCodeBean qrCodeBean=(QrCodeBean)bean.getOfType("data");
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(),bean.getMsg(),qrCodeBean)){
                                    view.setLayer(1);
                                    view.showQrCode(qrCodeBean);
                                }
                            }else{
                                ContentLayoutHelper.showErrorView(view.getContentLayout(),bean);
                            }
                        }else{
                            view.setLayer(3);
                        }
                    }
                });
    }

    /**
     * A null bitmap is silently ignored. The view's getData result is used as the Context for the
     * permission request.
     */
    public void saveBitmap(Bitmap bitmap,String fileName){
        if (bitmap!=null){
            saveBitmapToSD(view.getData(),bitmap,fileName);
        }
    }

    /**
     * The permission observable emits an Integer. A value of 1 writes the file; every other value
     * shows the same long toast saying the app lacks permission to write to the SD card.
     */
    public void saveBitmapToSD(Context context,final Bitmap bm,final String fileName) {
        RXPermissionManager
                .getInstance(context)
                .requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 1) {
                            writeBitmapFile(bm, fileName);
                        }else if(integer == 2){
                            ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        }else{
                            ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        }
                    }
                });

    }

    /**
     * The target directory is a fixed relative path under getExternalCacheDir, and the toast on
     * success reports this directory path.
     */
    private void writeBitmapFile(Bitmap bitmap, String fileName) {
        // 首先保存图片
        String appDir = AppEngine.getApplication().getExternalCacheDir() + "/demoapp/app/img/";
        try {
            if (!TextUtils.isEmpty(fileName)) {
                File file = new File(appDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            // An existing file with the same name is deleted first, so the bitmap is written to a
            // fresh file.
            File file = new File(appDir, fileName);
            if (file.exists()) {
                file.delete();
            }
            // The stream is closed in finally, which releases the file handle even when compress
            // or flush throws. The IOException then reaches the catch below. Quality 100 has no
            // effect for PNG, which is lossless.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // 然后将其保存到系统媒体库
            MediaStore.Images.Media.insertImage(AppEngine.getApplication().getContentResolver(), file.getAbsolutePath(), fileName, null);

            Uri uri = Uri.fromFile(file);
            AppEngine.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            ToastUtils.showLongToast("图片保存成功，图片保存在" + appDir);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        }
    }

}
