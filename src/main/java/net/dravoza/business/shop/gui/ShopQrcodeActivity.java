/*
 * Shows one QR code image and lets the user save it. onCreate binds the views, sizes the image,
 * then creates and starts a QrcodePresenter. The presenter's getType picks the title and the saved
 * file name: 1 means the store code, and any other value means the pay code. The presenter
 * delivers the bitmap through showQrcode, which caches it for the save button. Reload calls
 * loadQrcode.
 */
package net.dravoza.business.shop.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.shop.presenter.QrcodePresenter;
import net.dravoza.business.shop.view.QrcodeView;

import org.simple.eventbus.EventBus;

public class ShopQrcodeActivity extends RxActivity implements ContentLayout.ContentLayoutListener,QrcodeView {
    private BaseTitle titleBar;
    private ContentLayout contentLayout;
    private ImageView qrcodeImage;
    private TextView saveButton;
    private QrcodePresenter presenter;
    /**
     * Holds the last bitmap from showQrcode and stays null until one arrives; the save button
     * passes this value.
     */
    private Bitmap qrcodeBitmap;
    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_qrcode);
        initView();
        presenter = new QrcodePresenter(this,this);
        presenter.start();
        // The type is read only after start(), and the title depends on it.
        if(presenter.getType() == 1)
            titleBar.setCenterText("店铺二维码");
        else
            titleBar.setCenterText("买单二维码");
    }

    private void initView(){
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        contentLayout.setOnReloadListener(this);
        qrcodeImage = (ImageView) findViewById(R.id.qrcode_img);
        saveButton = (TextView) findViewById(R.id.save_btn);
        // keep the image at the 339:453 aspect of the qrcode card
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrcodeImage.getLayoutParams();
        // Multiplying before dividing keeps integer precision. For example, a width of 1080 with
        // 108 px of margin gives 972*453/339 = 1298.
        layoutParams.height = (AppUtils.getWidth()-AppUtils.dipToPx(36.0F))*453/339;
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the same type check as the title, so the saved file name always
                // matches the title shown.
                presenter.saveBitmap(qrcodeBitmap,presenter.getType() == 1?"店铺二维码.png":"买单二维码.png");
            }
        });
    }

    @Override
    public void setLayer(int i) {
        // Only a change from layer 1 to layer 0 is overlaid on the current content; every other
        // change replaces the view layer.
        if(i == 0 && contentLayout.getCurrentLayer() == 1){
            contentLayout.showLayerOverContent(i);
        }else{
            contentLayout.setViewLayer(i);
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
    public void onReload() {
        presenter.loadQrcode();
    }

    @Override
    public void showQrcode(Bitmap bitmap) {
        this.qrcodeBitmap = bitmap;
        qrcodeImage.setImageBitmap(bitmap);
    }
}
