/*
 * Runs the after-sales application screen. loadApplyData fetches the application details into
 * applyBean, and the validation, gallery and help methods read that bean afterwards. Images upload
 * one at a time; uploadImage and the upload callback share pos and uploading. submit refuses to
 * send while an upload is pending, then checks the note, the proof images and the exchange sku in
 * that order before posting the exchange request. Every request goes through
 * AftersalesApplyRequests using one of four callbacks built in the constructor. Static helpers
 * parse comma-separated contact options and build picture JSON.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.base.app.MapBean;
import com.base.app.ResultCallback;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.ViewStateCallback;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.EventBusHolder;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesApplyBean;
import net.dravoza.app.aftersales.bean.AftersalesRefdetailBean;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.db.AftersalesUtils;
import net.dravoza.app.aftersales.gui.adapter.ContactListAdapter;
import net.dravoza.app.aftersales.gui.adapter.RefundDetailAdapter;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.pay.support.PayMethodHelper;
import net.dravoza.app.start.manager.StartManager;
import net.dravoza.app.webview.gui.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 售后
 */
public class AftersalesApplyPresenter {
    private String comParam;
    private String extraParam;
    private AftersalesApplyView view;
    /**
     * Stays null until the first response with code "1000"; methods that dereference it need that
     * load to have finished.
     */
    public AftersalesApplyBean applyBean;//申请售后的信息
    /**
     * A value of 0 or less makes getApplyNum fall back to the count in applyBean's goods list.
     */
    private int goodsNum;
    private ResultCallback<MapBean> refdetailCallback, applyCallback, uploadCallback, submitCallback;
    /**
     * True from uploadImage until the upload callback runs, and submit checks it to block sending.
     */
    public boolean uploading = false;
    /**
     * Index in imgItems of the image whose upload result the callback will apply.
     */
    private int pos;
    /**
     * uploadImage points pos at the last entry, so the item for a new upload is expected to be
     * appended before it is called.
     */
    public List<ImgItemBean> imgItems = new ArrayList<>(); // 图片列表
    /**
     * The caller may set this, and checkExchangeSku replaces it with the sku found in
     * exchangeGoods when one is present.
     */
    public String skuId;//商品ID
    private String boid;
    private String order_no;
    private String sgid;

    public AftersalesApplyPresenter(AftersalesApplyView view, String comParam, String extraParam, String sgid,
                                    String boid, int num) {
        // The callbacks are all created below, so any request method can run right after
        // construction.
        this.view = view;
        this.comParam = comParam;
        this.extraParam = extraParam;
        this.sgid = sgid;
        this.boid = boid;

        initApplyCallback();
        initUploadCallback();
        initRefdetailCallback();
        initSubmitCallback();
    }

    //请求数据
    public void loadApplyData(boolean par) {
        // par picks setViewLayer(0) instead of showViewLayer(0) on the content layout, and the
        // apply callback later sets layer 1.
        if (par) {
            view.getContentLayout().setViewLayer(0);
        } else {
            view.getContentLayout().showViewLayer(0);
        }
        // On a first load goodsNum is 0 and applyBean is null, so 0 is sent unless setGoodsNum ran
        // before this.
        int applyNum = getApplyNum();
        AftersalesApplyRequests.submitRefundApply(comParam, extraParam, applyNum, applyCallback);
    }


    private void initApplyCallback() {
        applyCallback = new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean bean) {
                // Layer 1 is set before the code is checked, so success and failure both leave the
                // loading layer.
                view.getContentLayout().setViewLayer(1);
                if ("1000".equals(code)) {
                    applyBean = (AftersalesApplyBean) bean.getOfType("data");

                    order_no = applyBean.getOrder_no();

                    view.showApply(applyBean);
                } else {
                    showError();
                }
            }
        };
    }


    private void initSubmitCallback() {
        submitCallback = new ViewStateCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean bean) {
                view.getContentLayout().hideViewLayer(0);
                if ("1000".equals(code)) {
                    // Success needs code "1000" and a non-empty boid together; anything else only
                    // reaches showMsg.
                    if (bean != null && !TextUtils.isEmpty(bean.getString("boid"))) {
                        String resultBoid = bean.getString("boid");
                        String resultOrderNo = bean.getString("order_no");
                        //通知IM申请售后成功
                        EventBus.getDefault().post(resultBoid, "notify_im_aftersales_apply_success");
                        //刷新列表
                        AftersalesUtils.postRefundSubmitEvent();
                        // Notices go out on both the default EventBus and EventBusHolder's bus,
                        // and subscribers are matched by these tag strings.
                        EventBusHolder.getInstance().getEventBus().post(String.class, "refresh");
                        EventBusHolder.getInstance().getEventBus().post(Boolean.class, true);
                        EventBus.getDefault().post("updateApplyAftersalesList", "updateApplyAftersalesList");
                        EventBus.getDefault().post("updateAftersalesList", "updateAftersalesList");

                        onApplySuccess(resultBoid, resultOrderNo);
                    } else {
                        showMsg();
                    }
                } else {
                    showMsg();
                }
            }
        };
    }

    private void onApplySuccess(String boid, String order_no) {
        view.hideSubmitting();
    }

    private void initUploadCallback() {
        uploadCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                // This is cleared first, so submit is unblocked even when the response fails or
                // throws below.
                uploading = false;
                try {
                    boolean status = false;
                    ImgItemBean item = imgItems.get(pos);
                    // The status is set to 1 before the outcome is known; a failed item is removed
                    // a few lines down anyway.
                    item.setStatus(1);
                    if ("1000".equals(code)) {
                        JSONObject data = (JSONObject) bean.getOfType("data");
                        String filename = data.optString("filename");
                        String buyerResPath = data.optString("pic");
                        if (!TextUtils.isEmpty(buyerResPath)) {
                            status = true;
                            item.setPic(buyerResPath);
                            item.setFilename(filename);
                        } else {
                            ToastUtils.showToast("图片上传失败，请稍候重试");
                        }
                    } else {
                        String msg = bean.getMsg();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showToast(msg);
                        } else {
                            ToastUtils.showToast("您的网络好像不给力请稍候再试");
                        }
                    }
                    // A failed upload drops the item at pos so it is not sent with submit. The
                    // inner try stops a removal error from skipping showSubmitting.
                    if (!status) {
                        try {
                            imgItems.remove(pos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    view.showSubmitting();
                } catch (Exception e) {
                    ToastUtils.showToast("图片上传失败，请稍候重试");
                }
            }
        };
    }


    private void initRefdetailCallback() {
        refdetailCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean bean) {
                // Undoes the showViewLayer(0) made by loadRefdetail, whatever the result.
                view.getContentLayout().hideViewLayer(0);
                if ("1000".equals(code)) {
                    List<AftersalesRefdetailBean> list = (List<AftersalesRefdetailBean>) bean.getOfType("data");
                    // An empty or missing list opens no popup and shows no message.
                    if (!AppUtils.isListEmpty(list)) {
                        showRefdetailPopup(list);
                    }
                } else {
                    String msg = bean.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    } else {
                        ToastUtils.showToast("您的网络好像不给力请稍候再试");
                    }
                }
            }
        };
    }


    /*
     * 是否需要上传凭证
     */
    public boolean isProofRequired() {
        // Only a value of exactly 1 requires proof. Unlike isNoteRequired, this reads applyBean
        // without a null check, so applyBean must already be loaded.
        boolean sta = true;

        if (applyBean.getIsProofRequired() != 1) {
            sta = false;
        } else {
            sta = true;
        }
        return sta;
    }

    private boolean checkExchangeSku() {
        boolean status = true;
        try {
            // A sku in exchangeGoods always wins. If there is none, a skuId chosen earlier is
            // kept, and the check fails only when both are empty. Any parse exception is just
            // printed, and the check passes.
            JSONObject object = new JSONObject(applyBean.getExchangeGoods());
            String exchange_sku_id = object.optString("skuId");
            if (!TextUtils.isEmpty(exchange_sku_id)) {
                skuId = exchange_sku_id;
            } else {
                if (TextUtils.isEmpty(skuId)) {
                    status = false;
                    ToastUtils.showToast("请先选择您要更换的商品");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    private boolean checkProofImages() {
        boolean status = true;
        // When proof is required, a null list and an empty list both fail.
        if (isProofRequired() && (imgItems == null || imgItems.isEmpty())) {
            status = false;
            ToastUtils.showToast("请上传凭证");
        }
        return status;
    }

    private boolean checkNote(String backreason) {
        boolean status = true;
        // This check fails only when a note is required and backreason is null or empty.
        if (isNoteRequired() && TextUtils.isEmpty(backreason)) {
            status = false;
            ToastUtils.showToast("请填写售后说明");
        }
        return status;
    }

    //备注是否需要
    public boolean isNoteRequired() {
        boolean status = true;
        if (applyBean == null
                || applyBean.getIsNoteRequired() != 1) {
            status = false;
        }
        return status;
    }

    /**
     * Returns true when at least one comma-separated option is usable. For example, "2,8" with an
     * empty extra and no contact URI gives false, while any list containing "1" gives true.
     */
    public static boolean hasContactOption(Context context, String options, String extra) {
        boolean hasOption = false;
        if (!TextUtils.isEmpty(options)) {
            String[] optionArray = options.split(",");
            for (String option : optionArray) {
                if (isContactOption(context, option, extra)) {
                    hasOption = true;
                    break;
                }
            }
        }

        return hasOption;
    }


    /**
     * Option "1" is always usable. Option "2" needs a non-empty extra, and option "8" needs
     * DeviceUtil to return a non-empty contact URI.
     */
    public static boolean isContactOption(Context context, String option, String extra) {
        return "1".equals(option)
                || ("2".equals(option) && !TextUtils.isEmpty(extra))
                || ("8".equals(option) && !TextUtils.isEmpty(DeviceUtil.getInstance(context).getContactUri()));
    }


    /*
     * 售后详情弹窗
     */
    private void showRefdetailPopup(List<AftersalesRefdetailBean> list) {
        // The local view shadows the presenter's view field, which is why the screen is reached
        // through this.view, and getData() supplies the Context.
        View view = LayoutInflater.from(this.view.getData()).inflate(R.layout.aftersales_refdetail_pop, null);
        ListView listView = (ListView) view.findViewById(R.id.list);
        RefundDetailAdapter adapter = new RefundDetailAdapter(this.view.getData(), list);
        listView.setAdapter(adapter);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 关闭按钮
        ImageView closePop = (ImageView) view.findViewById(R.id.close_pop);

        final View bgView = view.findViewById(R.id.jp_share_bg);
        final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.jp_share_content);

        Animation animation = AnimationUtils.loadAnimation(this.view.getData(), R.anim.push_bottom_in);
        animation.setFillAfter(true);


        // The background is hidden as soon as the slide-out starts. The dismiss is posted to a
        // Handler, so it runs after the animation callback has returned rather than inside it.
        final Animation hideAnimation = AnimationUtils.loadAnimation(this.view.getData(), R.anim.push_bottom_out);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //点击背景部分关闭窗口
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first stops any running animation before the slide-out starts; the
                // close button below follows the same path.
                contentLayout.clearAnimation();
                contentLayout.startAnimation(hideAnimation);
            }
        });

        closePop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.clearAnimation();
                contentLayout.startAnimation(hideAnimation);
            }
        });
        showPopup(popupWindow);
    }

    //显示窗口
    private void showPopup(PopupWindow popupWindow) {
        // Focusable and outside-touchable are set after the window is already showing, so update()
        // is needed to apply them.
        popupWindow.showAtLocation(view.getContentLayout(), Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Options other than "1", "2" and "8" are ignored.
     */
    public static void handleContactOption(Context context, String option, String extra) {
        if ("1".equals(option)) {
            callAftersalesTel(context);
        } else if ("2".equals(option)) {
            openActivityForUri(extra);
        } else if ("8".equals(option)) {
            openContactUri(context);
        }
    }

    public static void callAftersalesTel(Context context) {
        // The after-sales number comes from the start-up config held by StartManager.
        String aftersale_tel = StartManager.getInstance().getInitBean().getConfig().getAftersale_tel();
        PayMethodHelper.getInstance().callPhone(context, aftersale_tel);
    }

    public static void openActivityForUri(String url) {
        DravozaController.startActivityForUri(url);
    }

    public static void openContactUri(Context context) {
        String contact = DeviceUtil.getInstance(context).getContactUri();
        DravozaController.startActivityForUri(contact);
    }

    // 弹出联系方式列表
    public static CustomDialog showContactDialog(final Context context, String options, final String extra) {
        // Returns null when no option is usable, so callers must handle a null dialog.
        if (hasContactOption(context, options, extra)) {
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.aftersales_dialog_list, null);
            ListView listView = (ListView) layout.findViewById(R.id.list);
            ContactListAdapter adapter = new ContactListAdapter(context, options.split(","));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before the chosen option is acted on.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String option = (String) parent.getItemAtPosition(position);
                    handleContactOption(context, option, extra);
                }
            });

            dialog.setContentView(layout);
            dialog.show();
            return dialog;
        }

        return null;
    }


    public void loadRefdetail() {
        view.getContentLayout().showViewLayer(0);
        AftersalesApplyRequests.getAftersalesConfig(refdetailCallback);
    }

    //上传图片
    public void uploadImage(String path, String fileName) {
        // For example, with 3 images pos becomes 2; with an empty list it becomes 0.
        if (this.imgItems.size() <= 0) {
            pos = 0;
        } else {
            pos = this.imgItems.size() - 1; // 最后一张图片
        }
        uploading = true;

        AftersalesApplyRequests.uploadImage(path, fileName, uploadCallback);
    }

    /*
     * 提交换货
     */
    public void submit(String backreason) {
        // Only one submission check runs while an image upload is pending: this one shows a toast
        // and sends nothing.
        if (uploading) {
            ToastUtils.showToast("图片正在上传中，请稍后尝试");
        } else {
            // The && chain stops at the first failing check, so only its toast shows.
            // checkExchangeSku runs last because it may set the skuId sent just below.
            if (checkNote(backreason) && checkProofImages() && checkExchangeSku()) {
                view.getContentLayout().showViewLayer(0);
                AftersalesApplyRequests.submitExchangeApply(getApplyNum(), skuId,
                        backreason, imgItems, applyBean.getComParam(), submitCallback);
            }
        }
    }

    /**
     * For example, goodsNum 0 with a goods-list num of 2 returns 2, while goodsNum 3 returns 3
     * whatever the list holds.
     */
    private int getApplyNum() {
        return goodsNum <= 0
                && applyBean != null
                && applyBean.getGoodsListBean() != null ? applyBean.getGoodsListBean().getNum() : goodsNum;
    }

    /*
    打开大图
     */
    public void openGallery() {
        // The gallery opens at index 0, and applyBean must already be loaded.
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", "0",
                "data", buildPicJson(applyBean.getLists()));
    }

    /**
     * Empty entries are skipped. For example, ["a", "", "b"] gives
     * [{"pic_url":"a"},{"pic_url":"b"}]. The list itself must not be null.
     */
    public static String buildPicJson(List<String> pics) {
        StringBuilder sb = new StringBuilder();
        JSONArray list = new JSONArray();
        for (String pic : pics) {
            if (!TextUtils.isEmpty(pic)) {
                JSONObject item = new JSONObject();
                try {
                    item.put("pic_url", pic);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.put(item);
            }
        }
        sb.append(list.toString());
        return sb.toString();
    }

    /**
     * Null beans and beans with an empty pic are skipped, so only images that uploaded
     * successfully end up in the output.
     */
    public static String buildImgJson(List<ImgItemBean> beans) {
        StringBuilder sb = new StringBuilder();
        JSONArray list = new JSONArray();
        for (ImgItemBean bean : beans) {
            if (bean != null && !TextUtils.isEmpty(bean.getPic())) {
                JSONObject item = new JSONObject();
                try {
                    item.put("pic_url", bean.getPic());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.put(item);
            }
        }
        sb.append(list.toString());
        return sb.toString();
    }

    //在线帮助
    public void openHelpUrl() {
        // Needs applyBean to be loaded, because getHelpurl is read from it without a check.
        WebViewActivity.start(view.getData(), applyBean.getHelpurl());
    }


    public void setGoodsNum(int num) {
        this.goodsNum = num;
    }

    public int getGoodsNum() {
        return goodsNum;
    }
}
