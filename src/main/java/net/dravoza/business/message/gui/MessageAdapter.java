/*
 * Shows stored messages in a RecyclerView, with one item layout per message kind, chosen by the
 * numeric type string each MessageDBBean carries. getViewType parses that type, createHolder
 * inflates the matching layout and holder, and bindHolder passes the row object to the holder's
 * setData. setData parses the row's JSON payload into a kind-specific bean and fills the views.
 * During binding each holder stores the bean's jump URL as a tag on one of its own views, and the
 * click listener set in its constructor reads that tag back, so a row only navigates after it has
 * been bound.
 */
package net.dravoza.business.message.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.message.bean.MessageActivityBean;
import net.dravoza.business.message.bean.MessageBrokerageBean;
import net.dravoza.business.message.bean.MessageDBBean;
import net.dravoza.business.message.bean.MessageExpressBean;
import net.dravoza.business.message.bean.MessageOrderBean;
import net.dravoza.business.message.bean.MessageSystemBean;

/**
 * Rows must be MessageDBBean objects whose type is one of 1, 2, 3, 4, 6 or 7; getViewType and
 * every holder's setData cast to that class.
 */
public class MessageAdapter extends NormalRecyclerViewAdapter{
    public MessageAdapter(Context context, List mData) {
        super(context, mData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public int getViewType(int position) {
        // The stored type is a string, so it is parsed here; for example "7" becomes 7 and later
        // selects OrderViewHolder. A non-numeric type makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(((MessageDBBean) mData.get(position)).getType());
    }
    /**
     * Each layout is inflated with a null root, so the RecyclerView's layout manager supplies the
     * row's layout params. Type 5 and any value outside the six listed fall through to the final
     * return of null.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if(viewType== 1){
            return new SystemViewHolder(View.inflate(parent.getContext(),R.layout.message_item_type1,null));
        }else if(viewType== 2){
            return new ActivityViewHolder(View.inflate(parent.getContext(),R.layout.message_item_type2,null));
        }else if(viewType== 3){
            return new BrokerageViewHolder(View.inflate(parent.getContext(),R.layout.message_item_type3,null));
        }else if(viewType== 4){
            return new ExpressViewHolder(View.inflate(parent.getContext(),R.layout.message_item_type4,null));
        }else if(viewType== 6){
            return new NoticeViewHolder(View.inflate(parent.getContext(),R.layout.message_item_type6,null));
        }else if(viewType== 7){
            return new OrderViewHolder(View.inflate(parent.getContext(),R.layout.message_item_type7,null));
        }
        return null;
    }

    public void bindHolder(BaseViewHolder viewHolder, int position) {
        // setData takes a plain Object, and each holder casts it back to MessageDBBean itself.
        viewHolder.setData(mData.get(position));
    }

    /**
     * Type 1. One layout holds two blocks: a plain title and description block, and a coupon
     * block. Binding shows one block and hides the other.
     */
    private static class SystemViewHolder extends BaseViewHolder {
        private TextView timeView;
        private View typeTextView;
        private TextView systemTitleView;
        private TextView descView;
        private View couponTypeView;
        private TextView titleView;
        private TextView couponTitleView;
        private TextView couponMoneyView;
        private TextView couponTimeView;
        public SystemViewHolder(View itemView) {
            super(itemView);
            timeView= (TextView) itemView.findViewById(R.id.message_time);
            typeTextView=itemView.findViewById(R.id.type_text);
            systemTitleView= (TextView) itemView.findViewById(R.id.system_title);
            descView= (TextView) itemView.findViewById(R.id.desc);
            couponTypeView=itemView.findViewById(R.id.type_coupon);
            titleView= (TextView) itemView.findViewById(R.id.title);

            couponTitleView= (TextView) itemView.findViewById(R.id.coupon_title);
            couponMoneyView= (TextView) itemView.findViewById(R.id.coupon_money);
            couponTimeView= (TextView) itemView.findViewById(R.id.coupon_time);

            // The jump URL is kept as a tag on timeView, set at the end of bindMessage. A null or
            // empty tag makes the click do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = (String) timeView.getTag();
                    if(!TextUtils.isEmpty(url)){
                        Router.start(url);
                    }
                }
            });
        }

        @Override
        public void setData(Object data) {
            MessageDBBean messageDBBean= (MessageDBBean) data;
            bindMessage(messageDBBean);
        }

        /**
         * The time row shows only for a positive timestamp; zero, a negative value or a
         * ParseException from the relative-date formatter all hide it. This same time block is
         * repeated in every holder below.
         */
        public void bindMessage(MessageDBBean messageDBBean){
            long dateTime = messageDBBean.getTime();
            try {
                if(dateTime>0){
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateUtils.formatRelativeDate(messageDBBean.getTime()));
                }else{
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageSystemBean messageSystemBean= JSON.parseObject(messageDBBean.getMessage_json(),MessageSystemBean.class);

            // Comparing the literal first means a null msg_type does not throw; null and every
            // value other than "2" take the plain text branch.
            if("2".equals(messageSystemBean.getMsg_type())){
                // Both branches set visibility in both directions because holders are recycled. A
                // holder last bound to a coupon message must hide its coupon block when it is
                // reused for a plain one.
                couponTypeView.setVisibility(View.VISIBLE);
                typeTextView.setVisibility(View.GONE);

                titleView.setText(messageSystemBean.getTitle());
                couponMoneyView.setText(messageSystemBean.getCoupon_price());
                couponTitleView.setText(messageSystemBean.getCoupon_title());
                // With no coupon time the line is hidden, rather than shown as an empty line.
                if(TextUtils.isEmpty(messageSystemBean.getCoupon_time())){
                    couponTimeView.setVisibility(View.GONE);
                }else {
                    couponTimeView.setVisibility(View.VISIBLE);
                    couponTimeView.setText(messageSystemBean.getCoupon_time());
                }
            }else{
                typeTextView.setVisibility(View.VISIBLE);
                couponTypeView.setVisibility(View.GONE);

                systemTitleView.setText(messageSystemBean.getTitle());
                descView.setText(messageSystemBean.getDesc());
            }
            // The tag is set on every bind, even to null, so a recycled holder never keeps the
            // previous row's URL.
            timeView.setTag(messageSystemBean.getJumpUrl());
        }
    }

    /**
     * Type 2. Shows an optional title, a banner image and a description. Its state depends on
     * whether the activity's end time has passed.
     */
    private class ActivityViewHolder extends BaseViewHolder{
        private TextView timeView;
        private TextView titleView;
        private TextView activityStatesView;
        private TextView descView;
        private ImageView bannerView;


        public ActivityViewHolder(View itemView) {
            super(itemView);
            timeView= (TextView) itemView.findViewById(R.id.message_time);
            titleView= (TextView) itemView.findViewById(R.id.title);
            activityStatesView= (TextView) itemView.findViewById(R.id.activity_states);
            descView= (TextView) itemView.findViewById(R.id.desc);
            bannerView= (ImageView) itemView.findViewById(R.id.banner);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read from the banner's tag. After an ended activity is bound,
                    // that tag is "", which TextUtils.isEmpty rejects, so the click does nothing.
                    String url = (String) bannerView.getTag();
                    if(!TextUtils.isEmpty(url)){
                        Router.start(url);
                    }
                }
            });
        }

        /**
         * This method carries the same API-level annotation as bindMessage because it calls it,
         * and lint would otherwise flag the call.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void setData(Object data) {
            MessageDBBean messageDBBean= (MessageDBBean) data;
            bindMessage(messageDBBean);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void bindMessage(MessageDBBean messageDBBean){
            long dateTime = messageDBBean.getTime();
            try {
                if(dateTime>0){
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateUtils.formatRelativeDate(messageDBBean.getTime()));
                }else{
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageActivityBean messageActivityBean= JSON.parseObject(messageDBBean.getMessage_json(),MessageActivityBean.class);

            // An empty title hides the view so no blank line remains. The else branch makes the
            // view visible again after recycling.
            if(TextUtils.isEmpty(messageActivityBean.getTitle())){
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(messageActivityBean.getTitle());
            }
            // The view's context is the parent's context from createHolder, and it is cast to
            // Activity for the image loader.
            ImageLoader.getInstance().loadImage((Activity) bannerView.getContext(),messageActivityBean.getImg(),3,bannerView);
            descView.setText(messageActivityBean.getDesc());
            // An end time of 0 means there is no end, so only a non-zero end time earlier than the
            // server time counts as ended. For example, endtime 1000 with server time 2000 takes
            // the ended branch, while endtime 0 or 3000 takes the active branch.
            if(messageActivityBean.getEndtime()!=0&&messageActivityBean.getEndtime()<DateUtils.getServerTime()){//结束时间存在且小于当前时间
                // Ended state: shows the status label, clears the click URL, uses the lighter grey
                // for the text and removes the trailing arrow.
                activityStatesView.setVisibility(View.VISIBLE);
                activityStatesView.setText("活动已结束");
                bannerView.setTag("");
                descView.setTextColor(bannerView.getContext().getResources().getColor(R.color.common_grey_bb));
                descView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }else{
                // Active state: hides the label, restores the jump URL, uses the darker grey and
                // adds the single arrow on the right. Each property the ended branch changes is
                // reset here for recycled holders.
                activityStatesView.setVisibility(View.GONE);
                bannerView.setTag(messageActivityBean.getJumpUrl());
                descView.setTextColor(bannerView.getContext().getResources().getColor(R.color.common_grey_66));
                descView.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(bannerView.getContext(), R.drawable.single_arrow),null);
            }
        }
    }
    /**
     * Type 3. Like the system holder, it switches on msg_type "2" between a plain text block and a
     * goods block with image, SKU, buyer and rebate.
     */
    private static class BrokerageViewHolder extends BaseViewHolder{
        private TextView timeView;
        private View typeTextView;
        private View brokerageTypeView;
        private TextView systemTitleView;
        private TextView descView;
        private TextView titleView;
        private TextView goodsNumView;
        private TextView goodsTitleView;
        private ImageView goodsImageView;
        private TextView goodsSkuView;
        private TextView goodsBuyerView;
        private TextView goodsRebateView;
        private View rebateLineView;

        public BrokerageViewHolder(View itemView) {
            super(itemView);
            timeView= (TextView) itemView.findViewById(R.id.message_time);
            typeTextView=itemView.findViewById(R.id.type_text);
            brokerageTypeView=itemView.findViewById(R.id.type_brokerage);
            systemTitleView= (TextView) itemView.findViewById(R.id.system_title);
            descView= (TextView) itemView.findViewById(R.id.desc);
            titleView= (TextView) itemView.findViewById(R.id.title);
            goodsNumView= (TextView) itemView.findViewById(R.id.goods_num);
            goodsTitleView= (TextView) itemView.findViewById(R.id.goods_title);
            goodsImageView= (ImageView) itemView.findViewById(R.id.goods_img);
            goodsSkuView= (TextView) itemView.findViewById(R.id.goods_sku);
            goodsBuyerView= (TextView) itemView.findViewById(R.id.goods_buyer);
            goodsRebateView= (TextView) itemView.findViewById(R.id.goods_rebate);
            rebateLineView = itemView.findViewById(R.id.rebate_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is kept on timeView's tag, as in SystemViewHolder.
                    String url = (String) timeView.getTag();
                    if(!TextUtils.isEmpty(url)){
                        Router.start(url);
                    }
                }
            });
        }

        @Override
        public void setData(Object data) {
            MessageDBBean messageDBBean= (MessageDBBean) data;
            bindMessage(messageDBBean);
        }

        public void bindMessage(MessageDBBean messageDBBean){
            long dateTime = messageDBBean.getTime();
            try {
                if(dateTime>0){
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateUtils.formatRelativeDate(messageDBBean.getTime()));
                }else{
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageBrokerageBean messageBrokerageBean= JSON.parseObject(messageDBBean.getMessage_json(),MessageBrokerageBean.class);

            // Only "2" shows the goods block; null or any other msg_type falls back to the plain
            // title and description.
            if("2".equals(messageBrokerageBean.getMsg_type())){
                brokerageTypeView.setVisibility(View.VISIBLE);
                typeTextView.setVisibility(View.GONE);

                titleView.setText(messageBrokerageBean.getTitle());
                goodsTitleView.setText(messageBrokerageBean.getGoods_title());
                goodsSkuView.setText(messageBrokerageBean.getGoods_sku());
                // An empty status text hides goodsNumView entirely instead of showing an empty
                // label.
                if(TextUtils.isEmpty(messageBrokerageBean.getStates_text())){
                    goodsNumView.setVisibility(View.GONE);
                }else{
                    goodsNumView.setVisibility(View.VISIBLE);
                    goodsNumView.setText(messageBrokerageBean.getStates_text());
                }

                ImageLoader.getInstance().loadImage((Activity) goodsImageView.getContext(),messageBrokerageBean.getImg(),0,goodsImageView);

                goodsBuyerView.setText(messageBrokerageBean.getGoods_buyer());
                goodsRebateView.setText(messageBrokerageBean.getRebate());

                // The rebate line needs both values. For example, rebate "5.00" with an empty
                // buyer hides it, and it is shown only when neither is empty. The buyer and rebate
                // texts are still set above, even when empty.
                if(TextUtils.isEmpty(messageBrokerageBean.getRebate())||TextUtils.isEmpty(messageBrokerageBean.getGoods_buyer())){
                    rebateLineView.setVisibility(View.GONE);
                }else{
                    rebateLineView.setVisibility(View.VISIBLE);
                }
            }else{
                typeTextView.setVisibility(View.VISIBLE);
                brokerageTypeView.setVisibility(View.GONE);
                systemTitleView.setText(messageBrokerageBean.getTitle());
                descView.setText(messageBrokerageBean.getDesc());
            }
            // This is set after both branches, so the tag always matches the message just bound.
            timeView.setTag(messageBrokerageBean.getJumpUrl());
        }
    }
    /**
     * Type 4. Has a single fixed layout with no optional parts, so every field is overwritten on
     * each bind. The order state is shown as the title.
     */
    private class ExpressViewHolder extends BaseViewHolder{
        private TextView timeView;
        private TextView titleView;
        private TextView expressView;
        private ImageView goodsImageView;
        private TextView goodsTitleView;
        private TextView goodsNumView;
        private TextView deliveryView;
        public ExpressViewHolder(View itemView) {
            super(itemView);
            timeView= (TextView) itemView.findViewById(R.id.message_time);
            titleView= (TextView) itemView.findViewById(R.id.title);
            expressView= (TextView) itemView.findViewById(R.id.express_text);
            goodsTitleView= (TextView) itemView.findViewById(R.id.goods_title);
            goodsNumView= (TextView) itemView.findViewById(R.id.goods_num);
            deliveryView= (TextView) itemView.findViewById(R.id.order_delivery);
            goodsImageView= (ImageView) itemView.findViewById(R.id.goods_img);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL lives on titleView's tag, which bindMessage sets before the title
                    // text.
                    String url = (String) titleView.getTag();
                    if(!TextUtils.isEmpty(url)){
                        Router.start(url);
                    }
                }
            });
        }

        @Override
        public void setData(Object data) {
            MessageDBBean messageDBBean= (MessageDBBean) data;
            bindMessage(messageDBBean);
        }

        public void bindMessage(MessageDBBean messageDBBean){
            long dateTime = messageDBBean.getTime();
            try {
                if(dateTime>0){
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateUtils.formatRelativeDate(messageDBBean.getTime()));
                }else{
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageExpressBean messageExpressBean= JSON.parseObject(messageDBBean.getMessage_json(),MessageExpressBean.class);
            titleView.setTag(messageExpressBean.getJumpUrl());
            titleView.setText(messageExpressBean.getOrder_states());
            expressView.setText(messageExpressBean.getExpress_text());
            ImageLoader.getInstance().loadImage((Activity) goodsImageView.getContext(),messageExpressBean.getImg(),3,goodsImageView);
            goodsTitleView.setText(messageExpressBean.getGoods_title());
            goodsNumView.setText(messageExpressBean.getNum_text());
            deliveryView.setText(messageExpressBean.getDelivery_code());


        }
    }

    /**
     * Type 6. Its payload is parsed with the same bean class as type 2, but without any end-time
     * check or visibility changes.
     */
    private class NoticeViewHolder extends BaseViewHolder{
        private TextView timeView;
        private TextView titleView;
        private TextView descView;
        private ImageView img;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            timeView= (TextView) itemView.findViewById(R.id.message_time);
            titleView= (TextView) itemView.findViewById(R.id.message_title);
            descView= (TextView) itemView.findViewById(R.id.message_desc);
            img= (ImageView) itemView.findViewById(R.id.message_img);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As in ExpressViewHolder, the jump URL is carried on titleView's tag.
                    String url = (String) titleView.getTag();
                    if(!TextUtils.isEmpty(url)){
                        Router.start(url);
                    }
                }
            });
        }

        @Override
        public void setData(Object data) {
            MessageDBBean messageDBBean= (MessageDBBean) data;
            bindMessage(messageDBBean);
        }

        public void bindMessage(MessageDBBean messageDBBean){
            long dateTime = messageDBBean.getTime();
            try {
                if(dateTime>0){
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateUtils.formatRelativeDate(messageDBBean.getTime()));
                }else{
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageActivityBean messageNoticeBean= JSON.parseObject(messageDBBean.getMessage_json(),MessageActivityBean.class);
            titleView.setTag(messageNoticeBean.getJumpUrl());
            titleView.setText(messageNoticeBean.getTitle());
            descView.setText(messageNoticeBean.getDesc());
            ImageLoader.getInstance().loadImage((Activity) img.getContext(),messageNoticeBean.getImg(),3,img);


        }
    }

    /**
     * Type 7, the type the message list fragment queries. The description is HTML, can carry a
     * leading icon label, and shows an arrow only when there is somewhere to go.
     */
    private class OrderViewHolder extends BaseViewHolder{
        private TextView timeView;
        private TextView titleView;
        private ImageView arrowView;
        private GoodsTitleWithTagsView descView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            timeView= (TextView) itemView.findViewById(R.id.message_time);
            titleView= (TextView) itemView.findViewById(R.id.title);
            arrowView= (ImageView) itemView.findViewById(R.id.title_arrow);
            descView= (GoodsTitleWithTagsView) itemView.findViewById(R.id.desc);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL lives on descView's tag, set near the end of bindMessage.
                    String url = (String) descView.getTag();
                    if(!TextUtils.isEmpty(url)){
                        Router.start(url);
                    }
                }
            });
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void setData(Object data) {
            MessageDBBean messageDBBean= (MessageDBBean) data;
            bindMessage(messageDBBean);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void bindMessage(MessageDBBean messageDBBean){
            long dateTime = messageDBBean.getTime();
            try {
                if(dateTime>0){
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(DateUtils.formatRelativeDate(messageDBBean.getTime()));
                }else{
                    timeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                timeView.setVisibility(View.GONE);
            }
            MessageOrderBean messageOrderBean=JSON.parseObject(messageDBBean.getMessage_json(),MessageOrderBean.class);
            // An empty title is hidden, and the else branch shows it again when the holder is
            // reused.
            if(TextUtils.isEmpty(messageOrderBean.getTitle())){
                titleView.setVisibility(View.GONE);
            }else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(messageOrderBean.getTitle());
            }
            // With no icon text the HTML description is set alone. Otherwise an IconBean built
            // from icon_txt and fixed colour arguments is drawn before the same HTML text.
            if(TextUtils.isEmpty(messageOrderBean.getIcon_txt())){
                descView.setText(Html.fromHtml(messageOrderBean.getDesc()));
            }else{
                descView.setTitleWithIcon(new IconBean(messageOrderBean.getIcon_txt(),"#C43636","#C43636","",10),Html.fromHtml(messageOrderBean.getDesc()));
            }
            // The arrow follows the same emptiness test the click listener applies to this tag. A
            // row with no URL therefore shows no arrow and does nothing when tapped.
            descView.setTag(messageOrderBean.getJumpUrl());
            if(!TextUtils.isEmpty(messageOrderBean.getJumpUrl())){
                arrowView.setVisibility(View.VISIBLE);
            }else{
                arrowView.setVisibility(View.GONE);
            }
        }
    }
}
