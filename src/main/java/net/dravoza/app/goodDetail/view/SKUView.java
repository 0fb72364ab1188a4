/*
 * Shows a picker for a product's SKU, made of two attribute groups (main and secondary) rendered
 * as SKUItemView chips, a quantity stepper and a confirm button. setSKUData builds the chips and
 * resets the counter. It needs to run before setNowSelectData or setSelectIfHaveOnlyOneSkuData,
 * because those find chips in the built layouts and select them by simulated clicks. A chip click
 * updates the selected IDs and enables or disables the other group's chips by looking up combined
 * keys in allSkuMap. refreshSelectionText then resolves the chosen SKU, and refreshPriceInfo shows
 * its price, stock and flash-sale figures. The stepper stops at 1 and at the stock, and switches
 * from the flash-sale price to the normal price once the count passes the flash-sale quantity.
 */
package net.dravoza.app.goodDetail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.RoundAngleImageView;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself because every attribute chip built in setSKUData uses this
 * view's onClick.
 */
public class SKUView extends FrameLayout implements View.OnClickListener {
    /**
     * Receives the confirm press once every present attribute group has a selection; the only call
     * here passes true.
     */
    public interface SkuConfirmListener {
        public void onConfirm(boolean isAddCart);
    }

    private SkuConfirmListener confirmListener;

    /**
     * True when the main or secondary map has at least one entry; the OK check and
     * refreshSelectionText only demand a choice from groups that exist.
     */
    private boolean hasZavSku = false, hasFavSku = false;

    private ImageView closeView, downButton, upButton;
    private TextView countView, cpriceView, brokerageView, tipsView, zavNameView, favNameView, okButton, emptyView, stockInfoView;
    private TextView selectInfoView;

    private FlexboxLayout favFlexboxLayout, zavFlexboxLayout;
    private RoundAngleImageView skuImageView;

    /**
     * stock caps the counter, selectedNum is the current count starting at 1, and flashsale_stock
     * is the count up to which the flash-sale price applies, with 0 meaning no flash-sale limit is
     * active.
     */
    private int stock, selectedNum, flashsale_stock;

    private SKUInfoBean.SkuBean nowSelectSku;
    private SKUInfoBean skuInfo;
    private View.OnClickListener itemClickListener;
    private Drawable addDrawable, addDisabledDrawable;

    /**
     * An empty string means nothing is chosen in that group; the IDs are also used as chip tags
     * for findViewWithTag.
     */
    private String nowSelectZavID = "", nowSelectZavName = "";
    private String nowSelectFavID = "", nowSelectFavName = "";

    /**
     * Holds the URL currently shown in skuImageView; this same list instance is the image view's
     * tag, so the gallery opens on the current picture.
     */
    private List<String> images;

    public TextView getEmptyView() {
        return emptyView;
    }

    public ImageView getClose() {
        return closeView;
    }

    public int getStock() {
        return stock;
    }

    /**
     * Creates an empty bean on demand, so callers get a non-null SKU even before any choice.
     */
    public SKUInfoBean.SkuBean getNowSelectSku() {
        if (nowSelectSku == null) nowSelectSku = new SKUInfoBean.SkuBean();
        return nowSelectSku;
    }

    public int getNowSelectNum() {
        return selectedNum;
    }

    public String getNowSelectZavID() {
        return nowSelectZavID;
    }

    public String getNowSelectFavID() {
        return nowSelectFavID;
    }

    public String getNowSelectZavName() {
        return nowSelectZavName;
    }

    public String getNowSelectFavName() {
        return nowSelectFavName;
    }

    /**
     * Only this constructor stores a confirm listener; with the others, confirming passes the
     * checks but notifies no one.
     */
    public SKUView(@NonNull Context context,
                   SkuConfirmListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
        init();
    }

    public SKUView(@NonNull Context context) {
        super(context);
        init();
    }

    public SKUView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout, caches child views and icons, and wires the OK button and the image
     * click; the counter buttons and chips are wired later in setSKUData.
     */
    private void init() {
        addDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.sku_add_en);
        addDisabledDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.sku_add_unen);
        images = new ArrayList<String>();
        View view = View.inflate(getContext(), R.layout.sku_layout, null);
        addView(view);
        emptyView = (TextView) findViewById(R.id.emptyView);
        stockInfoView = (TextView) findViewById(R.id.stockInfo);
        skuImageView = (RoundAngleImageView) findViewById(R.id.imageView);
        closeView = (ImageView) findViewById(R.id.close);
        cpriceView = (TextView) findViewById(R.id.cprice);
        selectInfoView = (TextView) findViewById(R.id.selectInfo);
        tipsView = (TextView) findViewById(R.id.tips);
        brokerageView = (TextView) findViewById(R.id.brokerage);
        zavNameView = (TextView) findViewById(R.id.zavName);
        favNameView = (TextView) findViewById(R.id.favName);
        favFlexboxLayout = (FlexboxLayout) view.findViewById(R.id.mFavFlexboxLayout);
        zavFlexboxLayout = (FlexboxLayout) view.findViewById(R.id.mZavFlexboxLayout);
        downButton = (ImageView) view.findViewById(R.id.jp_shoppingbag_sku_down);
        countView = (TextView) view.findViewById(R.id.jp_shoppingbag_sku_count);
        upButton = (ImageView) view.findViewById(R.id.jp_shoppingbag_sku_up);
        okButton = (TextView) view.findViewById(R.id.okButton);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The main group is checked first, so with both groups unselected only the main
                // group's name appears in the toast.
                if (hasZavSku && TextUtils.isEmpty(nowSelectZavID)) {
                    ToastUtils.showToast("请选择" + skuInfo.getInfo().getZav_name());
                } else if (hasFavSku && TextUtils.isEmpty(nowSelectFavID)) {
                    ToastUtils.showToast("请选择" + skuInfo.getInfo().getFav_name());
                } else {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(true);
                    }
                }
            }
        });
        // Opens the gallery at index 0 with the URL list stored on the clicked view under
        // R.id.imageView.
        itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGallery(0, (List<String>) v.getTag(R.id.imageView));
            }
        };
    }

    /**
     * Restores an earlier selection; the chips must already exist, because each saved ID is looked
     * up as a chip tag and replayed as a click.
     */
    public void setNowSelectData(SelectSkuDataBean selectSkuDataBean) {
        if (selectSkuDataBean == null) return;
        nowSelectZavID = selectSkuDataBean.getNowSelectZavID();
        nowSelectFavID = selectSkuDataBean.getNowSelectFavID();
        nowSelectZavName = selectSkuDataBean.getNowSelectZavName();
        nowSelectFavName = selectSkuDataBean.getNowSelectFavName();
        nowSelectSku = selectSkuDataBean.getSelectSKUBean();
        if (!TextUtils.isEmpty(nowSelectZavID)) {
            SKUItemView skuItemView = (SKUItemView) zavFlexboxLayout.findViewWithTag(nowSelectZavID);
            if (skuItemView != null) {
                // The ID was assigned above, so onClick finds this same chip as the previous
                // selection and deselects it; the setSelected(true) after the click puts the
                // highlight back.
                skuItemView.performClick();
                skuItemView.setSelected(true);
            }
        }
        if (!TextUtils.isEmpty(nowSelectFavID)) {
            SKUItemView skuItemView = (SKUItemView) favFlexboxLayout.findViewWithTag(nowSelectFavID);
            if (skuItemView != null) {
                // Same re-highlighting as for the main chip; because nowSelectFavID was already
                // set, the main click skipped its own picture, and this click loads the secondary
                // picture if it has one.
                skuItemView.performClick();
                skuItemView.setSelected(true);
            }
        }
        // Runs after the clicks, whose refreshSelectionText may have replaced nowSelectSku from
        // allSkuMap; the label here uses the saved names rather than the chip values.
        if (nowSelectSku != null && !TextUtils.isEmpty(nowSelectSku.getSku_id())) {
            loadSkuImage(nowSelectSku.getAv_fpic());
            setBaseGoodsInfo(false);
            selectInfoView.setText("已选择 ：" + nowSelectZavName + "、" + nowSelectFavName);
        }
        // Applied last because the replayed clicks reset the count to 1 through refreshPriceInfo.
        // Example: saved count 5, saved stock 5 and flashsale_stock 3 give an enabled minus button
        // and a greyed plus icon, and since 5 > 3 the normal price. A non-numeric saved count
        // makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(selectSkuDataBean.getNowSelectNum())) {
            selectedNum = Integer.parseInt(selectSkuDataBean.getNowSelectNum());
            if (selectedNum == 1) {
                downButton.setEnabled(false);
            } else {
                downButton.setEnabled(true);
            }
            // The limit here comes from the saved bean's stock, not from the stock field.
            if (selectedNum >= selectSkuDataBean.getStock()) {
                setUPButtonState(false);
            } else {
                setUPButtonState(true);
            }
            countView.setText(selectedNum + "");
            if (flashsale_stock != 0 && selectedNum > flashsale_stock) {
                refreshPriceInfo(false, false);
            }
        }
    }

    /**
     * 主属性和从属性各最多只有一个时，自动选中
     */
    public void setSelectIfHaveOnlyOneSkuData(SKUInfoBean skuInfo) {
        // Uses the argument only for its map sizes and takes the chips from the layouts, so
        // setSKUData must have built them; if the same object went through setSKUData, its maps
        // are non-null.
        if (skuInfo == null) return;
        // Any group with two or more values leaves everything unselected, even a group with a
        // single value. Example: 1 colour and 3 sizes selects nothing.
        if (skuInfo.getZavNameMap().size() > 1 || skuInfo.getFavNameMap().size() > 1)
            return;

        // 主属性
        if (skuInfo.getZavNameMap().size() == 1) {
            SKUItemView skuItemView = (SKUItemView) zavFlexboxLayout.getChildAt(0);
            if (skuItemView != null) {
                // Replays a click so onClick updates the secondary chips' enabled states, then
                // sets the highlight explicitly.
                skuItemView.performClick();
                skuItemView.setSelected(true);
            }
        }

        // 从属性
        if (skuInfo.getFavNameMap().size() == 1) {
            SKUItemView skuItemView = (SKUItemView) favFlexboxLayout.getChildAt(0);
            if (skuItemView != null) {
                // The main click above may have disabled this chip when its combination is missing
                // or has status "1"; in that case it stays unselected.
                if (skuItemView.isEnabled()) {
                    skuItemView.performClick();
                    skuItemView.setSelected(true);
                }
            }
        }
    }

    /**
     * 开始填充数据
     */
    public void setSKUData(SKUInfoBean skuInfo) {
        // A null argument leaves the view unchanged and keeps any previous skuInfo.
        if (skuInfo != null) {
            this.skuInfo = skuInfo;
        } else return;

        // Null maps become empty ones, so later size() and containsKey() calls on them work.
        if (skuInfo.getZavNameMap() == null) {
            skuInfo.setZavNameMap(new HashMap<String, SKUInfoBean.SkuBean>(0));
        }
        if (skuInfo.getFavNameMap() == null) {
            skuInfo.setFavNameMap(new HashMap<String, SKUInfoBean.SkuBean>(0));
        }

        hasZavSku = skuInfo.getZavNameMap().size() > 0;
        hasFavSku = skuInfo.getFavNameMap().size() > 0;

        // Starts from the product-level image, stock, price and brokerage, and clears both chip
        // rows before rebuilding them.
        loadSkuImage(skuInfo.getInfo().getSale_img());
        skuImageView.setTag(R.id.imageView, images);
        skuImageView.setOnClickListener(itemClickListener);
        stockInfoView.setText("库存：" + skuInfo.getInfo().getSale_stock());
        brokerageView.setText(skuInfo.getInfo().getBrokerage());
        cpriceView.setText("¥" + skuInfo.getInfo().getCprice());
        selectInfoView.setText("请选择 ：" + skuInfo.getInfo().getZav_name() + " 、 " + skuInfo.getInfo().getFav_name());
        favFlexboxLayout.removeAllViews();
        zavFlexboxLayout.removeAllViews();
        zavNameView.setText(skuInfo.getInfo().getZav_name());
        favNameView.setText(skuInfo.getInfo().getFav_name());
        // Chips appear in the map's iteration order. Each chip carries three tags: the map key as
        // its plain tag, used by findViewWithTag and in allSkuMap keys; the SkuBean under
        // R.id.skuLl; and the display value under R.id.skuSetting.
        for (String key : skuInfo.getZavNameMap().keySet()) {
            SKUItemView skuItemView = new SKUItemView(getContext());
            skuItemView.setSkuValue(true, skuInfo.getZavNameMap().get(key));
            zavFlexboxLayout.addView(skuItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            skuItemView.setTag(R.id.skuLl, skuInfo.getZavNameMap().get(key));
            skuItemView.setTag(key);
            skuItemView.setTag(R.id.skuSetting, skuInfo.getZavNameMap().get(key).getAv_zvalue());
            skuItemView.setOnClickListener(this);
        }
        // Secondary chips get the same three tags, with av_fvalue as the display value.
        for (String key : skuInfo.getFavNameMap().keySet()) {
            SKUItemView skuItemView = new SKUItemView(getContext());
            skuItemView.setSkuValue(false, skuInfo.getFavNameMap().get(key));
            favFlexboxLayout.addView(skuItemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            skuItemView.setTag(R.id.skuLl, skuInfo.getFavNameMap().get(key));
            skuItemView.setTag(key);
            skuItemView.setTag(R.id.skuSetting, skuInfo.getFavNameMap().get(key).getAv_fvalue());
            skuItemView.setOnClickListener(this);
        }
        // 默认数量和库存
        stock = skuInfo.getInfo().getStock();
        flashsale_stock = 0;
        selectedNum = 1;
        downButton.setEnabled(false);
        // Steps down to 1, re-enabling the plus icon, and re-evaluates flash-sale versus normal
        // price without resetting the count. Example: with flashsale_stock 2, going from 3 to 2
        // switches back to the flash-sale price.
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedNum != 1) {
                    selectedNum--;
                    countView.setText(selectedNum + "");
                    setUPButtonState(true);
                    if (selectedNum == 1) {
                        downButton.setEnabled(false);
                    }
                    refreshPriceInfo(false, false);
                }
            }
        });
        // At the limit the SKU's over-limit message is toasted instead of stepping, and reaching
        // stock exactly greys the plus icon. The flash-sale message shows only on the first step
        // past flashsale_stock: with a limit of 2, going to 3 shows it and going to 4 does not,
        // while both switch to the normal price.
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedNum >= stock) {
                    if (nowSelectSku != null) {
                        ToastUtils.showToast(nowSelectSku.getOver_msg());
                    }
                    setUPButtonState(false);
                } else {
                    selectedNum++;
                    countView.setText(selectedNum + "");
                    downButton.setEnabled(true);
                    if (selectedNum == stock) {
                        setUPButtonState(false);
                    }
                    if (flashsale_stock != 0 && selectedNum > flashsale_stock) {
                        if (selectedNum - flashsale_stock == 1) {
                            ToastUtils.showToast(nowSelectSku.getFlashsale_over_msg());
                        }
                        refreshPriceInfo(false, false);
                    }
                }
            }
        });

        // Status "2" enables the button and labels it 确定; any other status keeps the server's
        // status text and disables it.
        okButton.setText(skuInfo.getInfo().getStatus_text());
        if (skuInfo.getInfo().getStatus().equals("2")) {
            okButton.setEnabled(true);
            okButton.setText("确定");
        } else {
            okButton.setEnabled(false);
        }

        // With only the main group present, nowSelectFavID is empty here, so main chips are
        // checked against keys such as "12_"; a chip without such an entry starts disabled.
        if (hasZavSku && !hasFavSku) {
            refreshZavItemsForFav();
        }

        // Mirror case: with only secondary chips, keys look like "_34".
        if (!hasZavSku && hasFavSku) {
            refreshZavItemsForFavAgain();
        }
    }

    /**
     * Toggles a chip. Selecting moves the highlight within its group and re-evaluates every chip
     * of the other group against allSkuMap. Deselecting clears that group's choice and re-enables
     * the whole other group.
     */
    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        SKUInfoBean.SkuBean skuBean = (SKUInfoBean.SkuBean) v.getTag(R.id.skuLl);
        SKUItemView skuItemView;
        String lastZavID, lastFavID;
        if (!v.isSelected()) {
            v.setSelected(true);
            // Group membership is decided by the key being in the main map, so main and secondary
            // keys must not overlap.
            if (skuInfo.getZavNameMap().containsKey(key)) {
                if (!TextUtils.isEmpty(nowSelectZavID)) {
                    // Finds the previous chip by the stored av_zid, which relies on av_zid being
                    // that chip's map key.
                    zavFlexboxLayout.findViewWithTag(nowSelectZavID).setSelected(false);
                }
                // A main picture is shown only while no secondary value is chosen, so the
                // secondary picture takes precedence.
                if (!TextUtils.isEmpty(skuBean.getAv_zpic()) && TextUtils.isEmpty(nowSelectFavID)) {
                    loadSkuImage(skuBean.getAv_zpic());
                }
                nowSelectZavID = skuBean.getAv_zid();
                nowSelectZavName = skuBean.getAv_zvalue();
                for (int i = 0; i < favFlexboxLayout.getChildCount(); i++) {
                    skuItemView = (SKUItemView) favFlexboxLayout.getChildAt(i);
                    // allSkuMap is keyed by the main key, "_" and the secondary key, e.g. "12"
                    // and "34" give "12_34". A missing combination disables the item. Status "2"
                    // enables it, "1" disables it, and any other status leaves it as it was.
                    lastZavID = nowSelectZavID + "_" + skuItemView.getTag();
                    if (!skuInfo.getAllSkuMap().containsKey(lastZavID)) {
                        skuItemView.setEnabled(false);
                    } else {
                        skuBean = skuInfo.getAllSkuMap().get(lastZavID);
                        if (skuBean.getStatus().equals("2")) {
                            skuItemView.setEnabled(true);
                        } else if (skuBean.getStatus().equals("1")) {
                            skuItemView.setEnabled(false);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(nowSelectFavID)) {
                    favFlexboxLayout.findViewWithTag(nowSelectFavID).setSelected(false);
                }
                // A non-empty secondary picture always replaces whatever is shown.
                if (!TextUtils.isEmpty(skuBean.getAv_fpic())) {
                    loadSkuImage(skuBean.getAv_fpic());
                }
                nowSelectFavID = skuBean.getAv_fid();
                nowSelectFavName = skuBean.getAv_fvalue();
                for (int i = 0; i < zavFlexboxLayout.getChildCount(); i++) {
                    skuItemView = (SKUItemView) zavFlexboxLayout.getChildAt(i);
                    // Keys here are the chip's main key, "_" and the secondary ID, e.g. "12_34",
                    // with the same status rules as the main branch.
                    lastFavID = skuItemView.getTag() + "_" + nowSelectFavID;
                    if (!skuInfo.getAllSkuMap().containsKey(lastFavID)) {
                        skuItemView.setEnabled(false);
                    } else {
                        skuBean = skuInfo.getAllSkuMap().get(lastFavID);
                        if (skuBean.getStatus().equals("2")) {
                            skuItemView.setEnabled(true);
                        } else if (skuBean.getStatus().equals("1")) {
                            skuItemView.setEnabled(false);
                        }
                    }
                }
            }
        } else {
            v.setSelected(false);
            if (skuInfo.getZavNameMap().containsKey(key)) {
                // On deselecting a main value, the picture falls back to the chosen secondary
                // value's picture, or to the sale image when no secondary value is chosen; a
                // chosen value without a picture leaves the current image.
                if (!TextUtils.isEmpty(nowSelectFavID)) {
                    skuItemView = (SKUItemView) favFlexboxLayout.findViewWithTag(nowSelectFavID);
                    skuBean = (SKUInfoBean.SkuBean) skuItemView.getTag(R.id.skuLl);
                    if (!TextUtils.isEmpty(skuBean.getAv_fpic())) {
                        loadSkuImage(skuBean.getAv_fpic());
                    }
                } else {
                    loadSkuImage(skuInfo.getInfo().getSale_img());
                }

                nowSelectZavID = "";
                nowSelectZavName = "";
                // With no main choice, every secondary chip is re-enabled, including those that
                // status "1" or a missing combination had disabled.
                for (int i = 0; i < favFlexboxLayout.getChildCount(); i++) {
                    skuItemView = (SKUItemView) favFlexboxLayout.getChildAt(i);
                    skuItemView.setEnabled(true);
                }
            } else {
                // Mirror of the main case: the picture falls back to the chosen main value's
                // picture or the sale image, and every main chip is re-enabled before the
                // secondary choice is cleared.
                if (!TextUtils.isEmpty(nowSelectZavID)) {
                    skuItemView = (SKUItemView) zavFlexboxLayout.findViewWithTag(nowSelectZavID);
                    skuBean = (SKUInfoBean.SkuBean) skuItemView.getTag(R.id.skuLl);
                    if (!TextUtils.isEmpty(skuBean.getAv_zpic())) {
                        loadSkuImage(skuBean.getAv_zpic());
                    }
                } else {
                    loadSkuImage(skuInfo.getInfo().getSale_img());
                }

                for (int i = 0; i < zavFlexboxLayout.getChildCount(); i++) {
                    skuItemView = (SKUItemView) zavFlexboxLayout.getChildAt(i);
                    skuItemView.setEnabled(true);
                }

                nowSelectFavID = "";
                nowSelectFavName = "";
            }
        }

        // Runs on every path, so the label, resolved SKU, price and counter follow the new
        // selection.
        refreshSelectionText();
    }

    /**
     * 刷新主属性可选状态
     */
    private void refreshZavItemsForFav() {
        // Applies onClick's enablement rule to main chips against the current nowSelectFavID;
        // setSKUData calls it only when the secondary group is empty.
        String lastfavID;
        SKUItemView skuItemView;
        SKUInfoBean.SkuBean skuBean;
        for (int i = 0; i < zavFlexboxLayout.getChildCount(); i++) {
            skuItemView = (SKUItemView) zavFlexboxLayout.getChildAt(i);
            lastfavID = skuItemView.getTag() + "_" + nowSelectFavID;
            if (!skuInfo.getAllSkuMap().containsKey(lastfavID)) {
                skuItemView.setEnabled(false);
            } else {
                skuBean = skuInfo.getAllSkuMap().get(lastfavID);
                if (skuBean.getStatus().equals("2")) {
                    skuItemView.setEnabled(true);
                } else if (skuBean.getStatus().equals("1")) {
                    skuItemView.setEnabled(false);
                }
            }
        }
    }

    /**
     * 刷新从属性可选状态
     */
    private void refreshZavItemsForFavAgain() {
        // Mirror for secondary chips against nowSelectZavID; setSKUData calls it only when the
        // main group is empty.
        String lastfavID;
        SKUItemView skuItemView;
        SKUInfoBean.SkuBean skuBean;
        for (int i = 0; i < favFlexboxLayout.getChildCount(); i++) {
            skuItemView = (SKUItemView) favFlexboxLayout.getChildAt(i);
            lastfavID = nowSelectZavID + "_" + skuItemView.getTag();
            if (!skuInfo.getAllSkuMap().containsKey(lastfavID)) {
                skuItemView.setEnabled(false);
            } else {
                skuBean = skuInfo.getAllSkuMap().get(lastfavID);
                if (skuBean.getStatus().equals("2")) {
                    skuItemView.setEnabled(true);
                } else if (skuBean.getStatus().equals("1")) {
                    skuItemView.setEnabled(false);
                }
            }
        }
    }

    /**
     * 刷新已选属性文案
     * 根据已选中的属性来显示对应的商品信息
     */
    private void refreshSelectionText() {
        // The label uses chip display values: with Red and XL it reads 已选择 ：Red、XL, with only XL
        // it reads 已选择 ：XL, and with neither it reverts to the prompt naming both groups.
        boolean hasSelectZav = !TextUtils.isEmpty(nowSelectZavID);
        boolean hasSelectFav = !TextUtils.isEmpty(nowSelectFavID);
        if (hasSelectZav || hasSelectFav) {
            String selectInfo = "", zavName = "", favName = "";
            if (hasSelectZav) {
                zavName = (String) ((SKUItemView) zavFlexboxLayout.findViewWithTag(nowSelectZavID)).getTag(R.id.skuSetting);
                if (hasSelectFav) {
                    zavName += "、";
                }
            }
            if (hasSelectFav) {
                favName = (String) ((SKUItemView) favFlexboxLayout.findViewWithTag(nowSelectFavID)).getTag(R.id.skuSetting);
            }
            selectInfo += "已选择 ：" + (hasSelectZav ? zavName : "") + (hasSelectFav ? favName : "");
            selectInfoView.setText(selectInfo);
        } else {
            selectInfoView.setText("请选择 ：" + skuInfo.getInfo().getZav_name() + " 、 " + skuInfo.getInfo().getFav_name());
        }
        // A group that does not exist counts as selected, so a single-group product resolves once
        // its one group is chosen. Example: sizes only, with XL keyed 34, looks up "_34".
        boolean isSelectedZAV = !hasZavSku || hasSelectZav;
        boolean isSelectedFAV = !hasFavSku || hasSelectFav;
        if (isSelectedZAV && isSelectedFAV) {
            // A missing combination leaves nowSelectSku null, and setBaseGoodsInfo then changes
            // nothing.
            nowSelectSku = skuInfo.getAllSkuMap().get(nowSelectZavID + "_" + nowSelectFavID);
            setBaseGoodsInfo(false);
        } else {
            // The base refresh runs against the previous nowSelectSku and only takes effect if
            // that was non-null; afterwards nowSelectSku is an empty bean, not null.
            setBaseGoodsInfo(true);
            nowSelectSku = new SKUInfoBean.SkuBean();
        }
    }

    /**
     * Passes refreshCountInfo true, so a changed selection resets the counter; the stepper buttons
     * call refreshPriceInfo directly with false to keep the count.
     */
    private void setBaseGoodsInfo(boolean isBaseInfo) {
        refreshPriceInfo(isBaseInfo, true);
    }

    /**
     * Does nothing while nowSelectSku is null. isBaseInfo shows product-level figures, otherwise
     * the SKU's flash-sale or normal figures; refreshCountInfo also resets the count to 1 and
     * reloads stock and the flash-sale limit.
     */
    private void refreshPriceInfo(boolean isBaseInfo, boolean refreshCountInfo) {
        if (nowSelectSku != null) {
            if (isBaseInfo) {
                stockInfoView.setText("库存：" + skuInfo.getInfo().getSale_stock());
                brokerageView.setText(skuInfo.getInfo().getBrokerage());
                cpriceView.setText("¥" + skuInfo.getInfo().getCprice());
                tipsView.setText("");
                tipsView.setVisibility(View.GONE);
                if (refreshCountInfo) {
                    stock = skuInfo.getInfo().getStock();
                    flashsale_stock = 0;
                    selectedNum = 1;
                    countView.setText(selectedNum + "");
                    downButton.setEnabled(false);
                    // A stock of 1 greys the plus icon at once, because the count already equals
                    // it.
                    if (selectedNum == stock) {
                        setUPButtonState(false);
                    } else {
                        setUPButtonState(true);
                    }
                }
            } else {
                // Flash-sale figures apply when a flash price exists and the count fits its
                // quantity; on a reset the count about to be used, 1, is tested instead of the old
                // count. Example: a flash quantity of 3 and a count of 4 while stepping show the
                // normal price and stock.
                if (!TextUtils.isEmpty(nowSelectSku.getFlashsale_cprice()) && (refreshCountInfo ? 1 : selectedNum) <= nowSelectSku.getFlashsale_stock()) {
                    stockInfoView.setText("库存：" + nowSelectSku.getFlashsale_stock());
                    cpriceView.setText("¥" + nowSelectSku.getFlashsale_cprice());

                    if (!TextUtils.isEmpty(nowSelectSku.getFlashsale_brokerage())) {
                        brokerageView.setText(nowSelectSku.getFlashsale_brokerage());
                    } else {
                        brokerageView.setText("");
                    }

                    // 商品说明
                    if (!TextUtils.isEmpty(nowSelectSku.getDesc_bottom())) {
                        tipsView.setVisibility(View.VISIBLE);
                        tipsView.setText(nowSelectSku.getDesc_bottom());
                    } else {
                        tipsView.setVisibility(View.GONE);
                    }
                    if (refreshCountInfo) {
                        stock = nowSelectSku.getStock();
                        // Only this branch sets a non-zero flashsale_stock, which turns on the
                        // stepper's price switching.
                        flashsale_stock = nowSelectSku.getFlashsale_stock();
                        selectedNum = 1;
                        countView.setText(selectedNum + "");
                        downButton.setEnabled(false);
                        if (selectedNum == stock) {
                            setUPButtonState(false);
                        } else {
                            setUPButtonState(true);
                        }
                    }
                } else {
                    // Normal figures. When this is reached by stepping past the flash quantity
                    // without a reset, flashsale_stock keeps its value, so stepping back down
                    // restores the flash price.
                    stockInfoView.setText("库存：" + nowSelectSku.getSale_stock());
                    brokerageView.setText(nowSelectSku.getBrokerage());
                    if (!TextUtils.isEmpty(nowSelectSku.getBrokerage())) {
                        brokerageView.setText(nowSelectSku.getBrokerage());
                    } else {
                        brokerageView.setText("");
                    }
                    cpriceView.setText("¥" + nowSelectSku.getCprice());
                    tipsView.setText(nowSelectSku.getDesc_bottom());
                    if (refreshCountInfo) {
                        stock = nowSelectSku.getStock();
                        flashsale_stock = 0;
                        selectedNum = 1;
                        countView.setText(selectedNum + "");
                        downButton.setEnabled(false);
                        if (selectedNum == stock) {
                            setUPButtonState(false);
                        } else {
                            setUPButtonState(true);
                        }
                    }
                }
            }
        }
    }

    public void showGallery(int index, List<String> images) {
        // A list holding a single empty URL opens nothing; otherwise empty entries are skipped,
        // and each remaining URL becomes an object {"pic_url": url} in a JSON array.
        if (images.size() == 1 && TextUtils.isEmpty(images.get(0)))
            return;
        JSONArray jsonArray = new JSONArray();
        try {
            for (String item : images) {
                if (TextUtils.isEmpty(item)) continue;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pic_url", item);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The gallery activity gets the start index and the JSON array under "data"; every other
        // extra is passed as an empty string.
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity", "index", index + "",
                "path", "", "appid", "", "share_webpager_url", "", "goods_id", "", "goodsTitle", "",
                "data", jsonArray.toString(), "couponUrl", "", "couponDesc", "", "commentInfo", "");
    }

    private void loadSkuImage(String url) {
        // Casting the context to Activity requires this view to be created with an Activity
        // context, otherwise it throws ClassCastException. Refilling the list in place keeps the
        // image view's tag current.
        ImageLoader.getInstance().loadImage((Activity) getContext(), url, 0, skuImageView);
        images.clear();
        images.add(url);
    }

    /**
     * Disabling only swaps the icon and leaves the button clickable, so a press at the limit still
     * reaches the up handler, which toasts the over-limit message; enabling also re-enables the
     * button.
     */
    private void setUPButtonState(boolean isSetEn) {
        if (isSetEn) {
            upButton.setEnabled(true);
            upButton.setImageDrawable(addDrawable);
        } else {
            upButton.setImageDrawable(addDisabledDrawable);
        }
    }
}
