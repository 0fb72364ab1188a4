/*
 * Lists the after-sales service types the user can choose for one order item, as loaded by
 * AftersalesTypePresenter for the ids passed in the launch intent. The presenter is given this
 * activity as its view; showTypes rebuilds the notice, help link, type rows and customer-service
 * tip from the loaded bean. setLayer and getContentLayout let the presenter switch the loading and
 * error layers, and a reload from the error layer asks the presenter to load again. The activity
 * registers with EventRegistry in onCreate and unregisters in onDestroy. A "submitSussess" event
 * closes the screen, and when it was opened from a push notification, leaving it also launches the
 * main screen.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;
import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;
import net.dravoza.app.aftersales.presenter.AftersalesTypePresenter;
import net.dravoza.app.aftersales.presenter.AftersalesTypeView2;
import net.dravoza.app.aftersales.presenter.EventRegistry;
import net.dravoza.app.aftersales.view.AftersalesTypeView;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.simple.eventbus.Subscriber;

public class AftersalesTypeActivity extends RxActivity implements AftersalesTypeView2, View.OnClickListener {
    /**
     * A value above zero marks a launch from a notification: swipe-back is turned off and a back
     * press first starts the main activity.
     */
    private int push_noti = 0;
    private NoticeView noticeView;
    private LinearLayout typeLayout;
    private TextView refundTipsView;
    private JPBaseTitle titleBar;

    private AftersalesTypePresenter presenter;
    private ContentLayout contentLayout;
    private String boid;
    private String sgid;
    private String comParam;
    private String goodsStr;
    private String pageName = "AftersalesStatisticalMark.PAGE_TEMAI_RETURNGOODS";
    @Override
    public Activity getData(){
        return getActivity();
    }
    public static void start(Context context, String goodsStr, String boid, String sgid, String comParam, int push_noti) {
        Intent intent = new Intent(context, AftersalesTypeActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("comParam", comParam);
        intent.putExtra("push_noti", push_noti);
        intent.putExtra("goodsStr",goodsStr);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set and the presenter is built, because the
        // presenter is constructed from these ids.
        readIntentExtras();
        setContentView(R.layout.aftersales_type_activity);
        initViews();
        // Created after initViews because the presenter gets this activity as its view and may use
        // the content layout right away.
        presenter = new AftersalesTypePresenter(this, sgid, boid, comParam,goodsStr);
        presenter.loadRefundTypes(true);
        EventRegistry.getInstance().register(this);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            boid = getIntent().getStringExtra("boid");
            sgid = getIntent().getStringExtra("sgid");
            comParam = getIntent().getStringExtra("comParam");
            push_noti = getIntent().getIntExtra("push_noti", 0);
            goodsStr=getIntent().getStringExtra("goodsStr");
        }
        // Runs even without an intent; push_noti then stays 0 and swipe-back remains enabled.
        if (push_noti > 0) {
            setSwipeBackEnable(false);
        }
    }

    public void initViews() {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setCenterTextRes(R.string.apply_aftersales);
        noticeView = (NoticeView) findViewById(R.id.announcement);
        typeLayout = (LinearLayout) findViewById(R.id.aftersales_type_linear);
        refundTipsView = (TextView) findViewById(R.id.refrund_goods_tips);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                // Retries through the same presenter call that onCreate makes, with the same true
                // argument.
                presenter.loadRefundTypes(true);
            }
        });
    }

    @Override
    public void showTypes(AftersalesTypeBean bean) {
        // The notice bar is shown only when the notice exists and its text is non-empty.
        if (bean.getNotice() != null && !TextUtils.isEmpty(bean.getNotice().getTxt())) {
            noticeView.setData(bean.getNotice());
            noticeView.setVisibility(View.VISIBLE);
        } else {
            noticeView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getHelpurl())) {
            // Passing this as the listener routes taps on the help text to onClick, which matches
            // them by the right text's id.
            titleBar.setRightTextStyle(getString(R.string.help), 0, 0, this);
        } else {
            titleBar.getRightText().setVisibility(View.GONE);
        }

        List<AftersalesTypeBean.ListBean> list = bean.getList();
        // This comParam from the loaded bean shadows the field from the intent, so every type row
        // gets the server's value.
        String comParam = bean.getComParam();

        // Clearing first keeps a reload from adding a second copy of the rows.
        typeLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            AftersalesTypeBean.ListBean listBean = list.get(i);
            String title = listBean.getTitle();
            List<AftersalesTypeBean.ListBean.RefundTypeBean> refundTypes = listBean.getRefundType();
            // Groups with no refund types get no row, but each row still receives its index in the
            // full list, so those indexes can have gaps.
            if (refundTypes != null && refundTypes.size() > 0) {
                AftersalesTypeView typeView = new AftersalesTypeView(this);
                typeView.setup(i, presenter, title, refundTypes, comParam);
                typeLayout.addView(typeView, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        updateCustomerService(bean);
    }

    private void updateCustomerService(AftersalesTypeBean typeBean) {
        // The tip is shown and made clickable only when the presenter finds a usable contact
        // option in the bean's entry and URL.
        if (AftersalesApplyPresenter.hasContactOption(this, typeBean.getCustomerServiceEntry(),
                typeBean.getCustomerServiceUrl())) {
            refundTipsView.setVisibility(View.VISIBLE);
            refundTipsView.setOnClickListener(this);
        } else {
            refundTipsView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refrund_goods_tips) {
            // The click goes to the presenter first and is then recorded against this boid.
            presenter.contactCustomerService();

            ActionStatistics.recordClick("AftersalesStatisticalMark.CLICK_TEMAI_RETURNGOODS_SERVICE",boid);
        } else if (v.getId() == R.id.tv_right) {
            // Opens the help URL from the bean that the presenter holds.
            WebViewActivity.start(this, presenter.getTypeBean().getHelpurl());
        }
    }

    @Override
    public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Both handlers take the same tag; this one finishes directly, while closeAct goes through
     * onBackPressed so the push_noti check still runs.
     */
    @Subscriber(tag = "submitSussess")
    private void submitSussess(String event){
        finish();
    }

    @Subscriber(tag = "submitSussess")
    public void closeAct(String event) {
        onBackPressed();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // On start the tracking data is set with this page name and boid; on end it is set again,
        // the page time is recorded from the superclass timestamps, and then it is cleared with
        // false.
        TrackingData.getInstance().setData(true,pageName,boid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true,pageName,boid);
        ActionStatistics.recordPageTime(starttime,endtime);
        TrackingData.getInstance().setData(false,pageName,boid);
    }

    @Override
    public void onBackPressed() {
        // A notification launch may have no screen under this one, so the main activity is started
        // before the normal back handling.
        if (push_noti > 0) {
            DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in onCreate and comes before super.onDestroy.
        EventRegistry.getInstance().unregister(this);
        super.onDestroy();
    }


}
