/*
 * Loads and lists the people a coupon was shared with, along with count and sum totals, for the
 * coupon code passed in through start. onCreate checks the code, then runs initView so the adapter
 * exists around userList, and then loadData fetches the info. showData swaps in the fetched list
 * and refreshes the adapter. A response with any code other than 1000 closes the screen.
 */
package net.dravoza.app.coupon.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.coupon.api.CouponApi;
import net.dravoza.app.coupon.bean.CouponShareInfoBean;
import net.dravoza.app.coupon.gui.adapter.ShareInfoAdapter;

import rx.functions.Action1;

/**
 * 优惠券分享详情页面
 */
public class CouponShareInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Starts empty so the adapter has a list before any data arrives. showData later points this
     * field at the server's list.
     */
    private List<CouponShareInfoBean.UserBean> userList = new ArrayList<>();

    private ImageView closeButton;
    private TextView countText, couponMoney;
    private LoadRecyclerView couponRecycler;
    private ShareInfoAdapter adapter;

    private ContentLayout contentLayout;

    private String coupon_code;

    public static void start(String coupon_code) {
        Intent intent = DravozaController.createIntent(CouponShareInfoActivity.class.getName());
        intent.putExtra("coupon_code", coupon_code);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_share_info);

        coupon_code = getIntent().getStringExtra("coupon_code");

        //初始化布局
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // An empty or missing code shows a toast and closes the screen without requesting
        // anything.
        if (!TextUtils.isEmpty(coupon_code)) {
            initView();
            loadData(coupon_code);
        } else {
            ToastUtils.showToast("优惠券数据为空，请稍后重试");
            finish();
        }
    }

    private void initView() {
        closeButton = (ImageView) findViewById(R.id.float_ads_close);

        countText = (TextView) findViewById(R.id.share_info_count);
        couponMoney = (TextView) findViewById(R.id.share_info_money);

        couponRecycler = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        adapter = new ShareInfoAdapter(this, userList);
        couponRecycler.setAdapter(adapter);
        // The list is loaded once, so the load-more footer is hidden.
        couponRecycler.hideFooter();

        closeButton.setOnClickListener(this);
    }

    private void showData(CouponShareInfoBean couponBean) {
        countText.setText(couponBean.getCouponNumString());
        couponMoney.setText(couponBean.getCouponSumString());

        // clear empties the old list, which the adapter was still holding. Only then does the
        // field point at the fetched list, and setList hands that new list to the adapter.
        userList.clear();
        userList = couponBean.getList();

        adapter.setList(userList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.float_ads_close://关闭
                finish();
                break;
        }
    }

    private void loadData(String coupon_code) {
        contentLayout.showLayer(0);
        CouponApi.fetchShareInfo(coupon_code)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        contentLayout.hideLayer(0);//隐藏loading动画
                        // With code 1000, showEmptyView receives the list and returns true when it
                        // displayed the empty view. In that case the totals and the list are left
                        // unset.
                        if ("1000".equals(mapBean.getCode())) {
                            CouponShareInfoBean data = (CouponShareInfoBean) mapBean.getOfType("data");
                            boolean isEmpty = ContentLayoutHelper.showEmptyView(contentLayout, mapBean.getMsg(), data.getList());
                            if (!isEmpty) {
                                showData(data);
                            }
                        } else {
                            // Any other code closes the screen and shows the server message.
                            CouponShareInfoActivity.this.finish();
                            ToastUtils.showToast(mapBean.getMsg());
                        }
                    }
                });
    }
}
