/*
 * Shows a small dialog-styled screen where the user picks a photo source and reports the outcome
 * through PhotoSelectManager. launch() opens it, and a tap on one of the two choices first asks
 * for permissions through RXPermissionManager. Once permission is granted, ImagePicker starts
 * either the camera or the gallery. onActivityResult() turns the returned Uri into a file path and
 * emits it. The only state kept on the screen is photoUri, the camera's output Uri. It is saved in
 * onSaveInstanceState and restored in onCreate, so a recreated activity can still find the photo
 * after the camera returns.
 */
package net.dravoza.app.aftersales.gui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.permissions.RXPermissionManager;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ImagePicker;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.PhotoSelectManager;

import rx.functions.Action1;

/**
 * Dialog-styled screen offering camera or album. It reports one result through
 * PhotoSelectManager's result subject: an image path on success, "1" on failure, or "2" when the
 * user backs out. Each reporting path then calls onCompleted() on the subject.
 */
public class PhotoSelectDialogActivity extends Activity implements View.OnClickListener {
    /*拍照的照片路径*/
    private Uri photoUri;

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when the given Context is not an Activity, such as an
     * Application context; without it startActivity throws.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PhotoSelectDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera Uri saved by onSaveInstanceState. Without it, a camera result that
        // reaches a recreated instance would find photoUri null.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.photo_select_dialog);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing 0 for both animations suppresses the system transition, so the dialog appears
        // without a slide.
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the closing animation as well; it has to be called after super.finish() to
        // take effect.
        overridePendingTransition(0, 0);
    }

    private void initView() {
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.photo_select_dialogContent);
        // The outer layout gets the same listener, and onClick treats a tap on it as a dismissal.
        mainLayout.setOnClickListener(this);
        /*自由控制宽度*/
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.photo_select_dialogLy);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // The dialog is the screen width minus 26dp on each side. For example, on a 1080px-wide
        // screen at density 3, 26dp is 78px, giving a width of 1080 - 156 = 924px.
        layoutParams.width = AppUtils.getWidth() - AppUtils.dipToPx(26.0F) * 2;
        contentLayout.setLayoutParams(layoutParams);

        TextView tvTake = (TextView) findViewById(R.id.photo_select_take);
        TextView tvAlbum = (TextView) findViewById(R.id.photo_select_gallery);

        tvTake.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.photo_select_take) {
            // The camera path needs mounted external storage; otherwise only a toast is shown and
            // nothing is emitted, so the dialog stays open.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                checkPermission();
            } else {
                ToastUtils.showToast("没有检测到SD卡,无法拍照");
            }
        } else if (view.getId() == R.id.photo_select_gallery) {
            openGallery();
        } else if (view.getId() == R.id.photo_select_dialogContent) {
            // A tap on the outer area dismisses the dialog the same way as back: "2" is emitted,
            // then onCompleted().
            finish();
            // finish() only schedules the close, so the emission and completion below still run on
            // this instance.
            PhotoSelectManager.getInstance().getResultSubject().onNext("2");
            PhotoSelectManager.getInstance().getResultSubject().onCompleted();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PhotoSelectManager.getInstance().getResultSubject().onNext("2");
        PhotoSelectManager.getInstance().getResultSubject().onCompleted();
    }

    /**
     * 检查拍照权限
     */
    private void checkPermission() {
        // Camera and read-storage permissions are requested together. The raw Action1 receives the
        // combined result as an Object, which is cast to Boolean.
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE})
                .compose(RXPermissionManager.getInstance(this).defultHandler(this))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object granted) {
                        handleCameraResult((Boolean) granted);
                    }

                    public void handleCameraResult(Boolean granted) {
                        if (granted) {
                            // The Uri returned by takePhoto() is kept because the camera result
                            // intent is not read for request code 1; onActivityResult resolves the
                            // path from this field instead.
                            photoUri = new ImagePicker(PhotoSelectDialogActivity.this).takePhoto();
                        } else {
                            ToastUtils.showToast("没有照相机权限,无法拍照");
                            PhotoSelectDialogActivity.this.finish();
                            // A denied permission counts as a failure ("1"), not a cancellation.
                            PhotoSelectManager.getInstance().getResultSubject().onNext("1");
                            PhotoSelectManager.getInstance().getResultSubject().onCompleted();
                        }
                    }
                });
    }

    private void openGallery() {
        // The gallery only needs read access. Unlike the camera path, nothing is stored here,
        // because the picked Uri arrives in the result intent.
        RXPermissionManager.getInstance(this).requestForPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .compose(RXPermissionManager.getInstance(this).defultHandler(this))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object granted) {
                        handleGalleryResult((Boolean) granted);
                    }

                    public void handleGalleryResult(Boolean granted) {
                        if (granted) {
                            new ImagePicker(PhotoSelectDialogActivity.this).pickFromGallery();
                        } else {
                            ToastUtils.showToast("应用没有读取SD卡权限，请至设置中开启");
                            PhotoSelectDialogActivity.this.finish();
                            PhotoSelectManager.getInstance().getResultSubject().onNext("1");
                            PhotoSelectManager.getInstance().getResultSubject().onCompleted();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1: camera, 2: gallery (the picked image comes back in the intent)
        if (resultCode == Activity.RESULT_OK && (requestCode == 2 || requestCode == 1)) {
            if (requestCode == 2) {
                // If the gallery intent carries no data, photoUri keeps its previous value, which
                // may be null, and getImagePath decides the outcome.
                if (data != null && data.getData() != null) {
                    photoUri = data.getData();
                }
            }
            String path = new ImagePicker(this).getImagePath(photoUri);
            // An empty or null path is reported as a failure ("1") with a toast rather than
            // emitted as a path.
            if (!TextUtils.isEmpty(path)) {
                PhotoSelectManager.getInstance().getResultSubject().onNext(path);
            } else {
                ToastUtils.showToast("选择图片文件出错");
                PhotoSelectManager.getInstance().getResultSubject().onNext("1");
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            PhotoSelectManager.getInstance().getResultSubject().onNext("2");
        } else {
            PhotoSelectManager.getInstance().getResultSubject().onNext("1");
        }
        // Each branch above emits exactly one value before onCompleted() and finish().
        PhotoSelectManager.getInstance().getResultSubject().onCompleted();
        finish();
    }
}
