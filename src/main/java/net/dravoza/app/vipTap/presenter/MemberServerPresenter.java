/*
 * Loads member-service data for a "show_type" taken from the launching intent, shows it in a
 * MemberServerView, and saves a given bitmap as a PNG in the app's external cache folder. A save
 * first requests the WRITE_EXTERNAL_STORAGE permission. It then writes the file, adds it to
 * MediaStore and broadcasts a media scan. Load results go through the same content-layout helper
 * steps as the sibling presenters, except that the whole bean is passed to the empty check.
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
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vipTap.model.MemberServiceApi;
import net.dravoza.app.vipTap.model.bean.MemberServerBean;
import net.dravoza.app.vipTap.view2.MemberServerView;

import rx.functions.Action1;

public class MemberServerPresenter extends ActivityLifecycleBinder {


    private MemberServerView view;

    /**
     * Set in onCreate rather than the constructor, so getShowType returns null until onCreate has
     * run.
     */
    private String showType;


    public MemberServerPresenter(RxActivity activity, MemberServerView view) {
        super(activity);
        this.view = view;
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
        showType = view.getData().getIntent().getStringExtra("show_type");
        // A missing or empty extra falls back to "1", so onCreate loads with a non-empty type.
        if (TextUtils.isEmpty(showType)) {
            showType = "1";
        }
        loadData(showType);
    }

    /**
     * The type passed here does not change showType, so getShowType still reports the value chosen
     * in onCreate.
     */
    public void loadData(String type) {
        view.setLayer(0);
        MemberServiceApi.getMemberService(type).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
                            if ("1000".equals(bean.getCode())) {
                                MemberServerBean memberServerBean = bean.getOfType("data");
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), bean.getMsg(), memberServerBean)) {
                                    view.setLayer(1);
                                    view.showMemberServer(memberServerBean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
                            }
                        } else {
                            view.setLayer(3);
                        }
                    }
                });

    }

    public void saveBitmap(final Bitmap bitmap, final String fileName) {
        // A null bitmap is ignored silently, with no permission request and no toast.
        if (null != bitmap) {
            saveBitmapToSD(view.getData(), bitmap, fileName);
        }
    }

    /**
     * 保存图片到SD卡
     */
    public void saveBitmapToSD(Context context, final Bitmap bm, final String fileName) {
        //申请SD卡写入权限
        RXPermissionManager.getInstance(context)
                .requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only result 1 saves the file, and every other result, 2 included, shows
                        // the same missing-permission toast.
                        if (integer == 1) {
                            saveBitmapFile(bm, fileName);
                        } else if (integer == 2) {
                            ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        } else {
                            ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        }
                    }
                });
    }

    /**
     * 保存图片到指定文件夹
     */
    private void saveBitmapFile(Bitmap bitmap, String fileName) {
        String path = AppEngine.getApplication().getExternalCacheDir() + "/dravoza/app/img/";
        try {
            if (!TextUtils.isEmpty(fileName)) {
                File path_file = new File(path);
                if (!path_file.exists()) {
                    path_file.mkdirs();
                }
            }
            File file = new File(path, fileName);
            // Deleting first means that saving twice under one name keeps only the newest image.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // PNG is lossless, so the compressor ignores the quality value 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // The finally block closes the stream even when compress or flush throws.
                fos.close();
            }

            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // Adds the image to the media store with fileName as its title. The broadcast then
            // asks the media scanner to index the file at its own path.
            MediaStore.Images.Media.insertImage(AppEngine.getApplication().getContentResolver(), file.getAbsolutePath(), fileName, null);
            AppEngine.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastUtils.showLongToast("图片保存成功，图片保存在" + path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        }
    }


    public String getShowType() {
        return showType;
    }
}
