/*
 * Starts the camera or the gallery from the given Activity and turns a returned content Uri into a
 * file path. takePhoto creates an empty MediaStore image entry first and asks the camera to write
 * into it, so the caller later reads the photo from the returned Uri. Request code 1 marks camera
 * results and 2 marks gallery results in onActivityResult. getImagePath accepts only png, jpg,
 * jpeg or gif paths and reports every failure with a toast and an empty string.
 */
package com.base.app.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

public class ImagePicker {
    private Activity mActivity;
    /**
     * Kept across calls, so a takePhoto that fails before the insert returns the Uri from an
     * earlier call, or null if there was none.
     */
    private Uri photoUri;

    public ImagePicker(Activity activity) {
        mActivity = activity;
    }

    /**
     * FUNC: 系统调用相机
     */
    public Uri takePhoto() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, DateUtils.formatDateTime(System.currentTimeMillis()));
                    // The entry is inserted before launch so that its Uri can be passed as the
                    // output target; its title is the current local date-time.
                    photoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    mActivity.startActivityForResult(intent, 1);
                } else {
                    ToastUtils.showLongToast("调用相机失败");
                }
            } else {
                ToastUtils.showLongToast("内存卡不存在");
            }
        } catch (Exception e) {
            ToastUtils.showLongToast("调用相机失败");
        }

        return photoUri;
    }

    /**
     * 获取 imagePath
     */
    public String getImagePath(Uri uri) {
        String imagePath = "";
        Cursor cursor = null;

        try {
            if (uri != null) {
                // The _data column holds the file path on storage behind the Uri.
                String[] projection = new String[]{"_data"};
                cursor = mActivity.getContentResolver().query(uri, projection, null, null, null);
                String selectedImagePath = "";
                if (cursor != null) {
                    int pic_Column = cursor.getColumnIndexOrThrow("_data");
                    cursor.moveToFirst();
                    selectedImagePath = cursor.getString(pic_Column);

                    // Each accepted suffix is matched in exact case, so a mixed-case name such as
                    // photo.Jpg is rejected.
                    if (selectedImagePath == null
                            || !selectedImagePath.endsWith(".png") && !selectedImagePath.endsWith(".PNG")
                            && !selectedImagePath.endsWith(".jpg") && !selectedImagePath.endsWith(".JPG")
                            && !selectedImagePath.endsWith(".jpeg") && !selectedImagePath.endsWith(".JPEG")
                            && !selectedImagePath.endsWith(".gif") && !selectedImagePath.endsWith(".GIF")) {
                        ToastUtils.showLongToast("选择图片文件出错,格式不支持");
                        return imagePath;
                    }

                    imagePath = selectedImagePath;
                }

                return imagePath;
            }
        } catch (Exception ex) {
            ToastUtils.showLongToast("选择图片文件出错");
            return imagePath;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }

        // Reached only for a null Uri.
        return "";
    }

    /**
     * FUNC: 相册选择
     */
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            try {
                mActivity.startActivityForResult(intent, 2);
            } catch (Exception e) {
                ToastUtils.showLongToast("相册启动失败");
            }
        } else {
            ToastUtils.showLongToast("相册启动失败");
        }
    }
}
