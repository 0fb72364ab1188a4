/*
 * Shows a list of stored messages in a RecyclerView, with a separate row layout and holder class
 * for each message kind. Each element is read as a MessageDBBean. Its numeric type string picks
 * the holder in createMessageHolder, and bindMessageHolder passes the element to that holder's
 * setData. Each holder then parses the bean's message_json text into a kind-specific bean and
 * fills its views. Each holder also stores the row's jump URL as the tag of one of its views. The
 * row's click listener reads that tag back and opens the URL through DravozaController, so the tag
 * is the only state shared between binding and clicking.
 */
package net.dravoza.app.message.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.DateUtils;

import java.text.ParseException;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.message.bean.MessageActivityBean;
import net.dravoza.business.message.bean.MessageBrokerageBean;
import net.dravoza.business.message.bean.MessageDBBean;
import net.dravoza.business.message.bean.MessageExpressBean;
import net.dravoza.business.message.bean.MessageSystemBean;

/**
 * Supplies the hooks that NormalRecyclerViewAdapter overrides: onCreateHolder, onBindHolder and
 * getViewType. The list it reads is mData, which is held by that base class.
 */
public class MessageAdapter extends NormalRecyclerViewAdapter {


    /**
     * Every element of list must be a MessageDBBean whose getType() is a decimal integer string.
     * If not, getViewType fails: the cast throws ClassCastException, or parseInt throws
     * NumberFormatException on a null or non-numeric type.
     */
    public MessageAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Maps view types to layout and holder pairs: 1 to SystemHolder, 2 to ActivityHolder, 3 to
     * BrokerageHolder, 4 to ExpressHolder and 6 to NoticeHolder. No branch handles 5 or any other
     * value, so those types fall through to the null return.
     */
    public BaseViewHolder createMessageHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 1) {
            view = View.inflate(parent.getContext(), R.layout.message_item_type1, null);
            return new SystemHolder(view);
        } else if (viewType == 2) {
            view = View.inflate(parent.getContext(), R.layout.message_item_type2, null);
            return new ActivityHolder(view);
        } else if (viewType == 3) {
            view = View.inflate(parent.getContext(), R.layout.message_item_type3, null);
            return new BrokerageHolder(view);
        } else if (viewType == 4) {
            view = View.inflate(parent.getContext(), R.layout.message_item_type4, null);
            return new ExpressHolder(view);
        } else if (viewType == 6) {
            view = View.inflate(parent.getContext(), R.layout.message_item_type6, null);
            return new NoticeHolder(view);
        }
        return null;
    }

    /**
     * Passes the raw list element, not a typed bean. Each holder's setData casts it to
     * MessageDBBean itself.
     */
    public void bindMessageHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // The type string decides the row layout. For example, a bean with type "3" parses to 3,
        // and createMessageHolder turns that into a BrokerageHolder with message_item_type3.
        return Integer.parseInt(((MessageDBBean) mData.get(position)).getType());
    }

    /**
     * Holds two alternative sub-layouts in one row: the goods card under type_brokerage and the
     * plain text block under type_text. bindMessage shows exactly one of them depending on
     * msg_type.
     */
    private static class BrokerageHolder extends BaseViewHolder {

        private View typeTextView;
        private View typeBrokerageView;

        private TextView systemTitleView;
        private TextView descView;

        private TextView titleView;//好货佣金消息标题
        private TextView goodsNumView;
        private TextView goodsTitleView;
        private ImageView goodsImageView;
        private TextView goodsSkuView;
        private TextView goodsBuyerView;
        private TextView goodsRebateView;
        private View rebateLineView;
        private TextView timeView;

        public BrokerageHolder(View view) {
            super(view);

            timeView = (TextView) view.findViewById(R.id.message_time);
            typeTextView = view.findViewById(R.id.type_text);
            typeBrokerageView = view.findViewById(R.id.type_brokerage);
            systemTitleView = (TextView) view.findViewById(R.id.system_title);
            descView = (TextView) view.findViewById(R.id.desc);

            titleView = (TextView) view.findViewById(R.id.title);//好货佣金消息标题
            goodsNumView = (TextView) view.findViewById(R.id.goods_num);
            goodsTitleView = (TextView) view.findViewById(R.id.goods_title);
            goodsImageView = (ImageView) view.findViewById(R.id.goods_img);
            goodsSkuView = (TextView) view.findViewById(R.id.goods_sku);
            goodsBuyerView = (TextView) view.findViewById(R.id.goods_buyer);
            goodsRebateView = (TextView) view.findViewById(R.id.goods_rebate);
            rebateLineView = view.findViewById(R.id.rebate_line);
            // The URL comes from timeView's tag, which bindMessage writes on every bind. A
            // recycled holder therefore always opens the URL of the row it currently shows. A null
            // or empty tag makes the tap do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) timeView.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }

        /**
         * Fills the row from one MessageDBBean. The time is formatted as a relative date only when
         * it is greater than zero. A zero or negative time, or a ParseException from DateUtils,
         * hides timeView instead.
         */
        public void bindMessage(MessageDBBean bean) {
            long timeMillis = bean.getTime();

            try {
                if (timeMillis > 0) {
                    timeView.setVisibility(View.VISIBLE);
                    String date = DateUtils.formatRelativeDate(bean.getTime());
                    timeView.setText(date);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            // The payload is JSON text in message_json, mapped by fastjson onto
            // MessageBrokerageBean fields such as msg_type, title, goods_title and rebate.
            MessageBrokerageBean brokerageBean = JSON.parseObject(bean.getMessage_json(), MessageBrokerageBean.class);
            // Only msg_type "2" selects the goods card. Any other value, including null, falls to
            // the text layout. Both branches set the visibility of both sub-layouts, so a holder
            // reused from the other kind never shows both.
            if ("2".equals(brokerageBean.getMsg_type())) {
                typeBrokerageView.setVisibility(View.VISIBLE);
                typeTextView.setVisibility(View.GONE);
                titleView.setText(brokerageBean.getTitle());
                goodsTitleView.setText(brokerageBean.getGoods_title());
                goodsSkuView.setText(brokerageBean.getGoods_sku());
                // The goods count line is shown only when states_text has content. Otherwise it is
                // hidden rather than left blank.
                if (TextUtils.isEmpty(brokerageBean.getStates_text())) {
                    goodsNumView.setVisibility(View.GONE);
                } else {
                    goodsNumView.setVisibility(View.VISIBLE);
                    goodsNumView.setText(brokerageBean.getStates_text());
                }
                // The cast requires the row's context to be an Activity; any other context throws
                // ClassCastException here.
                ImageLoader.getInstance().loadImage((Activity) goodsImageView.getContext(), brokerageBean.getImg(), 0, goodsImageView);
                goodsBuyerView.setText(brokerageBean.getGoods_buyer());
                goodsRebateView.setText(brokerageBean.getRebate());
                // The rebate separator appears only when both texts are non-empty. For example, a
                // rebate of "" with a buyer set hides it, and so does a rebate set with an empty
                // buyer.
                if (TextUtils.isEmpty(brokerageBean.getRebate()) || TextUtils.isEmpty(brokerageBean.getGoods_buyer())) {
                    rebateLineView.setVisibility(View.GONE);
                } else {
                    rebateLineView.setVisibility(View.VISIBLE);
                }
            } else {
                typeTextView.setVisibility(View.VISIBLE);
                typeBrokerageView.setVisibility(View.GONE);
                systemTitleView.setText(brokerageBean.getTitle());
                descView.setText(brokerageBean.getDesc());
            }
            // Written after both branches so the URL is refreshed whichever layout was chosen. A
            // null jumpUrl clears any earlier URL, which turns the tap into a no-op.
            timeView.setTag(brokerageBean.getJumpUrl());
        }

        @Override
        public void setData(Object data) {
            bindMessage((MessageDBBean) data);
        }
    }

    /**
     * Unlike the brokerage and system holders, this one is an inner class, so each instance keeps
     * a reference to its enclosing adapter. Its jump URL lives in bannerView's tag.
     */
    private class ActivityHolder extends BaseViewHolder {


        private TextView titleView;
        private TextView activityStatesView;
        private TextView descView;
        private ImageView bannerView;
        private TextView timeView;

        public ActivityHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.message_time);
            titleView = (TextView) view.findViewById(R.id.title);
            activityStatesView = (TextView) view.findViewById(R.id.activity_states);
            descView = (TextView) view.findViewById(R.id.desc);
            bannerView = (ImageView) view.findViewById(R.id.banner);
            // Makes the root view respond to taps so the listener below fires.
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the jump URL while the activity is running. It is the empty
                    // string once the activity has ended, which makes the tap do nothing.
                    String url = (String) bannerView.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }

        /**
         * The LOLLIPOP annotation makes lint flag calls to this method from code that may run
         * below that API level. setData carries the same annotation so the requirement passes up
         * to its callers.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void bindMessage(MessageDBBean bean) {
            long timeMillis = bean.getTime();

            try {
                if (timeMillis > 0) {
                    timeView.setVisibility(View.VISIBLE);
                    String date = DateUtils.formatRelativeDate(bean.getTime());
                    timeView.setText(date);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageActivityBean activityBean = JSON.parseObject(bean.getMessage_json(), MessageActivityBean.class);

            // Hides the title view entirely when the title is empty, so no blank line takes its
            // space.
            if (TextUtils.isEmpty(activityBean.getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(activityBean.getTitle());
            }
            // The image is requested on every bind so a recycled banner is replaced by the current
            // row's picture.
            ImageLoader.getInstance().loadImage((Activity) bannerView.getContext(), activityBean.getImg(), 3, bannerView);
            descView.setText(activityBean.getDesc());
            // An end time of 0 means the activity never ends. Any other end time earlier than
            // DateUtils.getServerTime() marks it ended. For example, an endtime of 1000 against a
            // server time of 2000 shows "活动已结束", while an endtime of 0 never does. Both values
            // must be in the same unit.
            if (activityBean.getEndtime() != 0 && activityBean.getEndtime() < DateUtils.getServerTime()) {
                activityStatesView.setVisibility(View.VISIBLE);
                activityStatesView.setText("活动已结束");
                // An empty tag disables the row's click, and the lighter grey with no arrow shows
                // that nothing opens.
                bannerView.setTag("");
                descView.setTextColor(bannerView.getContext().getResources().getColor(R.color.common_grey_bb));
                descView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                activityStatesView.setVisibility(View.GONE);
                // Restores the URL, the darker text colour and the right-hand arrow. All of them
                // could still hold the ended state from a previous row bound to this holder.
                bannerView.setTag(activityBean.getJumpUrl());
                descView.setTextColor(bannerView.getContext().getResources().getColor(R.color.common_grey_66));
                descView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(bannerView.getContext(), R.drawable.single_arrow), null);
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void setData(Object data) {
            bindMessage((MessageDBBean) data);
        }
    }


    /**
     * Follows the same pattern as BrokerageHolder, but the alternative to the text block is a
     * coupon card under type_coupon. The jump URL is again kept on timeView's tag.
     */
    private static class SystemHolder extends BaseViewHolder {


        private TextView timeView;
        private View typeTextView;
        private TextView systemTitleView;
        private TextView descView;

        private View typeCouponView;
        private TextView titleView;
        private TextView couponTitleView;
        private TextView couponMoneyView;
        private TextView couponTimeView;


        public SystemHolder(View view) {
            super(view);

            timeView = (TextView) view.findViewById(R.id.message_time);
            typeTextView = view.findViewById(R.id.type_text);
            systemTitleView = (TextView) view.findViewById(R.id.system_title);
            descView = (TextView) view.findViewById(R.id.desc);

            typeCouponView = view.findViewById(R.id.type_coupon);
            titleView = (TextView) view.findViewById(R.id.title);
            couponTitleView = (TextView) view.findViewById(R.id.coupon_title);
            couponMoneyView = (TextView) view.findViewById(R.id.coupon_money);
            couponTimeView = (TextView) view.findViewById(R.id.coupon_time);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) timeView.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }

        public void bindMessage(MessageDBBean bean) {
            long timeMillis = bean.getTime();

            try {
                if (timeMillis > 0) {
                    timeView.setVisibility(View.VISIBLE);
                    String date = DateUtils.formatRelativeDate(bean.getTime());
                    timeView.setText(date);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageSystemBean systemBean = JSON.parseObject(bean.getMessage_json(), MessageSystemBean.class);
            // msg_type "2" shows the coupon card with its title, price and coupon title. Any other
            // msg_type shows the title and description as plain text.
            if ("2".equals(systemBean.getMsg_type())) {
                typeCouponView.setVisibility(View.VISIBLE);
                typeTextView.setVisibility(View.GONE);
                titleView.setText(systemBean.getTitle());
                couponMoneyView.setText(systemBean.getCoupon_price());
                couponTitleView.setText(systemBean.getCoupon_title());
                // A coupon with no validity text hides that line instead of showing an empty
                // field.
                if (TextUtils.isEmpty(systemBean.getCoupon_time())) {
                    couponTimeView.setVisibility(View.GONE);
                } else {
                    couponTimeView.setVisibility(View.VISIBLE);
                    couponTimeView.setText(systemBean.getCoupon_time());
                }
            } else {
                typeTextView.setVisibility(View.VISIBLE);
                typeCouponView.setVisibility(View.GONE);
                systemTitleView.setText(systemBean.getTitle());
                descView.setText(systemBean.getDesc());
            }
            // Set on every bind, even when jumpUrl is null, so the click listener never reads a
            // URL left over from an earlier row.
            timeView.setTag(systemBean.getJumpUrl());
        }

        @Override
        public void setData(Object data) {
            bindMessage((MessageDBBean) data);
        }
    }


    /**
     * Uses one fixed layout with no alternative branches. Every field comes straight from
     * MessageExpressBean, and the jump URL is kept on titleView's tag.
     */
    private class ExpressHolder extends BaseViewHolder {

        private TextView timeView;
        private TextView titleView;//快递消息标题
        private TextView expressTextView;//快递内容
        private TextView goodsTitleView;
        private TextView goodsNumView;
        private TextView deliveryCodeView;
        private ImageView goodsImageView;

        public ExpressHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.message_time);
            titleView = (TextView) view.findViewById(R.id.title);//快递消息标题
            expressTextView = (TextView) view.findViewById(R.id.express_text);//快递内容
            goodsTitleView = (TextView) view.findViewById(R.id.goods_title);
            goodsNumView = (TextView) view.findViewById(R.id.goods_num);
            deliveryCodeView = (TextView) view.findViewById(R.id.order_delivery);
            goodsImageView = (ImageView) view.findViewById(R.id.goods_img);
            // Explicitly clickable so taps anywhere on the row reach the listener.
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) titleView.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }

        public void bindMessage(MessageDBBean bean) {
            long timeMillis = bean.getTime();

            try {
                if (timeMillis > 0) {
                    timeView.setVisibility(View.VISIBLE);
                    String date = DateUtils.formatRelativeDate(bean.getTime());
                    timeView.setText(date);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }

            MessageExpressBean expressBean = JSON.parseObject(bean.getMessage_json(), MessageExpressBean.class);

            // The tag carries the URL, while the same view's text shows the order status as the
            // title.
            titleView.setTag(expressBean.getJumpUrl());
            titleView.setText(expressBean.getOrder_states());//快递消息标题
            expressTextView.setText(expressBean.getExpress_text());//快递内容
            ImageLoader.getInstance().loadImage((Activity) goodsImageView.getContext(), expressBean.getImg(), 3, goodsImageView);
            goodsTitleView.setText(expressBean.getGoods_title());
            goodsNumView.setText(expressBean.getNum_text());
            // No visibility is toggled here, so empty values from the payload leave the views
            // visible but blank.
            deliveryCodeView.setText(expressBean.getDelivery_code());

        }

        @Override
        public void setData(Object data) {
            bindMessage((MessageDBBean) data);
        }
    }


    /**
     * Parses its payload with MessageActivityBean, the same bean ActivityHolder uses. It has no
     * end-time check, so the stored jump URL always stays active.
     */
    private class NoticeHolder extends BaseViewHolder {

        private TextView timeView;
        private TextView titleView;
        private TextView descView;
        private ImageView img;

        public NoticeHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.message_time);
            titleView = (TextView) view.findViewById(R.id.message_title);
            descView = (TextView) view.findViewById(R.id.message_desc);
            img = (ImageView) view.findViewById(R.id.message_img);
            // Explicitly clickable so taps anywhere on the row reach the listener.
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = (String) titleView.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        DravozaController.start(url);
                    }
                }
            });
        }

        public void bindMessage(MessageDBBean bean) {
            long timeMillis = bean.getTime();
            try {
                if (timeMillis > 0) {
                    timeView.setVisibility(View.VISIBLE);
                    String date = DateUtils.formatRelativeDate(bean.getTime());
                    timeView.setText(date);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }

            MessageActivityBean activityBean = JSON.parseObject(bean.getMessage_json(), MessageActivityBean.class);
            // Set before the text on every bind; a null jumpUrl leaves the row with nothing to
            // open.
            titleView.setTag(activityBean.getJumpUrl());
            titleView.setText(activityBean.getTitle());
            descView.setText(activityBean.getDesc());
            // Loads with the same third argument, 3, that ActivityHolder and ExpressHolder pass.
            ImageLoader.getInstance().loadImage((Activity) img.getContext(), activityBean.getImg(), 3, img);
        }
        @Override
        public void setData(Object data) {
            bindMessage((MessageDBBean) data);
        }
    }


    /**
     * Calls bindMessageHolder, assuming every holder here is a BaseViewHolder; holders created by
     * createMessageHolder always are.
     */
    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessageHolder((BaseViewHolder) holder, position);
    }

    /**
     * Returns whatever createMessageHolder gives for viewType, which is null for any type other
     * than 1, 2, 3, 4 or 6.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

}
