/*
 * Singleton helper for building share images. It renders Views to bitmaps, stamps a watermark view
 * onto a source image, crops the user's avatar into a small circle, and encodes text as a QR
 * bitmap. It can also save bitmaps as PNG files and add them to the media gallery. It wraps a
 * named EventBus so share screens can register subscribers and post tagged events. The round
 * avatar loads asynchronously into a field, so init should run ahead of use, and getCircleIcon can
 * return null until the image loader has delivered.
 */
package net.dravoza.app.share.launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.permissions.RXPermissionManager;
import com.base.app.utils.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.share.view.ShareWaterMaskView;

import org.simple.eventbus.EventBus;

import rx.functions.Action1;

public class ShareImageHelper {

    private static ShareImageHelper instance;

    /**
     * Named event bus, used here only through register, unregister and post.
     */
    private EventBus eventBus = new EventBus("share");
    /**
     * Cached 26-pixel round avatar, set from the image-loader callback and null until then.
     */
    private Bitmap circleIcon;

    public static ShareImageHelper getInstance() {
        if (instance == null) {
            instance = new ShareImageHelper();
        }
        return instance;
    }

    /**
     * 进入分享页时预先加载用户圆头像，生成分享图时可直接取用
     */
    public void init(Context context) {
        // Only starts the asynchronous load; the avatar may not be ready when this returns.
        getCircleIcon(context);
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event, String tag) {
        eventBus.post(event, tag);
    }

    /***********************  View Capture        **********************************/
    //view转换Bitmap
    public Bitmap captureView(View view, int w, int h) {
        // A laid-out view's own size wins; w and h are used only when the view reports zero width,
        // such as a view that was never laid out.
        int vw = view.getWidth();
        int vh = view.getHeight();
        if (vw != 0) {
            w = vw;
            h = vh;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    /***********************  Save Image(Boolean是否立即提醒用户图片存储在哪里        **********************************/
    //根据将图片存储到Gallery
    public void saveImage(final Context context, final Bitmap bitmap, final String name, final boolean isNotifyAounce) {
        if (bitmap == null) {
            ToastUtils.showToast("图片为空，保存失败");
            return;
        }
        // Saving needs storage permission; a result of 1 goes on to write the file, and any other
        // result shows the same toast.
        RXPermissionManager.getInstance(context).requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .compose(RXPermissionManager.getInstance(context).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer aInteger) {
                        if (aInteger == 1) {
                            saveImageFile(context, bitmap, name, isNotifyAounce);
                        } else {
                            if (aInteger == 2) {
                                ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                            } else {
                                ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                            }
                        }
                    }
                });
    }

    private void saveImageFile(Context con, Bitmap bmp, String name, boolean isNotifyAounce) {
        if (bmp == null) {
            ToastUtils.showToast("图片为空，保存失败");
            return;
        }
        // Images go under the app's external cache directory, in dravoza/app/img.
        String localCachePath = AppEngine.getApplication().getExternalCacheDir() + "/dravoza/app/img/";
        try {
            if (!TextUtils.isEmpty(name)) {
                File file = new File(localCachePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            File imagefile = new File(localCachePath, name);
            // An existing file with the same name is replaced, so saving twice under one name
            // keeps only the latest image.
            if (imagefile.exists()) {
                imagefile.delete();
            }
            FileOutputStream fos = new FileOutputStream(imagefile);
            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            if (isNotifyAounce) {
                ToastUtils.showLongToast("图片保存成功，图片保存在" + localCachePath);
            }
            // Runs after the stream is closed, so the gallery copy reads a complete PNG.
            insertImageToGallery(con, imagefile, name);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        }
    }

    public void insertImageToGallery(Context con, File imagefile, String name) {
        try {
            // A FileNotFoundException here is only logged, and the scan broadcast below is still
            // sent.
            MediaStore.Images.Media.insertImage(AppEngine.getApplication().getContentResolver(), imagefile.getAbsolutePath(), name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the saved cache file as well.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imagefile);
        intent.setData(uri);
        con.sendBroadcast(intent);
    }

    /***********************  WaterMark     **********************************/
    //将水印View绘制成图片(生成水印)
    public Bitmap createWatermarkBitmap(Context context) {
        ShareWaterMaskView shareWaterMaskView = new ShareWaterMaskView(context);
        // UNSPECIFIED specs let the view take its natural size, and layout applies those bounds so
        // captureView gets the measured dimensions.
        shareWaterMaskView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareWaterMaskView.layout(0, 0, shareWaterMaskView.getMeasuredWidth(), shareWaterMaskView.getMeasuredHeight());
        Bitmap bitmap = null;

        try {
            // Any failure during capture is logged and null is returned.
            bitmap = getInstance().captureView(shareWaterMaskView, shareWaterMaskView.getMeasuredWidth(), shareWaterMaskView.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /***********************  WaterMark     **********************************/
    //绘制水印
    public Bitmap drawWatermark(Bitmap srcBitmap, Bitmap waterMarkBitmap, int x, int y) {
        if (waterMarkBitmap == null) {
            // Without a watermark the result is null, not the unmarked source.
            return null;
        }
        // x is an inset from the right edge, so the watermark's left edge is srcWidth - markWidth
        // - x, e.g. 1080 - 200 - 30 = 850; y is measured from the top.
        return composeBitmap(srcBitmap, waterMarkBitmap, srcBitmap.getWidth() - waterMarkBitmap.getWidth() - x, y);
    }

    private Bitmap composeBitmap(Bitmap bgBitmap, Bitmap fgBitmap, int x, int y) {
        Bitmap mBitmap = null;
        if (bgBitmap != null) {
            // Draws onto a new ARGB bitmap, so neither input bitmap is modified; a null background
            // gives null.
            mBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            canvas.drawBitmap(bgBitmap, 0, 0, null);             //画入底图
            canvas.drawBitmap(fgBitmap, x, y, null);             //画入水印
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return mBitmap;
    }

    /****************************************** 用户圆头像 ******************************************************/
    public Bitmap getCircleIcon(Context context) {
        // Starts a load only while nothing is cached; because the load completes later, this call
        // may still return null.
        if (circleIcon == null) {
            loadCircleIcon(context);
        }
        return circleIcon;
    }

    private void loadCircleIcon(Context context) {
        final String url = UserStorage.getInstance(context).getAvatar();
        try {
            // Only non-null results are kept; a failed load leaves circleIcon null, so the next
            // getCircleIcon call tries again.
            ImageLoader.getInstance().loadBitmap(context, url, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    if (resource != null) {
                        circleIcon = makeCircleIcon(resource);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //把图片变成圆形
    private Bitmap makeCircleIcon(Bitmap bitmap) {
        //将图片大小调整
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        //头像直径(像素)
        int diameter = 26;
        // Separate scale factors stretch any aspect ratio into a 26 by 26 square, e.g. a 100 by 50
        // image scales by 0.26 and 0.52.
        float scaleWidth = ((float) diameter) / width;
        float scaleHeight = ((float) diameter) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        //将变成正方形的图片变成圆形
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect rect = new Rect(0, 0, diameter, diameter);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Clears to transparent, then paints an opaque circle that acts as the mask.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        int radius = diameter / 2;
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps avatar pixels only where the circle was drawn, leaving the corners
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resizedBitmap, rect, rect, paint);

        return output;
    }


    /****************************************** Qr Code  ******************************************************/
    public Bitmap createQrCode(String url, int width, int height) {
        Bitmap bitmap = null;
        try {
            //判断URL合法性
            if (url == null || "".equals(url)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 allows non-ASCII text, H is the highest error-correction level, and a margin
            // of 0 removes the quiet zone so the code fills the bitmap.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter()
                    .encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // Row-major buffer where pixel (x, y) sits at y * width + x, e.g. x 3 and y 2 in a
            // 100-wide image is index 203.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Set modules become opaque black and all others opaque white.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
