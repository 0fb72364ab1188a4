/*
 * Builds the store management screen: onCreate registers with EventBus, binds and wires the views,
 * then creates and starts a StoreIndexPresenter, which talks back through the StoreIndexView
 * methods. Store data arrives in showStoreIndex, which saves the bean and fills the name, phone,
 * logo and row labels. ContentLayout's reload calls loadStoreIndex again. The two QR rows open the
 * QR screen with type 1 or 2, and the info row routes to the settings screen. setLayer behaves
 * differently before and after the first bean arrives.
 */
package net.dravoza.business.shop.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.shop.model.bean.StoreIndexBean;
import net.dravoza.business.shop.presenter.QrcodePresenter;
import net.dravoza.business.shop.presenter.StoreIndexPresenter;
import net.dravoza.business.shop.view.StoreIndexView;

import org.simple.eventbus.EventBus;

public class ShopIndexActivity extends RxActivity implements ContentLayout.ContentLayoutListener, StoreIndexView {
    private BaseTitle titleBar;
    private ContentLayout contentLayout;
    private RelativeLayout imageLayout;
    private RoundAngleImageView logoImage;
    private TextView storeName;
    private TextView phone;
    private PersonalCenterItem4View shopQrcodeItem,payQrcodeItem,extraRow,infoRow;
    /**
     * Stays null until showStoreIndex first runs, and setLayer uses that null check to tell
     * whether content is already on screen.
     */
    private StoreIndexBean storeInfo;
    private StoreIndexPresenter presenter;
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
        setContentView(R.layout.activity_shop_index);
        EventBus.getDefault().register(this);
        // initView runs before the presenter exists because setLayer, getContentLayout and
        // showStoreIndex all use the views it binds.
        initView();
        presenter = new StoreIndexPresenter(this,this);
        presenter.start();
    }

    private void initView(){
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("店铺管理");
        contentLayout.setOnReloadListener(this);
        imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        logoImage = (RoundAngleImageView) findViewById(R.id.image);
        storeName = (TextView) findViewById(R.id.title);
        phone = (TextView) findViewById(R.id.tel);
        shopQrcodeItem = (PersonalCenterItem4View) findViewById(R.id.shop_qrcode);
        payQrcodeItem = (PersonalCenterItem4View) findViewById(R.id.pay_qrcode);
        infoRow = (PersonalCenterItem4View) findViewById(R.id.row1);
        extraRow = (PersonalCenterItem4View) findViewById(R.id.row2);

        // Each row's separator line is hidden, on all four rows alike.
        shopQrcodeItem.getLine().setVisibility(View.GONE);
        payQrcodeItem.getLine().setVisibility(View.GONE);
        infoRow.getLine().setVisibility(View.GONE);
        extraRow.getLine().setVisibility(View.GONE);
        shopQrcodeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 makes ShopQrcodeActivity show the "店铺二维码" title and save under that file
                // name.
                QrcodePresenter.openQrcode(1);
            }
        });
        payQrcodeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 selects the "买单二维码" title and file name, since ShopQrcodeActivity only
                // checks for 1.
                QrcodePresenter.openQrcode(2);
            }
        });
        infoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target is named by a fully qualified class-name string, so renaming or
                // moving the settings activity is not caught at compile time.
                Router.startActivity("net.dravoza.business.shop.gui.ShopSettingActivity");
            }
        });
        extraRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void setLayer(int i) {
        // After a bean has been shown, layer i is laid over the existing content so the store info
        // stays visible, and only i == 1 also becomes the current layer. Before any data arrives,
        // i simply replaces the view.
        if(storeInfo != null){
            contentLayout.showLayerOverContent(i);
            if(i == 1){
                contentLayout.setViewLayer(i);
            }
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
        // The retry path; fresh data comes back through showStoreIndex, which overwrites
        // storeInfo.
        presenter.loadStoreIndex();
    }

    @Override
    public void showStoreIndex(StoreIndexBean bean) {
        // The bean is stored first, so any later setLayer call overlays rather than replaces the
        // content.
        this.storeInfo = bean;
        storeName.setText(bean.getStore_name());
        phone.setText(bean.getMobile());
        ImageLoader.getInstance().loadImage(this,bean.getLogo_img(),3,logoImage);//设置图片
        shopQrcodeItem.setDataWithIcon("店铺二维码","", R.mipmap.store_qrcode_icon);
        payQrcodeItem.setDataWithIcon("买单二维码","",R.mipmap.store_qrcode_icon);
        infoRow.setDataWithLink("店铺信息","",bean.getIs_not_set());
    }
}
