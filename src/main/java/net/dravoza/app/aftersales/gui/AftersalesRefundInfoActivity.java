/*
 * Shows the progress of an existing refund. The boid, sgid and goods extras build an
 * AftersalesRefundPresenter, which loads the data and calls back showRefundInfo, showRefundMessage
 * and showRefundStatus. The data reloads on a ContentLayout reload request, on the evaluate or
 * pay-result broadcasts, and on an EventBus event that also replaces the order id. The broadcast
 * receiver and the EventBus subscription are created in onCreate and released in onDestroy.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.base.app.AppEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.aftersales.db.AftersalesUtils;
import net.dravoza.app.aftersales.presenter.AftersalesRefundInfoView2;
import net.dravoza.app.aftersales.presenter.AftersalesRefundPresenter;
import net.dravoza.app.aftersales.view.AftersalesRefundInfoView;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AftersalesRefundInfoActivity extends RxActivity implements
    View.OnClickListener, AftersalesRefundInfoView2 {

  private String pageMark = "AftersalesStatisticalMark.PAGE_TEMAI_RETURNWAIT";
  private JPBaseTitle title;
  private ContentLayout contentLayout;
  private AftersalesRefundInfoView infoView;

  private String helpUrl;
  private AftersalesRefundPresenter presenter;
  private RefundReceiver refundReceiver;

  /**
   * Started from the application context, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to
   * be allowed outside an Activity.
   */
  public static void launchWithGoods(String goods, String boid, String sgid, int push_noti) {
    Context context = AppEngine.getApplication();
    Intent intent = new Intent(context, AftersalesRefundInfoActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("sgid", sgid);
    intent.putExtra("boid", boid);
    intent.putExtra("push_noti", push_noti);
    intent.putExtra("goodsStr", goods);
    context.startActivity(intent);
  }

  /**
   * Same as launchWithGoods without the goods extra, so the presenter receives a null goodsStr.
   */
  public static void launch(String boid, String sgid, int push_noti) {
    Context context = AppEngine.getApplication();
    Intent intent = new Intent(context, AftersalesRefundInfoActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("sgid", sgid);
    intent.putExtra("boid", boid);
    intent.putExtra("push_noti", push_noti);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.aftersales_refund_info_activity);

    title = (JPBaseTitle) findViewById(R.id.title);
    contentLayout = (ContentLayout) findViewById(R.id.content_layout);
    infoView = (AftersalesRefundInfoView) findViewById(R.id.csv);

    String boid = getIntent().getStringExtra("boid");
    String sgid = getIntent().getStringExtra("sgid");
    String goodsStr = getIntent().getStringExtra("goodsStr");

    presenter = new AftersalesRefundPresenter(this, sgid, boid, goodsStr);

    // The receiver is registered before the first load, so broadcasts sent during loading still
    // trigger a reload.
    registerReceivers();
    contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
      @Override
      public void onReload() {
        // A user-triggered reload passes false, while the first load below passes true.
        presenter.reloadRefundInfo(false);
      }
    });
    presenter.reloadRefundInfo(true);
    EventBus.getDefault().register(this);
  }

  @Override
  public void showRefundInfo(AftersalesRefundInfoBean bean) {
    infoView.bindData(bean, presenter);
  }

  @Override
  public void showRefundMessage(String message) {
    if (title != null && !TextUtils.isEmpty(message))
      title.setCenterText(message);
  }

  /**
   * The help URL is kept only when non-empty, and the status text becomes the title's right button
   * label; onClick opens that URL.
   */
  @Override
  public void showRefundStatus(String url, String status) {
    if (title != null) {
      if (!TextUtils.isEmpty(url)) {
        helpUrl = url;
        title.setRightTextStyle(status, 0, 0, this);
      } else {
        title.getRightText().setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void setLayer(int type) {
    contentLayout.setViewLayer(type);
  }

  @Override
  public Activity getData() {
    return this;
  }

  @Override
  public ContentLayout getContentLayout() {
    return contentLayout;
  }

  @Override
  public void onBackPressed() {
    if (push_noti > 0)
      DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");

    super.onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reacts to request code 3 whatever the result code: it sends the evaluate broadcast and tells
    // the after-sales list to update.
    switch (requestCode) {
      case 3:
        AftersalesUtils.sendEvaluateBroadcast(this);
        EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");
        break;
      default:
        break;
    }
  }

  /**
   * The boid from the event replaces the presenter's order id before the reload, so the page
   * switches to that refund.
   */
  @Subscriber(tag = "notify_im_aftersales_apply_success")
  private void updataAfterApplySuccess(String boid) {
    if (presenter != null) {
      presenter.setBoid(boid);
      presenter.reloadRefundInfo(false);
    }
  }


  private void registerReceivers() {
    refundReceiver = new RefundReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.aftersales.evaluate.action");
    intentFilter.addAction("android.intent.lotter_info_red_action");
    intentFilter.addAction("android.intent.pay_result_action");
    registerReceiver(refundReceiver, intentFilter);
  }

  /**
   * Reads the outer presenter and infoView: evaluate and pay-result actions reload the data, and
   * the lottery action only shows the leave-message hint.
   */
  class RefundReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        if ("android.intent.aftersales.evaluate.action".equals(intent.getAction()) ||
            "android.intent.pay_result_action".equals(intent.getAction())) {
          presenter.reloadRefundInfo(false);
        } else if ("android.intent.lotter_info_red_action".equals(intent.getAction())) {
          infoView.topNoticeView.showLeaveMessageHint();
        }
      }
    }
  }


  @Override
  protected void onPageStart() {
    super.onPageStart();
    TrackingData.getInstance().setData(true, pageMark, "");
  }

  /**
   * The tracking flag is set true, the page time is recorded, and then the flag is cleared, with
   * an empty id.
   */
  @Override
  protected void onPageEnd() {
    super.onPageEnd();
    TrackingData.getInstance().setData(true, pageMark, "");
    ActionStatistics.recordPageTime(starttime, endtime);
    TrackingData.getInstance().setData(false, pageMark, "");
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    // Only the title's right button is handled here and opens the stored help URL.
    if (view.getId() == R.id.tv_right) {
      WebViewActivity.start(this, helpUrl);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Checked for null because the receiver exists only after onCreate has reached
    // registerReceivers.
    if (refundReceiver != null) {
      unregisterReceiver(refundReceiver);
    }

    EventBus.getDefault().unregister(this);
  }
}
