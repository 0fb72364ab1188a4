/*
 * Builds a vertical list of payment-method rows from a list of MethodBean items. setMethods
 * inflates one pay_method_item_ row per bean, and addMethodView fills in each row. While binding,
 * it records per-method discount flags, and for type "15" it also records the enable_check,
 * wallet_select and is_set_pwd values. Callers read these through the public fields and getters
 * after setMethods returns. Each row's clickable layout is tagged with its bean type, and a
 * type-to-row map is stored as this view's own tag for lookup.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.pay.bean.MethodBean;

/**
 * 组合支付方式View
 */
public class CustomerPayMethodView extends LinearLayout {
    /**
     * Total number of beans from the last setMethods call. It is set before any row is built so
     * addMethodView can tell a one-item list from a longer one when deciding whether to hide rows.
     */
    private int itemCount;//item数量

    /**
     * The four discount flags are only ever set to true, by addMethodView when a bean's
     * has_discount is "1". Type "15" sets walletHasDiscount, and any type other than 3, 4, 10 and
     * 15 sets otherHasDiscount.
     */
    public boolean walletHasDiscount;//零钱是否有立减
    public boolean otherHasDiscount;//第三方支付是否有立减
    public boolean alipayHasDiscount;//支付宝是否有立减
    public boolean wxHasDiscount;//微信支付是否有立减
    public boolean wxFriendHasDiscount;//微信好友支付是否有立减
    private boolean enableCheck = false;//零钱组合支付支持选中
    private boolean walletSelect = false; //零钱默认选中状态(默认未选中)
    /**
     * Stays -1 until a type "15" bean is bound, then holds that bean's is_set_pwd value.
     */
    private int is_set_pwd = -1;//是否设置密码

    /**
     * Maps a bean type to its inflated row. A later bean with the same type replaces the earlier
     * entry, and the whole map is set as this view's tag.
     */
    Map<String,View> map = new HashMap<>();

    public CustomerPayMethodView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CustomerPayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 设置支持的支付方式
     */
    public void setMethods(List<MethodBean> list, OnClickListener click,boolean enableHidden){
        // A list that AppUtils.isListEmpty reports as empty returns early and leaves any rows from
        // a previous call in place.
        if(AppUtils.isListEmpty(list)) return;
        // Must be assigned before the loop, because addMethodView reads itemCount for the hide
        // rule.
        itemCount = list.size();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Only index 0 is flagged as first, which hides that row's bottom divider.
            if(i == 0){
                addMethodView(list.get(i),true, click,enableHidden,i);
            }else {
                addMethodView(list.get(i),false, click,enableHidden,i);
            }
        }
    }


    /**
     * Inflates one row and picks its icon and discount flag by bean type. It then applies the
     * status, name, message and hidden rules, registers the row in the map and appends it to this
     * layout.
     */
    private void addMethodView(MethodBean bean,boolean isFirst, OnClickListener click,boolean enableHidden,int itemIndex) {
        View textEntryView = LayoutInflater.from(getContext())
                .inflate(R.layout.pay_method_item_,null);
        LinearLayout item = (LinearLayout) textEntryView.findViewById(R.id.pay_method_layout);
        View line = textEntryView.findViewById(R.id.line_method_bottom);
        if(isFirst) line.setVisibility(GONE);
        ImageView payLogo = (ImageView) textEntryView.findViewById(R.id.pay_logo);
        ImageView selectImg = (ImageView) textEntryView.findViewById(R.id.pay_method_selected);
        TextView name = (TextView) textEntryView.findViewById(R.id.pay_name);
        TextView payMsg = (TextView) textEntryView.findViewById(R.id.payMsg);
        TextView desc = (TextView) textEntryView.findViewById(R.id.pay_method_desc);
        desc.setVisibility(GONE);

        Drawable defaultId = null;
        // Types "3", "4" and "10" each load pic_url when present, with their own fixed drawable as
        // placeholder and error image; otherwise they show that drawable directly.
        if ("3".equals(bean.getType())) {//支付宝
            if ("1".equals(bean.getHas_discount())) alipayHasDiscount = true;
            defaultId = getResources().getDrawable(R.drawable.paymethod_alipay_icon);
            item.setTag(bean.getType());
            if(!TextUtils.isEmpty(bean.getPic_url())){
                ImageLoader.getInstance().display(getContext(), bean.getPic_url(), R.drawable.paymethod_alipay_icon, R.drawable.paymethod_alipay_icon, payLogo);
            }else {
                payLogo.setImageDrawable(defaultId);
            }
        } else if ("4".equals(bean.getType())) {//微信
            if ("1".equals(bean.getHas_discount())) wxHasDiscount = true;
            defaultId = getResources().getDrawable(R.drawable.paymethod_wx_icon);
            item.setTag(bean.getType());
            if(!TextUtils.isEmpty(bean.getPic_url())){
                ImageLoader.getInstance().display(getContext(), bean.getPic_url(), R.drawable.paymethod_wx_icon, R.drawable.paymethod_wx_icon, payLogo);
            }else {
                payLogo.setImageDrawable(defaultId);
            }
        }else if ("10".equals(bean.getType())) {//微信好友
            if ("1".equals(bean.getHas_discount())) wxFriendHasDiscount = true;
            defaultId = getResources().getDrawable(R.drawable.paymethod_wxfriend_icon);
            item.setTag(bean.getType());
            if(!TextUtils.isEmpty(bean.getPic_url())){
                ImageLoader.getInstance().display(getContext(), bean.getPic_url(), R.drawable.paymethod_wxfriend_icon, R.drawable.paymethod_wxfriend_icon, payLogo);
            }else {
                payLogo.setImageDrawable(defaultId);
            }
        }else { //第三方
            // Any other type lands here. Its pic_url is always passed to ImageLoader, with
            // default_icon_pic as placeholder and error image.
            if ("1".equals(bean.getHas_discount())) {
                if("15".equals(bean.getType())) walletHasDiscount = true;
                else otherHasDiscount = true;
            }

            // Type "15" also supplies the wallet options read through isEnableCheck,
            // isWalletSelect and getIs_set_pwd. The checkbox image is only swapped in when
            // enable_check is 1.
            if ("15".equals(bean.getType())) { //组合支付
                enableCheck = bean.getEnable_check()==1;
                walletSelect = bean.getWallet_select() == 1;
                is_set_pwd = bean.getIs_set_pwd();

                if (enableCheck) selectImg.setImageResource(R.drawable.pay_list_checkbox);
            }

            item.setTag(bean.getType());
            ImageLoader.getInstance().display(getContext(), bean.getPic_url(), R.drawable.default_icon_pic, R.drawable.default_icon_pic, payLogo);
        }

        // A bean with status 1002 never gets the click listener. Without a desc, its selector
        // stays visible but disabled and its name is greyed; with a desc, the selector is hidden
        // and the desc is shown instead.
        if (1002 == bean.getStatus()) {
            if (TextUtils.isEmpty(bean.getDesc())) {
                selectImg.setVisibility(VISIBLE);
                selectImg.setEnabled(false);
                name.setTextColor(getResources().getColor(R.color.common_grey_bb));
            }else {
                selectImg.setVisibility(GONE);
                desc.setVisibility(VISIBLE);
                desc.setText(bean.getDesc());
            }
        } else {
            selectImg.setEnabled(true);
            // The listener sits on the item layout whose tag is the bean type, so one shared
            // listener can tell the methods apart.
            item.setOnClickListener(click);
        }

        if (!TextUtils.isEmpty(bean.getName())) {
            name.setText(bean.getName());
        }
        if (!TextUtils.isEmpty(bean.getMsg())) {
            // A msg_type other than "2" greys the message, while "2" keeps the layout's own text
            // colour.
            if (!"2".equals(bean.getMsg_type())) {
                payMsg.setTextColor(getResources().getColor(R.color.common_grey_bb));
            }
            payMsg.setText(bean.getMsg());
        }
        //判断是否隐藏不常用的支付方式(如果只有一种支付方式就不用隐藏,或者是默认方式)
        if(enableHidden&&itemCount>1&&"1".equals(bean.getIs_hidden())&&itemIndex!=0){
            textEntryView.setVisibility(GONE);
            textEntryView.setTag("is_hidden");
        }
        map.put(bean.getType(), textEntryView);
        setTag(map);
        addView(textEntryView);
    }

    /**
     * 是否支持选中(wallet)
     */
    public boolean isEnableCheck() {
        return enableCheck;
    }

    /**
     * 默认是否选中零钱(wallet)
     */
    public boolean isWalletSelect() {
        return walletSelect;
    }

    /**
     * 是否设置了支付密码
     */
    public int getIs_set_pwd() {
        return is_set_pwd;
    }
}
