/*
 * Lets the user download a goods template and upload a goods file. The download button calls the
 * presenter's loadGoodsTemplate, and the upload button calls requestReadPermissionAndPickFile. The
 * chosen file comes back through onActivityResult, where its Uri is turned into a local path and
 * handed to the presenter for upload.
 */
package net.dravoza.business.addGoods.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.R;
import net.dravoza.business.addGoods.presenter.GoodsFilePresenter;
import net.dravoza.business.addGoods.view2.GoodsListView;
import net.dravoza.business.common.view.BaseTitle;

import org.simple.eventbus.EventBus;

public class UploadGoodsFileActivity extends RxActivity implements GoodsListView {
    private GoodsFilePresenter presenter;
    private BaseTitle titleBar;

    private ContentLayout contentLayout;

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_goods);
        setSwipeBackEnable(false);
        // As in the goods editor, the presenter is created before init and started after it; the
        // EventBus registration is undone in onDestroy.
        presenter=new GoodsFilePresenter(this,this);
        EventBus.getDefault().register(this);
        init();
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void init(){
        contentLayout= (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar= (BaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("上传文件");
        TextView download= (TextView) findViewById(R.id.download);
        TextView upload= (TextView) findViewById(R.id.upload);

        // Both buttons share the activity's onClick, which switches on the view id.
        download.setOnClickListener(this);
        upload.setOnClickListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Layer 0 is always raised with showLayerOnTop, whatever layer is current; other layers go
        // through setViewLayer.
        if (layer == 0 ) {
            contentLayout.showLayerOnTop(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.download:
                presenter.loadGoodsTemplate(true);
                break;
            case R.id.upload:
                presenter.requestReadPermissionAndPickFile();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code is accepted and only the result code is checked; a RESULT_OK result is
        // read as a data Intent carrying the picked Uri.
        if (resultCode == RESULT_OK) {
            Uri originalUri = data.getData();
            String path;
            // API levels above 19 resolve the Uri with getFilePath, and 19 or below use
            // queryLocalPath. An empty path from either shows the failure toast and nothing is
            // uploaded.
            if (Build.VERSION.SDK_INT > 19) {
                path = presenter.getFilePath(this, originalUri);
            } else {
                path = presenter.queryLocalPath(originalUri);
            }
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast("文件选择失败");
            } else {
                presenter.uploadGoodsFile(true,path);
            }
        }
    }
}
