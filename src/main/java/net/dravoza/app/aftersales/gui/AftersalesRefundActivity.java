/*
 * Shows the after-sales refund application form and submits it. The Intent extras are read first,
 * then the views are bound, and only then is AftersalesApplyPresenter built, because the
 * presenter's load immediately calls back into showApply, which fills those views. The presenter
 * owns the imgItems list and the uploading flag, and this activity reads and changes both. Picking
 * or deleting a photo edits the list and then redraws the grid. While an upload runs, the picker
 * is blocked and leaving needs confirmation. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.utils.throttle.DebouncedClickListener;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.JPGridView;

import java.io.File;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesApplyBean;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.gui.adapter.ImageGridAdapter;
import net.dravoza.app.aftersales.gui.adapter.OnImageDeleteListener;
import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;
import net.dravoza.app.aftersales.presenter.AftersalesApplyView;
import net.dravoza.app.aftersales.presenter.PhotoSelectManager;
import net.dravoza.app.aftersales.view.AfterSalesAmountItemView;
import net.dravoza.app.aftersales.view.AftersalesCouponGroupView;
import net.dravoza.app.aftersales.view.AftersalesGoodsView;
import net.dravoza.app.aftersales.view.AftersalesRefundStepView;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.order.bean.OrderItemBean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 申请退款
 */
public class AftersalesRefundActivity extends SwipeBackActivity implements
    AdapterView.OnItemClickListener, AftersalesApplyView, OnImageDeleteListener {

  /**
   * Passed unchanged to TrackingData as the page key at page start and page end.
   */
  private String pageMark = "AftersalesStatisticalMark.PAGE_TEMAI_RETURNGOODS_APPLY";
  private JPBaseTitle title;
  private ContentLayout contentLayout;
  private TextView topTipsText;

  private AftersalesCouponGroupView couponGroupView;
  private EditText explainEdit;
  private TextView maxLengthText;
  private JPGridView gridView;
  private ImageGridAdapter imageAdapter;
  private ImageView demoImage;
  private TextView applyText;
  private AftersalesRefundStepView stepView;
  private TextView realPriceText;
  private TextView refundRulesText;
  private RelativeLayout demoLayout;
  private TextView customerServiceText;
  private TextView uploadDocumentsText;
  private LinearLayout explainLayout;
  private AftersalesGoodsView goodsView;

  private View favorableAmountLayout;
  private LinearLayout amountLayout;

  /**
   * Copied from the launching Intent and handed to the presenter constructor; each is null when
   * its extra was not supplied.
   */
  private String sgid, boid, comParam, extraParam;
  private int fromIm;
  private AftersalesApplyPresenter presenter;
  /**
   * Read from the "push_noti" extra, which neither launch helper here sets, so it stays 0 unless
   * another caller adds it; a positive value disables swipe-back and changes back navigation.
   */
  private int push_noti = 0;

  /**
   * A from_im value of 1 makes onDestroy post comParam on the EventBus when this page closes.
   */
  public static void launchWithFrom(Context context, String sgid, String boid, String comParam, String extraParam, int from_im) {
    Intent intent = new Intent(context, AftersalesRefundActivity.class);
    intent.putExtra("sgid", sgid);
    intent.putExtra("boid", boid);
    intent.putExtra("comParam", comParam);
    intent.putExtra("extraParam", extraParam);
    intent.putExtra("from_im", from_im);
    context.startActivity(intent);
  }

  /**
   * Same as launchWithFrom with from_im fixed at 0, so no event is posted on close.
   */
  public static void launch(Context context, String sgid, String boid, String comParam, String extraParam) {
    launchWithFrom(context, sgid, boid, comParam, extraParam, 0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before the presenter is built below, since its constructor receives these field
    // values.
    readIntentExtras();

    setContentView(R.layout.aftersales_refund_activity);
    // Subscribes ClosePage and closeAct; onDestroy unregisters.
    EventBus.getDefault().register(this);
    // Views must exist before loadApplyData, because the presenter's callbacks write into them.
    initViews();

    presenter = new AftersalesApplyPresenter(this, comParam, extraParam, sgid, boid, fromIm);
    presenter.loadApplyData(true);
    // A reload repeats the same full load used on first open.
    contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
      @Override
      public void onReload() {
        presenter.loadApplyData(true);
      }
    });

  }

  private void readIntentExtras() {
    if (getIntent() != null) {
      comParam = getIntent().getStringExtra("comParam");
      extraParam = getIntent().getStringExtra("extraParam");
      sgid = getIntent().getStringExtra("sgid");
      boid = getIntent().getStringExtra("boid");
      fromIm = getIntent().getIntExtra("from_im", 0);
      // 通知相关参数
      push_noti = getIntent().getIntExtra("push_noti", 0);
    }
    if (push_noti > 0) {
      setSwipeBackEnable(false);
    }
  }

  private void initViews() {
    title = (JPBaseTitle) findViewById(R.id.title);
    title.setCenterText(getString(R.string.apply_aftersales));
    contentLayout = (ContentLayout) findViewById(R.id.content_layout);
    topTipsText = (TextView) findViewById(R.id.top_tips);
    applyText = (TextView) findViewById(R.id.apply_text);

    couponGroupView = (AftersalesCouponGroupView) findViewById(R.id.coupons);
    explainEdit = (EditText) findViewById(R.id.explain_edit);
    maxLengthText = (TextView) findViewById(R.id.max_length);
    gridView = (JPGridView) findViewById(R.id.grid);
    ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
    uploadDocumentsText = (TextView) findViewById(R.id.sell_upload_documents_txt);
    customerServiceText = (TextView) findViewById(R.id.sell_customer_service_explain);
    demoImage = (ImageView) findViewById(R.id.demo_img);
    stepView = (AftersalesRefundStepView) findViewById(R.id.csv);
    demoLayout = (RelativeLayout) findViewById(R.id.demo_relative);
    realPriceText = (TextView) findViewById(R.id.sgrealprice);
    refundRulesText = (TextView) findViewById(R.id.sell_refunddetailedrules);
    explainLayout = (LinearLayout) findViewById(R.id.aftersales_explain);
    goodsView = (AftersalesGoodsView) findViewById(R.id.aftersales_goods);

    favorableAmountLayout = findViewById(R.id.favorableAmountLayout);
    amountLayout = (LinearLayout) findViewById(R.id.amountLayout);
    // A failure to turn off overscroll is only printed, and view setup continues.
    try {
      AppUtils.disableOverScroll(scrollView);
    } catch (Exception e) {
      e.printStackTrace();
    }
    bindListeners();
  }

  public void bindListeners() {
    refundRulesText.setOnClickListener(clickListener);
    applyText.setOnClickListener(clickListener);
    gridView.setOnItemClickListener(this);
    explainEdit.addTextChangedListener(mTextWatcher);
    title.setBackBtnClick(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The title back button follows the same upload check as onBackPressed but skips its
        // push_noti branch.
        if (presenter.uploading) {
          showExitDialog();
        } else {
          finish();
        }
      }
    });
  }

  /**
   * The adapter is created once, on the first call, around the presenter's list. Later calls pass
   * that list again through setItems so added or removed images are redrawn.
   */
  public void refreshImageGrid() {
    if (imageAdapter == null) {
      imageAdapter = new ImageGridAdapter(this, presenter.imgItems, this);
      gridView.setAdapter(imageAdapter);
    } else
      imageAdapter.setItems(presenter.imgItems);
  }

  public void submitExplain() {
    hideKeyboard(explainEdit);
    // Trimmed, so input made only of spaces is submitted as an empty string.
    String explain = explainEdit.getText().toString().trim();
    presenter.submit(explain);
  }

  public void hideKeyboard(EditText editText) {
    InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
    if (inputMethodManager.isActive()) {
      inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }
  }

  /**
   * Adds the required marker when the presenter reports a note is mandatory; refreshUploadLabel
   * does the same for proof images.
   */
  public void refreshExplainLabel() {
    String label = "售后说明";
    if (presenter.isNoteRequired()) {
      label += " (必填)";
    }
    customerServiceText.setText(label);
  }

  public void refreshUploadLabel() {
    String label = "上传凭证";
    if (presenter.isProofRequired()) {
      label += " (必填)";
    }
    uploadDocumentsText.setText(label);
  }

  @Override
  public void showApply(AftersalesApplyBean applyBean) {

    // The help entry is shown only when a help URL exists; its click goes to the shared debounced
    // listener, which sends the tv_right id to openHelpUrl.
    if (!TextUtils.isEmpty(applyBean.getHelpurl())) {
      title.setRightTextStyle(getString(R.string.help), 0, 0, clickListener);
    } else {
      title.getRightText().setVisibility(View.GONE);
    }

    if (!TextUtils.isEmpty(applyBean.getApplyInfo().getTopTips())) {
      topTipsText.setText(applyBean.getApplyInfo().getTopTips());
      topTipsText.setVisibility(View.VISIBLE);
    } else {
      topTipsText.setVisibility(View.GONE);
    }

    couponGroupView.setupViews(applyBean.getSubsidy());

    // 文本占位符
    String explainHint = AppUtils.toHalfWidth(getString(R.string.sell_customer_info_default_hint));
    refreshUploadLabel();
    refreshExplainLabel();
    explainEdit.setHint(explainHint);

    // 上传凭证
    refreshImageGrid();

    // The step strip is hidden when the flow list is null or empty.
    if (applyBean.getFlowView() != null && applyBean.getFlowView().size() > 0) {
      stepView.setSteps(applyBean.getFlowView());
      stepView.setVisibility(View.VISIBLE);
    } else {
      stepView.setVisibility(View.GONE);
    }

    // 退款金额
    String refundMoney = applyBean.getRefundMoney();
    if (!TextUtils.isEmpty(refundMoney)) {
      realPriceText.setVisibility(View.VISIBLE);
      realPriceText.setText("¥" + refundMoney);
    } else {
      realPriceText.setVisibility(View.GONE);
    }

    // Old rows are cleared before adding, so a reload does not duplicate them; two detail entries
    // yield exactly two item views.
    if (applyBean.getMoneyDetail() != null && applyBean.getMoneyDetail().size() > 0) {
      amountLayout.removeAllViews();
      favorableAmountLayout.setVisibility(View.VISIBLE);
      for (AftersalesApplyBean.MoneyDetailBean item : applyBean.getMoneyDetail()) {
        AfterSalesAmountItemView view = new AfterSalesAmountItemView(this);
        view.setData(item);
        amountLayout.addView(view);
      }
    } else {
      favorableAmountLayout.setVisibility(View.GONE);
    }

    // 示图信息
    if (applyBean.getLists() != null && !applyBean.getLists().isEmpty()) {
      // Only the first URL in the list is shown as the sample image.
      String imageUrl = applyBean.getLists().get(0);
      ImageLoader.getInstance().loadImage(this, imageUrl, 0, demoImage);
      demoLayout.setVisibility(View.VISIBLE);
      demoLayout.setOnClickListener(clickListener);
    } else {
      demoLayout.setVisibility(View.GONE);
    }

    // 申请提交
    if (!TextUtils.isEmpty(applyBean.getApplyBtnText())) {
      applyText.setText(applyBean.getApplyBtnText());
    } else {
      applyText.setText("提交申请");
    }

    // Shown first, then hidden if the refund amount parses to zero or less or cannot be parsed.
    // For example, "0.00" hides it, "12.5" keeps it, and null or "" throw inside the try and also
    // hide it.
    explainLayout.setVisibility(View.VISIBLE);

    try {
      if (Float.valueOf(Float.parseFloat(applyBean.getRefundMoney())) <= 0) {
        explainLayout.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      explainLayout.setVisibility(View.GONE);
    }
    // The goods section appears only for a quantity above 1.
    refreshGoodsView(applyBean.getGoodsListBean());


  }

  @Override
  public void setLayer(int type) {
    // Type 0 goes through switchViewLayer; every other type goes through setViewLayer.
    if (type == 0)
      contentLayout.switchViewLayer(0);
    else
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
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    // While an upload is in progress, every tap only shows a toast.
    if (presenter.uploading) {
      ToastUtils.showToast("图片正在上传中，请稍后尝试");
      return;
    }

    long addBtnId = adapterView.getItemIdAtPosition(i);
    if (addBtnId == 0) {
      // 添加凭证图片
      PhotoSelectManager.getInstance()
          .pickPhoto(this)
          .subscribe(new Action1() {
            @Override
            public void call(Object o) {
              onPhotoSelected((String) o);
            }
            public void onPhotoSelected(String path) {
              try {
                // A picker result of "1" or "2" is not treated as a file path and is dropped
                // without a message.
                if ("1".equals(path) || "2".equals(path))
                  return;
                File imgFile = new File(path);
                if (imgFile.exists()) {
                  // The item is added and the grid redrawn before the upload starts, so it shows
                  // at once. The item keeps only the file name, while uploadImage receives both
                  // the full path and the name.
                  ImgItemBean item = new ImgItemBean();
                  item.setFile_path(imgFile.getName());
                  presenter.imgItems.add(item);
                  // 刷新图片列表
                  refreshImageGrid();
                  // 上传图片
                  presenter.uploadImage(path, imgFile.getName());
                } else
                  ToastUtils.showToast("选择图片文件出错");
              } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToast("选择图片失败");
              }
            }
          });
    } else if (addBtnId == 1) {
      // 查看详情
      String json = AftersalesApplyPresenter.buildImgJson(presenter.imgItems);
      // The gallery receives the tapped grid position as a string, plus the current image list
      // serialized to JSON.
      DravozaController.startActivity(
          "net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
          "index", String.valueOf(i), "data", json);
    }
  }


  /**
   * Null-safe: a null goods or a quantity of 1 returns false.
   */
  public boolean hasMultipleNum(OrderItemBean.OrderGoods goods) {
    return goods != null && goods.getNum() > 1;
  }

  private void refreshGoodsView(final OrderItemBean.OrderGoods goods) {
    if (hasMultipleNum(goods)) {
      goodsView.setVisibility(View.VISIBLE);
      goodsView.bind(presenter);
    } else {
      goodsView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a RESULT_OK reply to request code 3 is handled; its "sku_id" extra is stored on the
    // presenter, and a missing extra stores null.
    switch (resultCode) {
      case RESULT_OK:
        switch (requestCode) {
          case 3:
            presenter.skuId = data.getStringExtra("sku_id");
            break;
        }
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (explainEdit != null && mTextWatcher != null) {
      explainEdit.removeTextChangedListener(mTextWatcher);
    }
    // Pages launched with from_im 1 notify listeners on the "im_aftersales_refund_back" tag, with
    // comParam as the payload.
    if (fromIm == 1)
      EventBus.getDefault().post(comParam, "im_aftersales_refund_back");
  }


  /**
   * Both close events go through onBackPressed, so the push_noti and upload checks still apply.
   */
  @Subscriber(tag = "aftersales_refund_back_close")
  public void ClosePage(String item) {
    onBackPressed();
  }

  @Subscriber(tag = "submitSussess")
  public void closeAct(String url) {
    onBackPressed();
  }

  @Override
  public void showSubmitting() {
    refreshImageGrid();
  }

  /**
   * The presenter ends the submitting state by closing the page.
   */
  @Override
  public void hideSubmitting() {
    finish();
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
    TrackingData.getInstance().setData(true, pageMark, boid);
  }

  /**
   * The tracking flag is set true, the page time is recorded from the inherited start and end
   * times, and then the flag is cleared.
   */
  @Override
  protected void onPageEnd() {
    super.onPageEnd();
    TrackingData.getInstance().setData(true, pageMark, boid);
    ActionStatistics.recordPageTime(starttime, endtime);
    TrackingData.getInstance().setData(false, pageMark, boid);
  }

  /**
   * Removes by index from the presenter's list; a failure such as an out-of-range index is printed
   * and the grid is left as it was.
   */
  @Override
  public void onImageDelete(int index, ImgItemBean item) {
    try {
      presenter.imgItems.remove(index);
      imageAdapter.setItems(presenter.imgItems);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Debounced and shared by several views, choosing the action by view id; ids it does not list
   * are ignored.
   */
  DebouncedClickListener clickListener = new DebouncedClickListener() {
    @Override
    public void onDebouncedClick(View view) {
      if (view.getId() == R.id.apply_text) {
        submitExplain();
      } else if (view.getId() == R.id.demo_relative) {
        presenter.openGallery();
      } else if (view.getId() == R.id.sell_refunddetailedrules) {
        presenter.loadRefdetail();
      } else if (view.getId() == R.id.tv_right) {
        presenter.openHelpUrl();
      }
    }
  };

  @Override
  public void onBackPressed() {
    // Pages opened from a push open the main tab and then close, even during an upload.
    if (push_noti > 0) {
      DravozaController.startActivity("net.dravoza.business.mainTab.gui.MainActivity");
      super.onBackPressed();
    } else {
      if (presenter.uploading)
        showExitDialog();
      else
        super.onBackPressed();
    }
  }

  /**
   * Touching outside cannot dismiss the dialog. Confirm finishes the page, which abandons the
   * upload, while cancel only dismisses.
   */
  private void showExitDialog() {
    CustomDialog.Builder builder = new CustomDialog.Builder(this);
    builder.setHideBtnLine(false);
    builder.setMessage("图片正在上传中，是否退出");
    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        finish();
      }
    });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
      }
    });
    CustomDialog dialog = builder.create();
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }


  private TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // The counter shows the plain resource text while the box is empty. Otherwise it formats the
    // length, so 12 typed characters pass 12 to the format string. The text is set only when the
    // result is non-empty.
    @Override
    public void afterTextChanged(Editable s) {
      if (s != null) {
        String explainString = s.toString();
        String maxReason = getString(R.string.sell_max_reason_length);
        if (!TextUtils.isEmpty(explainString)) {
          int length = explainString.length();
          maxReason = String.format(getString(R.string.sell_max_reason_length_format), length);
        }
        if (!TextUtils.isEmpty(maxReason)) {
          maxLengthText.setText(maxReason);
        }
      }
    }
  };

}
