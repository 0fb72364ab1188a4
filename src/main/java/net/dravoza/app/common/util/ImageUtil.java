/*
 * Compresses image files for upload or storage, and saves bitmaps to the app's external cache.
 * compress reads only the bounds first, fits the image into a maximum box while keeping its aspect
 * ratio, decodes with a sample size, scales to the exact target and applies the EXIF rotation. It
 * then lowers JPEG quality in steps of 10 until the output fits a KB limit. compressImage writes
 * that output to a cache file, and compressImageToBase64 returns it as Base64; both return null
 * when compress does. saveBitmapToSD asks for storage permission before saveBitmap writes a PNG
 * and registers it with the media store.
 */
package net.dravoza.app.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.base.app.AppEngine;
import com.base.ib.permissions.RXPermissionManager;
import com.base.app.utils.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

import rx.functions.Action1;

public class ImageUtil {

    private static final String TAG = "ImageUtil";

    /**
     * Picks the largest unit whose value exceeds 1 and prints two decimals: 1536 gives 1.50 KB,
     * while exactly 1024 is not above 1 KB and prints 1024.00 Bytes.
     */
    public static String formatFileSize(long size) {
        double kiloByte = size / 1024.0;
        double megaByte = size / 1024.0 / 1024.0;
        double gigaByte = size / 1024.0 / 1024.0 / 1024.0;
        double teraBytes = size / 1024.0 / 1024.0 / 1024.0 / 1024.0;

        DecimalFormat df = new DecimalFormat("0.00");

        String resultBuffer;
        if (teraBytes > 1) {
            resultBuffer = df.format(teraBytes);
            return resultBuffer + " TB";
        } else if (gigaByte > 1) {
            resultBuffer = df.format(gigaByte);
            return resultBuffer + " GB";
        } else if (megaByte > 1) {
            resultBuffer = df.format(megaByte);
            return resultBuffer + " MB";
        } else if (kiloByte > 1) {
            resultBuffer = df.format(kiloByte);
            return resultBuffer + " KB";
        } else {
            resultBuffer = df.format((double) size);
            return resultBuffer + " Bytes";
        }
    }

    public static String compressImage(String filePath) {
        // Defaults: fit within 1080x1920 pixels and aim for at most 200 KB.
        return compressImage(filePath, 1080, 1920, 200);
    }

    public static String compressImageToBase64(String filePath) {
        return compressImageToBase64(filePath, 1080, 1920, 200);
    }


    public static String compressImageToBase64(String filePath, int maxWidth, int maxHeight, int maxSize) {
        ByteArrayOutputStream baos;
        baos = compress(filePath, maxWidth, maxHeight, maxSize);
        if (baos == null) {
            return null;
        }

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static String compressImage(String filePath, int maxWidth, int maxHeight, int maxSize) {
        ByteArrayOutputStream baos;
        baos = compress(filePath, maxWidth, maxHeight, maxSize);
        if (baos == null) {
            return null;
        }

        // The output file takes the source file's name inside one shared cache folder, so two
        // sources with the same name write to the same path.
        String thumbFilePath = getOutputFileName(filePath);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
            fos = new FileOutputStream(thumbFilePath);
            bos = new BufferedOutputStream(fos);
            bos.write(baos.toByteArray());
            bos.flush();
        } catch (FileNotFoundException e) {
            // A failure to open or write the file returns null instead of a path, and the finally
            // block still closes the byte buffer and the file stream.
            return null;
        } catch (IOException ioe) {
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return thumbFilePath;
    }


    public static ByteArrayOutputStream compress(String filePath, int maxWidth, int maxHeight, int maxSize) {
        //读取图片属性
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只解析图片的大小
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(filePath, options);

        //原始图片的宽高
        float realWidth = options.outWidth;
        float realHeight = options.outHeight;

        float newWidth = maxWidth;
        float newHeight = maxHeight;//设置大小
        float be1 = realWidth / realHeight;//宽高比
        float be2 = newWidth / newHeight;
        // Only an image larger than the box is shrunk: the limiting side stays at the maximum and
        // the other side follows the image's ratio. For example, 3000x3000 in 1080x1920 gives
        // be1=1.0 > be2=0.5625, so the height becomes 1080/1.0 and the target is 1080x1080.
        // Smaller images keep their own size.
        if (realWidth > newWidth || realHeight > maxHeight) {//图片宽或者高大于最大值

            if (be1 < be2) {
                newWidth = newHeight * be1;
            } else if (be1 > be2) {
                newHeight = newWidth / be1;
            }
        } else {
            newWidth = realWidth;
            newHeight = realHeight;
        }

        // The sample size shrinks the decode by a whole factor before the exact scaling, which
        // saves memory; for the 3000x3000 example both ratios round to 3.
        int inSampleSize = computSampleSize(options, newWidth, newHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;

        Bitmap bm = null;
        try {
            // An OutOfMemoryError is caught and leaves bm null, which makes compress return null.
            bm = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        if (bm == null) {
            return null;
        }

        // createScaledBitmap can return the same object, so the source is recycled only when a new
        // bitmap was made.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, (int) newWidth, (int) newHeight, true);
        if (scaledBitmap != bm) {
            bm.recycle();
        }

        try {
            // 读取图片旋转角度
            ExifInterface exif = new ExifInterface(filePath);
            int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();
            // Orientation values other than 90, 180 and 270 leave the matrix as identity, so the
            // image is copied unrotated.
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90f);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180f);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270f);
            }

            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        int length = baos.toByteArray().length;

        // Quality steps from 100 down by 10 while the size in whole KB exceeds maxSize. Integer
        // division means 205,823 bytes counts as 200 KB and passes a limit of 200. The loop stops
        // at quality 0 even if the output is still too big, so the limit is a target rather than a
        // guarantee.
        while (length / 1024 > maxSize) {
            baos.reset();
            quality = Math.max(0, quality - 10);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            length = baos.toByteArray().length;

            if (quality == 0) {
                break;
            }
        }
        // The returned stream holds the encoded JPEG bytes, so the bitmap is no longer needed once
        // compression ends.
        scaledBitmap.recycle();

        return baos;
    }

    private static String getOutputFileName(String filePath) {
        File file = new File(filePath);
        File mediaPhotoDir = new File(AppEngine.getApplication().getExternalCacheDir().getPath(), "compressor/Images");

        // mkdirs creates the whole nested compressor/Images path on first use.
        if (!mediaPhotoDir.exists()) {
            mediaPhotoDir.mkdirs();
        }

        return mediaPhotoDir.getAbsolutePath() + File.separator + file.getName();
    }

    private static int computSampleSize(BitmapFactory.Options options, float newWidth, float newHeight) {
        float realWidth = options.outWidth;
        float realHeight = options.outHeight;

        // Stays 1 when the image already fits the target.
        int inSampleSize = 1;
        if (realWidth > newWidth || realHeight > newHeight) {
            int widthRatio = Math.round(realWidth / newWidth);
            int heightRatio = Math.round(realHeight / newHeight);
            inSampleSize = Math.min(widthRatio, heightRatio);
        }


        return inSampleSize;
    }


    public static void saveBitmapToSD(final Context mContext, final Bitmap bitmap, final String name) {
        // Permission is requested through the application context. The callback saves with a toast
        // only when the result is 1, and every other value shows the same no-permission toast.
        RXPermissionManager.getInstance(mContext.getApplicationContext()).requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).compose(RXPermissionManager.getInstance(mContext).defultHandlerNoDialog())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 1) {
                            saveBitmap(bitmap, name, true);
                        } else if (integer == 2) {
                            ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        } else {
                            ToastUtils.showLongToast("应用没有写入SD卡权限，请至设置中开启");
                        }
                    }
                });
    }

    /**
     * 保存图片
     *
     * @param bitmap   bitmap
     * @param name     文件名
     * @param showToast 是否显示提示
     */
    public static void saveBitmap(Bitmap bitmap, String name, boolean showToast) {
        File file;
        String path = AppEngine.getApplication().getExternalCacheDir() + "/dravoza/app/img/";
        try {
            //创建保存目录
            if (!TextUtils.isEmpty(name)) {
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }

            file = new File(path, name);
            // An existing file with the same name is deleted first, so the new PNG replaces it.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument does not shrink the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

            // insertImage adds the picture to the media store, and the scan broadcast makes the
            // saved file itself visible to media apps.
            MediaStore.Images.Media.insertImage(AppEngine.getApplication().getContentResolver(), file.getAbsolutePath(), name, null);
            Uri uri = Uri.fromFile(file);
            AppEngine.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (showToast) {
                ToastUtils.showLongToast("图片保存成功，图片保存在" + path);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShortToast("图片保存失败,请稍候重试");
        }
    }
}
