/*
 * Builds a shipment-tracking list in which row 0 is a header and each later row shows one tracking
 * message. The header holds the goods image and count, the progress, the carrier, the waybill
 * number and the contact phone. getCount returns the message count plus one, getItemViewType
 * splits positions into the header type and the message type, and getView inflates and caches a
 * holder for each type before binding. bindChildView fills the header from the LogisticsBean given
 * at construction and wires the dialogs that dial or copy numbers, using callPhone and
 * setColoredText as helpers. Message rows read the message list at position minus one, so this
 * offset must stay in step with getCount.
 */
package net.dravoza.app.logistics.gui.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.LogisticsBean;
import net.dravoza.app.logistics.bean.LogisticsMsgBean;
import net.dravoza.app.logistics.view.SellLogisticsMsgView;

/**
 * 物流跟踪的适配器
 */
public class LogisticsAdapter extends BaseAdapter {
    Context mContext;
    LogisticsBean logistics;
    /**
     * Recomputed on every getCount call and read nowhere else in this class.
     */
    int mCount = 0;
    String info;
    /**
     * Passed with every click event this adapter records.
     */
    private String pageSource;

    public LogisticsAdapter(Context context, LogisticsBean bean, String str, String pageSource) {
        mContext = context;
        logistics = bean;
        info = str;
        this.pageSource = pageSource;
    }

    @Override
    public int getCount() {
        // 头部一行，加上每条跟踪记录一行
        if(logistics.getMsgs()!=null&&!logistics.getMsgs().isEmpty()) {
            // Three messages give a count of 4, with the header at position 0 and the messages at
            // positions 1 to 3.
            mCount = logistics.getMsgs().size()+1;
        }else {
            // A null or empty message list still shows the header row by itself.
            mCount = 1;
        }
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than a bean, so code that needs row data has to read the
        // LogisticsBean directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getViewTypeCount declares two types, so the list hands back only a header view for the
        // header and only a message view for message rows, and the tag casts below hold.
        int type = getItemViewType(position);
        if (type == TYPE_0) {
            TraceViewHolder view = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.logistics_item_child, null);
                view = new TraceViewHolder();
                view.goodsImage = (ImageView) convertView.findViewById(R.id.order_list_goods_img);
                view.goodsNum = (TextView) convertView.findViewById(R.id.sell_goods_num);
                view.progressView = (TextView) convertView.findViewById(R.id.logistics_progress);
                view.companyView = (TextView) convertView.findViewById(R.id.logistics_company);
                view.logisticsNoView = (TextView) convertView.findViewById(R.id.logistics_no);
                view.orderNoCopy = (TextView) convertView.findViewById(R.id.sell_order_no_copy);
                view.telView = (TextView) convertView.findViewById(R.id.logistics_tel);
                view.defaultTraceView = (TextView) convertView.findViewById(R.id.defaultTrace);
                view.tipsLayout = (LinearLayout) convertView.findViewById(R.id.sell_deliver_tips_layout);
                view.tipsText = (TextView) convertView.findViewById(R.id.sell_deliver_tips_txt);
                view.notReceivedView = (TextView) convertView.findViewById(R.id.sell_deliver_notreceived);
                convertView.setTag(view);
            } else {
                view = (TraceViewHolder) convertView.getTag();
            }
            // The header is rebound on every call, whether its view is new or recycled.
            bindChildView(view);
        } else if (type == TYPE_1) {
            MsgViewHolder view = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.logistics_item_content, null);
                view = new MsgViewHolder();
                view.msgView = (SellLogisticsMsgView) convertView.findViewById(R.id.sell_delivery_msg_view);
                convertView.setTag(view);
            } else {
                view = (MsgViewHolder) convertView.getTag();
            }
           // Subtracting one skips the header, so position 1 maps to message index 0.
           final LogisticsMsgBean logisticsMsg = logistics.getMsgs().get(position - 1);
            view.msgView.setupViews(logisticsMsg);
            //第一条
            if(position==1) {
                // The first message row gets the red dot, the highlighted text colour and the
                // visible indicator line.
                view.msgView.indicationView.pointView.setImageResource(R.drawable.sell_icon_wuliu_red);
                view.msgView.contentText.setTextColor(mContext.getResources().getColor(R.color.common_app_text_style));
                view.msgView.timeText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                view.msgView.indicationView.deliverLineText.setVisibility(View.VISIBLE);
            }else {
                // Each property set in the first-row branch is reset here, because a recycled view
                // keeps the styling of the row it last showed.
                view.msgView.indicationView.pointView.setImageResource(R.drawable.sell_icon_wuliu_white);
                view.msgView.indicationView.deliverLineText.setVisibility(View.GONE);
                view.msgView.contentText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
                view.msgView.timeText.setTextColor(mContext.getResources().getColor(R.color.common_grey_33));
            }
            //最后一条
            if(position==logistics.getMsgs().size()) {
                // Position equals the message count only on the last row (for example, 3 of 3),
                // and only that row shows the bottom line.
                view.msgView.bottomLine.setVisibility(View.VISIBLE);
            }else {
                view.msgView.bottomLine.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 绑定数据
     */
    public void bindChildView(final TraceViewHolder holder) {
        //图片
        ImageLoader.getInstance().displayImage(mContext, logistics.getImage(), 0, holder.goodsImage);
        //商品数量
        StringBuffer sb = new StringBuffer().append(String.valueOf(logistics.getGoodsCount())).append("件商品");
        // The count is followed by a fixed suffix, so a count of 2 shows "2件商品".
        holder.goodsNum.setText(sb.toString());
        //物流信息
        Map status_data = logistics.getStatus_data();
        // status_data is read as a raw Map: status_value fills the progress line here, and
        // status_type later decides whether the carrier details are shown.
        if (!TextUtils.isEmpty((CharSequence) status_data.get("status_value"))) {
            String progress= String.format(mContext.getString(R.string.sell_logistics_progress), status_data.get("status_value"));
            // Only the characters from index 5 to the end take the grey span, so the first five
            // characters keep the view's default colour.
            setColoredText(holder.progressView, progress, 5, mContext.getResources().getColor(R.color.common_grey_33));
        } else {
            // With no status value, only the bare label is shown.
            holder.progressView.setText("物流进度：");
        }

        //提示信息
        if (!TextUtils.isEmpty(logistics.getTips())) {
            holder.tipsLayout.setVisibility(View.VISIBLE);
            holder.tipsText.setText(logistics.getTips());
        }
        //未收到时弹出对话框
        if(1 == logistics.getIsShowBtn()&&!TextUtils.isEmpty(logistics.getDialogTips())){
            // The not-received button is shown only when the flag equals 1 and there is dialog
            // text to display.
            holder.notReceivedView.setVisibility(View.VISIBLE);
            holder.notReceivedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap records an event and then builds a dialog that shows the dialog
                    // tips, with a cancel button and a button labelled by getTelBtnTxt.
                    ActionStatistics.recordEvent("click_temai_logisticsdetails_noreceipt", pageSource);
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setCancelable(false).setMessage(logistics.getDialogTips()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(logistics.getTelBtnTxt(),new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try{
                                // The DIAL action opens the dialer with the number filled in and
                                // does not place the call. Any exception from starting it is
                                // caught, so the consult event below is still recorded.
                                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + logistics.getTel()));
                                mContext.startActivity(phoneIntent);
                            }catch(Exception e){

                            }
                            ActionStatistics.recordEvent("click_temai_logisticsdetails_noreceipt_consult",
                                    pageSource);
                        }
                    });
                    CustomDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }
        // A status_type of "1" hides the carrier, phone, waybill number and copy button, and also
        // skips the default-trace handling below. Any other value, including a missing one, shows
        // them.
        if (!TextUtils.isEmpty((CharSequence) status_data.get("status_type"))&&((String) status_data.get("status_type")).equals("1")) {
            holder.companyView.setVisibility(View.GONE);
            holder.telView.setVisibility(View.GONE);
            holder.logisticsNoView.setVisibility(View.GONE);
            holder.orderNoCopy.setVisibility(View.GONE);
        } else {
            holder.companyView.setVisibility(View.VISIBLE);
            holder.telView.setVisibility(View.VISIBLE);
            holder.logisticsNoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(logistics.getCompanyname())) {
                String company = String.format(mContext.getString(R.string.sell_logistics_company), logistics.getCompanyname());
                setColoredText(holder.companyView, company, 5, mContext.getResources().getColor(R.color.common_grey_33));
            } else {
                // With no company name, only the label is shown. The waybill and phone fields
                // below use the same fallback.
                holder.companyView.setText("物流公司：");
            }
            if (!TextUtils.isEmpty(logistics.getExpress_no())) {
                String logisticsNo = String.format(mContext.getString(R.string.sell_logistics_no), logistics.getExpress_no());
                setColoredText(holder.logisticsNoView, logisticsNo, 5, mContext.getResources().getColor(R.color.common_grey_33));
                // The copy button appears only when a waybill number exists, and its listener
                // copies that number.
                holder.orderNoCopy.setVisibility(View.VISIBLE);
                holder.orderNoCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The legacy android.text.ClipboardManager is used, and its setText stores
                        // plain text.
                        ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        copy.setText(logistics.getExpress_no());
                        ToastUtils.showShortToast("复制成功");
                    }
                });
            } else {
                holder.logisticsNoView.setText("运单编号：");
                // The copy button is hidden when there is no number, so a recycled header does not
                // keep a stale button.
                holder.orderNoCopy.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(logistics.getComcontact())) {
                String tel = String.format(mContext.getString(R.string.sell_logistics_tel), logistics.getComcontact());
                setColoredText(holder.telView, tel, 5, mContext.getResources().getColor(R.color.sell_logistics_tel_color));
                // Tapping the phone line opens callPhone, which offers to dial or to copy the
                // contact number.
                holder.telView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(logistics.getComcontact());
                    }
                });
            } else {
                holder.telView.setText("查询电话：");
            }
            // 有跟踪记录时隐藏默认提示，否则显示默认跟踪信息
            if (logistics.getMsgs() != null && !logistics.getMsgs().isEmpty()) {
                holder.defaultTraceView.setVisibility(View.GONE);
            } else {
                holder.defaultTraceView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(logistics.getDefaultTrace())) {
                    holder.defaultTraceView.setText(logistics.getDefaultTrace());
                } else {
                    holder.defaultTraceView.setText("暂时没有跟踪记录");
                }
            }
        }

    }

    /**
     * Reuses a two-button dialog layout and relabels its buttons, so the gallery button dials and
     * the photograph button copies. The dialog is final because the listeners attached after
     * create need it to close the dialog, and each listener dismisses it before acting.
     */
    public void callPhone(final String phone) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setCancelable(false);
        View cropIntent = LayoutInflater.from(mContext).inflate(R.layout.sell_upload_documents_dailog, null);
        TextView galleryView = (TextView) cropIntent.findViewById(R.id.gallery);
        galleryView.setText("拨打电话");
        TextView photographView = (TextView) cropIntent.findViewById(R.id.photograph);
        photographView.setText("复制电话");
        builder.setContentView(cropIntent);
        builder.setCanceledOnTouchOutside(true);
        final Dialog dialog = builder.create();
        cropIntent.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // A device without a dialer throws ActivityNotFoundException, which is ignored
                    // after the dialog has already closed.
                    Intent myIntentDial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
                    mContext.startActivity(myIntentDial);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
        cropIntent.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager copy = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(phone);
                ToastUtils.showShortToast("复制成功");
            }
        });
        dialog.show();
    }

    /**
     * Holds the header-row views found once at inflation, so later binds skip findViewById.
     */
    private class TraceViewHolder {
        private ImageView goodsImage;
        private TextView goodsNum;
        private TextView progressView;
        private TextView companyView;
        private TextView logisticsNoView;
        private TextView telView;
        private TextView defaultTraceView;
        private TextView orderNoCopy;
        private LinearLayout tipsLayout;
        private TextView tipsText;
        private TextView notReceivedView;
    }

    class MsgViewHolder {
        SellLogisticsMsgView msgView;
    }

    /**
     * TYPE_0 marks the header and TYPE_1 every message row. BaseAdapter requires both values to
     * lie in the range 0 to getViewTypeCount minus 1.
     */
    private final static int TYPE_0 = 0;
    private final static int TYPE_1 = 1;
    @Override
    public int getItemViewType(int position) {
        return viewTypeOf(position);
    }
    /**
     * Position 0 or below gives TYPE_0; for example, 0 maps to TYPE_0 and 2 maps to TYPE_1.
     */
    public int viewTypeOf(int position) {
        return position<=0?TYPE_0:TYPE_1;
    }
    @Override
    public int getViewTypeCount() {
        // The value must match the number of distinct types above, so the list keeps one recycle
        // pool per layout.
        return 2;
    }

    /**
     * Applies a single foreground colour span from start to the end of text. Empty text or a null
     * view leaves the view untouched, so its previous text stays. start must not exceed the text
     * length, or setSpan throws.
     */
    public void setColoredText(TextView textView, String text, int start, int color) {
        if (!TextUtils.isEmpty(text) && textView != null) {
            SpannableString tipsSpanText = new SpannableString(text);
            tipsSpanText.setSpan(new ForegroundColorSpan(color), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(tipsSpanText);
        }
    }
}
