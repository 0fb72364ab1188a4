/*
 * Shows tracking details for a single order in a list. onCreate reads an optional serialized
 * LogisticsBean and the order number ("content") from the intent. Without a bean it loads through
 * LogisticsRequest.fetchLogistics, and the callback fills the logistics field and switches the
 * ContentLayout layers; with a bean it renders at once. A reload from the ContentLayout repeats
 * the same request. When the page is opened from a push notification, swipe-back is turned off and
 * Back starts the main tab activity before finishing.
 */
package net.dravoza.app.logistics.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.logistics.gui.adapter.LogisticsAdapter;
import net.dravoza.app.logistics.presenter.LogisticsRequest;
import net.dravoza.app.logistics.bean.LogisticsBean;

public class LogisticsActivity extends SwipeBackActivity {
    private ListView deliveryList;
    private LogisticsAdapter adapter;
    private ContentLayout contentLayout;
    private Context mContext;
    private MyAsyncTask<Void, Void, MapBean> logisticsTask;
    private String orderContent;
    private LogisticsBean logistics;
    private ViewStateCallback responseHandler;
    private String pageName = "page_temai_logistics";
    private int push_noti = 0;//是否从推送打开，大于0为是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_list);
        getTitleBar().setCenterText("物流详情");
        mContext = this;
        this.push_noti = this.getIntent().getIntExtra("push_noti", 0);
        if (this.push_noti > 0) {
            // With swipe-back off, a push-opened page can only be left through onBackPressed,
            // which is where the main screen is started.
            this.setSwipeBackEnable(false);
        }
        // initView must run before createResponseHandler, because the ViewStateCallback is built
        // on contentLayout, which is still null until initView assigns it.
        initView();
        createResponseHandler();
        Intent intent = getIntent();
        logistics = (LogisticsBean) intent.getSerializableExtra("LogisticsBean");
        orderContent = intent.getStringExtra("content");
        // A bean passed in the intent skips the network entirely.
        if (logistics == null) {
            requestLogistics(orderContent);
        } else {
            // On this path the adapter gets the "no logistics" resource text as its message, while
            // the network path passes the server's message.
            showLogistics(mContext.getString(R.string.sell_not_logistics_info));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData(true, pageName, orderContent);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true, pageName, orderContent);
        ActionStatistics.recordPageTime(starttime, endtime);
        TrackingData.getInstance().setData(false, pageName, orderContent);
    }

    public void requestLogistics(String orderNo) {
        // Starting a new task only when the previous one has finished means a reload tapped during
        // a running request is ignored. The first call passes logisticsTask while it is still
        // null.
        if (MyAsyncTask.isFinish(logisticsTask)) {
            // Layer 0 is shown while the request runs, and handleResponse hides it again.
            contentLayout.setViewLayer(0);
            logisticsTask = LogisticsRequest.fetchLogistics(orderNo, responseHandler);
        }
    }

    private void initView() {
        deliveryList = (ListView) findViewById(R.id.jp_delivery_list);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.getEmptyTipsView().setVisibility(View.GONE);
        Drawable drawableTop = getResources().getDrawable(R.drawable.sell_no_delivery);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // to its minimum size.
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        contentLayout.getEmptyMainView().setCompoundDrawables(null, drawableTop, null, null);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                requestLogistics(orderContent);
            }
        });
    }

    public void createResponseHandler() {
        responseHandler = new ViewStateCallback(contentLayout) {
            @Override
            public void handleResponse(String statusCode, MapBean result) {
                // When handle() reports true, only a network-error toast is shown and no logistics
                // are bound.
                if (handle()) {
                    ToastUtils.showToastResource(R.string.network_error2);
                } else {
                    contentLayout.hideLayer(0);
                    // Success with a null "data" ends the same way as a non-success code.
                    if ("1000".equals(statusCode)) {
                        contentLayout.setViewLayer(1);
                        logistics = (LogisticsBean) result.get("data");
                        if (logistics != null) {
                            showLogistics(result.getMsg());
                        } else {
                            getString(R.string.sell_not_logistics_info);
                            showPlaceholder();
                        }
                    } else {
                        getString(R.string.sell_not_logistics_info);
                        showPlaceholder();
                    }
                }
            }
        };
    }

    public void showLogistics(String noLogisticsMsg) {
        // The adapter is built once, using the bean and message of the first call. Later calls
        // only call notifyDataSetChanged and do not hand it a newly assigned logistics object or
        // message.
        if (null == adapter) {
            adapter = new LogisticsAdapter(this, logistics, noLogisticsMsg, orderContent);
            deliveryList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从推送打开时，返回前先打开主页
     */
    @Override
    public void onBackPressed() {
        if (this.push_noti > 0) {
            // For push-opened pages the main screen is started before super finishes this one.
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        super.onBackPressed();
    }
}
