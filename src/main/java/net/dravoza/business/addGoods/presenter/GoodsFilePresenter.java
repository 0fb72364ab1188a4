/*
 * Runs batch goods import for a screen behind GoodsListView. loadGoodsTemplate and uploadGoodsFile
 * follow the same path: an optional loading layer, a request composed with the content-layout
 * helper, then layer 1 and an action or a toast chosen by the http error and the "1000" code. File
 * picking is split in two steps. requestReadPermissionAndPickFile starts the system picker with
 * PICK_FILE_REQUEST, the host activity receives the result, and getFilePath turns the returned Uri
 * into a readable path for uploadGoodsFile, trying queryLocalPath first.
 */
package net.dravoza.business.addGoods.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.addGoods.model.GoodsUploadModel;
import net.dravoza.business.addGoods.model.TemplateModel;
import net.dravoza.business.addGoods.view2.GoodsListView;

import rx.functions.Action1;

/**
 * Batch import of goods by file: fetches the template's address (goods/down_template) and opens
 * it, picks a local file and uploads it (goods/upload_goods).
 */
public class GoodsFilePresenter extends ActivityLifecycleBinder {

    /**
     * The request code the host activity's result handling must match to know a result comes from
     * this picker.
     */
    public static final int PICK_FILE_REQUEST = 21;
    private GoodsListView view;

    public GoodsFilePresenter(RxActivity activity, GoodsListView view) {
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

    /**
     * The template is a file on the server: its address is opened with the system's viewer,
     * which downloads it.
     */
    public void loadGoodsTemplate(boolean showLoading) {
        // Layer 0 is the loading state; callers pass false to keep the current screen while the
        // request runs.
        if (showLoading) {
            view.setLayer(0);
        }
        TemplateModel.downloadTemplate()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.setLayer(1);
                        // When this returns true the http error is taken as reported, and nothing
                        // more is done, so the user never gets a second toast.
                        if (ContentLayoutHelper.showErrorToast(bean.getMsg(), bean.getHttpCode())) {
                            return;
                        }
                        String url = bean.getOfType("data");
                        // Success needs both code "1000" and a non-empty address; in every other
                        // case the server's message is shown.
                        if ("1000".equals(bean.getCode()) && !TextUtils.isEmpty(url)) {
                            try {
                                // If no app handles ACTION_VIEW for this address, startActivity
                                // throws and the catch shows the address in a toast instead.
                                view.getData().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception e) {
                                ToastUtils.showToast("模板地址：" + url);
                            }
                        } else {
                            ToastUtils.showToast(bean.getMsg());
                        }
                    }
                });
    }

    public void requestReadPermissionAndPickFile() {
        final RxActivity activity = view.getData();
        RXPermissionManager.getInstance(activity).requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .compose(RXPermissionManager.getInstance(activity).defultHandler(activity))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object granted) {
                        // The permission result arrives as an Object and is cast to Boolean; false
                        // leads to a toast pointing to the settings.
                        if ((Boolean) granted) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            // Any MIME type is accepted, and CATEGORY_OPENABLE limits the choice
                            // to Uris that can be opened as a stream, which the copy in
                            // getFilePath relies on.
                            intent.setType("*/*");
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            activity.startActivityForResult(intent, PICK_FILE_REQUEST);
                        } else {
                            ToastUtils.showToast("应用没有读取SD卡权限，请至设置中开启");
                        }
                    }
                });
    }

    /**
     * A path the uploader can read: the file's own path when the provider tells it, else a copy
     * of the content in the cache folder. null on failure.
     */
    public String getFilePath(Context context, Uri uri) {
        String path = queryLocalPath(uri);
        // A path from the provider is used only if the file can really be read; otherwise the
        // content is copied.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        // Name of the cache copy when the provider gives no usable display name.
        String name = "upload_goods_file";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // getName keeps only the last part of the display name and "." and ".." are
                // refused, so the copy always lands directly in the cache folder; for example
                // "a/../b.xls" becomes "b.xls".
                String display = new File(cursor.getString(0)).getName();
                if (!TextUtils.isEmpty(display) && !".".equals(display) && !"..".equals(display)) {
                    name = display;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        // The same name reuses the same cache file and FileOutputStream truncates it, so picking
        // "goods.xls" twice overwrites the first copy.
        File file = new File(context.getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed here so that an error while closing reaches the catch and returns null rather
            // than the path of a partial file; the finally block then closes both streams again
            // quietly on every exit.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // A null stream, a missing provider or any read or write error all end here.
            return null;
        } finally {
            AppUtils.closeQuietly(out);
            AppUtils.closeQuietly(in);
        }
    }

    /**
     * The path of a file: or media Uri (the MediaStore DATA column); null when there is none.
     */
    public String queryLocalPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Providers without a DATA column either throw or give no row, and both cases return
            // null.
            cursor = view.getData().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public void uploadGoodsFile(boolean showLoading, String filePath) {
        if (showLoading) {
            view.setLayer(0);
        }
        // The upload name is the last part of the path; for example ".../cache/goods.xls" is sent
        // as "goods.xls".
        GoodsUploadModel.uploadFile(filePath, new File(filePath).getName())
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean bean) {
                        view.setLayer(1);
                        if (!ContentLayoutHelper.showErrorToast(bean.getMsg(), bean.getHttpCode())) {
                            // Code "1000" shows a fixed success toast; any other code shows the
                            // server's message.
                            ToastUtils.showToast("1000".equals(bean.getCode()) ? "上传成功" : bean.getMsg());
                        }
                    }
                });
    }
}
