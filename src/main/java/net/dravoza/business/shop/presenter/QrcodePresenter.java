/*
 * Drives the shop QR code screen. The launching intent's type extra picks which code to request,
 * the bitmap is produced off the main thread and shown by the view, and a bitmap can be written to
 * external storage as a PNG and added to the gallery. openQrcode starts the screen, the
 * constructor reads the type back, and onCreate triggers the first load. The view's layer is set
 * to 0 before loading, 1 once a bitmap is shown, and 3 on any failure.
 */
package net.dravoza.business.shop.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import net.dravoza.app.share.launcher.ShareImageHelper;
import net.dravoza.business.common.Router;
import net.dravoza.business.shop.gui.ShopQrcodeActivity;
import net.dravoza.business.shop.model.QrcodeModel;
import net.dravoza.business.shop.view.QrcodeView;
import net.dravoza.business.start.AppManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class QrcodePresenter extends ActivityLifecycleBinder {

    private QrcodeView view;
    /**
     * Defaults to 1, the same fallback the constructor uses when the intent carries no type extra.
     */
    private int type = 1;

    public QrcodePresenter(RxActivity ctx , QrcodeView view) {
        super(ctx);
        this.view = view;
        type = view.getData().getIntent().getIntExtra("type",1);
    }

    /**
     * Static so the screen can be opened without a presenter. The type put here is what the new
     * screen's presenter reads in its constructor.
     */
    public static void openQrcode(int type){
        Intent data = Router.createIntent(ShopQrcodeActivity.class.getName());
        data.putExtra("type",type);
        Router.startActivity(data);
    }

    public int getType() {
        return type;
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
        loadQrcode();
    }

    public void loadQrcode(){
        view.setLayer(0);
        // Generation is subscribed on the IO scheduler and observed on the main thread, so both
        // callbacks can touch the view directly.
        QrcodeModel.createQrcode(type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//在主线程中处理UI
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleBitmap((Bitmap) o);
                    }
                    public void handleBitmap(Bitmap bitmap) {
                        // A null bitmap is treated like an error: it leaves layer 3 set and shows
                        // the same failure toast.
                        if(bitmap!=null) {
                            view.setLayer(1);
                            view.showQrcode(bitmap);
                        }else{
                            view.setLayer(3);
                            ToastUtils.showToast("二维码生成失败");
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }
                    public void handleError(Throwable throwable) {
                        view.setLayer(3);
                        throwable.printStackTrace();
                        ToastUtils.showToast("二维码生成失败");
                    }
                });
    }

    /**
     * Does nothing for a null bitmap. The file goes into the app's directory under external
     * storage and replaces any file of the same name. PNG is lossless, so the quality value of 100
     * has no effect.
     */
    public void saveBitmap( Bitmap bitmap , String path) {
        if(bitmap!=null) {
            FileOutputStream fileOutputStream = null;
            String MyDir = Environment.getExternalStorageDirectory().getPath() + File.separator + AppManager.getAppDir() + File.separator;
            try {
                // The directory is only created when a non-empty file name is given.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(MyDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                }
                File myFile = new File(MyDir, path);
                if (myFile.exists()) {
                    myFile.delete();
                }
                fileOutputStream = new FileOutputStream(myFile);
                // The inner finally closes the stream even when compressing fails, before the
                // outer catch shows the failure toast.
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                ToastUtils.showLongToast("图片保存成功，图片保存在" + MyDir);
                ShareImageHelper.getInstance().insertImageToGallery(view.getData(),myFile, path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.showShortToast("图片保存失败,请稍候重试");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast("图片保存失败,请稍候重试");
            }
        }
    }
}
