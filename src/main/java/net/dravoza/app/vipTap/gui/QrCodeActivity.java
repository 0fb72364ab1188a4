/*
 * Shows a QR code image supplied by QrCodePresenter and lets the user save it. onCreate builds the
 * presenter with this activity as both its Rx host and its view, wires the views, and only then
 * calls start, so the views exist when the presenter calls back. showQrCode loads the image URL
 * asynchronously, then keeps the bitmap in qrBitmap and shows it. The save button passes qrBitmap
 * to the presenter, and reload from the content layout asks the presenter to fetch the code again.
 */
package net.dravoza.app.vipTap.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.view2.QrCodeView;
import net.dravoza.app.vipTap.model.bean.QrCodeBean;
import net.dravoza.app.vipTap.presenter.QrCodePresenter;

public class QrCodeActivity extends RxActivity implements ContentLayout.ContentLayoutListener, QrCodeView {
    private ContentLayout contentLayout;
    private JPBaseTitle titleBar;
    private ImageView qrImageView;
    private TextView saveButton;

    /**
     * Set only in the image loader's ready callback, so it stays null until the first load
     * completes.
     */
    private Bitmap qrBitmap;

    private QrCodePresenter presenter;

    @Override public RxActivity getData() {
        return getActivity();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        presenter = new QrCodePresenter(this, this);
        initView();
        // Called after initView because the presenter's callbacks (setLayer, showQrCode) touch
        // contentLayout and qrImageView.
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        saveButton = (TextView) findViewById(R.id.save);
        qrImageView = (ImageView) findViewById(R.id.image);

        titleBar.setCenterText("星禾精选公众号");
        contentLayout.setOnReloadListener(this);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // qrBitmap is read at tap time, not when the listener is created, so a tap before
                // the image has loaded passes null.
                presenter.saveBitmap(qrBitmap, "公众号");
            }
        });
    }

    @Override public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override public void showQrCode(QrCodeBean data) {
        ImageLoader.getInstance().loadBitmap(this, data.getQrcode(), new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is stored as well as shown because the save button works from this
                // field, not from the ImageView.
                qrBitmap = resource;
                qrImageView.setImageBitmap(resource);
            }
        });
    }

    @Override public void onReload() {
        presenter.loadQrCode();
    }

}
