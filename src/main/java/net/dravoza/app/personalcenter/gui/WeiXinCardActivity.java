/*
 * Shows the user's WeChat card image and lets them upload a new one. loadCard fetches the current
 * picture and either shows it through showCard or shows the empty view built by showEmptyCard.
 * Both views lead to pickCardImage, which converts the chosen photo to Base64 and passes it to
 * uploadCard. A successful upload redraws the card and posts a refresh event on the shared event
 * bus.
 */
package net.dravoza.app.personalcenter.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.presenter.PhotoSelectManager;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.personalcenter.model.WeixinPicApi;
import net.dravoza.app.vip.presenter.EventBusHolder;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 我的-微信名片
 */
public class WeiXinCardActivity extends RxActivity {

    private ContentLayout contentLayout;
    private ImageView img;
    private TextView uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weixin_card_activity);
        getTitleBar().setTitle("微信名片");
        initView();
        loadCard();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                //重新加载
                loadCard();
            }
        });
        img = (ImageView) findViewById(R.id.weixin_card_img);
        uploadButton = (TextView) findViewById(R.id.weixin_card_btn);
    }

    /**
     * 显示微信名片
     *
     * @param is_allow_upload 为 "1" 时显示上传按钮
     * @param pic_url 名片图片地址
     */
    private void showCard(String is_allow_upload, String pic_url) {
        //显示网络图片
        ImageLoader.getInstance().display(this, pic_url, 0, img);

        //根据权限配置，展示不同的处理方式
        uploadButton.setVisibility(is_allow_upload.equals("1") ? View.VISIBLE : View.GONE);

        //添加用于重新上传的点击事件
        uploadButton.setOnClickListener(new View.OnClickListener() {
            // Each showCard call sets this click listener again, so the upload button always
            // starts pickCardImage, whether it came from loading or uploading.
            @Override
            public void onClick(View view) {
                pickCardImage();
            }
        });
    }

    /**
     * Reuses the content layout's empty view, changing its icon and text and turning the retry
     * button into an upload button. The extra tip line is hidden.
     */
    private void showEmptyCard(String text) {
        View emptyView = contentLayout.getEmptyView();

        TextView tv_main = (TextView) emptyView.findViewById(R.id.tv_main);
        tv_main.setText(text);
        tv_main.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.weixin_card_empty_icon, 0, 0);
        TextView refresh_try_again = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        refresh_try_again.setText("上传名片");
        refresh_try_again.setBackgroundResource(R.drawable.common_app_2radius_btn);
        refresh_try_again.setTextColor(getResources().getColor(R.color.white));
        refresh_try_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickCardImage();
            }
        });
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    /**
     * Picks a photo and uploads it in one chain. Exceptions thrown while compressing are caught
     * and reported with a toast.
     */
    private void pickCardImage() {
        PhotoSelectManager.getInstance().pickPhoto(this).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                String flag = (String) o;
                try {
                    // A flag of "1" or "2" ends the callback without an upload. Any other string
                    // is passed to compressImageToBase64.
                    if ("1".equals(flag) || "2".equals(flag)) {
                        return;
                    }
                    String base64 = ImageUtil.compressImageToBase64(flag);
                    // An empty Base64 result is treated as a selection error, and no request is
                    // sent.
                    if (!TextUtils.isEmpty(base64)) {
                        uploadCard(base64);
                    } else {
                        ToastUtils.showShortToast("选择图片文件出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("选择图片失败");
                }
            }
        });
    }

    /**
     * Layer 0 is set before the request and layer 1 on response. When setContentLayer returns true
     * for the HTTP code, layer 3 is used instead.
     */
    private void loadCard() {
        contentLayout.setViewLayer(0);
        WeixinPicApi.getWeixinPic().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.setViewLayer(1);
                if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {

                        JSONObject data = mapBean.popJson().optJSONObject("data");
                        String is_allow_upload = data.optString("is_allow_upload");
                        String weixin_pic = data.optString("weixin_pic");

                        // An empty weixin_pic switches to layer 2 after the empty view is filled
                        // in. Otherwise showCard decides from is_allow_upload whether the upload
                        // button is visible.
                        if (TextUtils.isEmpty(weixin_pic)) {
                            //没有图片
                            showEmptyCard("暂无名片，请上传微信二维码名片");
                            contentLayout.setViewLayer(2);
                        } else {
                            showCard(is_allow_upload, weixin_pic);
                        }

                    } else {
                        ToastUtils.showShortToast(mapBean.getMsg());
                        ContentLayoutHelper.showErrorView(contentLayout, mapBean);
                    }
                } else {
                    contentLayout.setViewLayer(3);
                }
            }
        });
    }

    /**
     * Uses showLayer(0) during the request and then setViewLayer(1) on response, so an upload made
     * from the empty view leaves it for the content layer.
     */
    private void uploadCard(final String base64) {
        contentLayout.showLayer(0);
        WeixinPicApi.uploadWeixinPic(base64).compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.setViewLayer(1);

                if (!ContentLayoutHelper.showErrorToast("微信名片上传失败，请稍后重试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        JSONObject data = mapBean.popJson().optJSONObject("data");
                        String weixin_pic = data.optString("weixin_pic");

                        //显示图片
                        showCard("1", weixin_pic);

                        // The refresh event is posted only when the response carries a picture
                        // URL. An empty URL still redraws the card but sends no event.
                        if (!TextUtils.isEmpty(weixin_pic)) {
                            //上传成功后发送刷新 tab 的事件
                            EventBusHolder.getInstance().getEventBus().post(String.class, "refresh_shopper_vip_tab");
                        }
                    } else {
                        ToastUtils.showShortToast(mapBean.getMsg());
                    }
                } else {
                    // A failed HTTP code also shows the response's own message in a toast.
                    ToastUtils.showShortToast(mapBean.getMsg());
                }
            }
        });
    }
}
