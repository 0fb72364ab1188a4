/*
 * Renders one label-and-amount line of an order's money breakdown, with an optional badge and an
 * optional expandable description. One setData overload takes an order detail money entry and
 * shows its badge text. The other takes a money entry from the order confirmation model, hides the
 * badge, and uses darker colors and different padding. Both end in setDesc, which decides whether
 * the expand arrow is offered.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.nineoldandroids.animation.ObjectAnimator;

import net.dravoza.app.ordercomfirm.bean.MoneyBean;
import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;

public class OrderDetailMoneyItemView extends FrameLayout {
    public OrderDetailMoneyItemView(Context context) {
        super(context);
        init();
    }

    public OrderDetailMoneyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailMoneyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextView titleText;
    private TextView priceText;
    private TextView iconText;
    private TextView descText;
    private ImageView arrowIcon;

    private void init() {
        addView(View.inflate(getContext(),R.layout.order_detail_money_item,null));

        titleText = (TextView) findViewById(R.id.tab1);
        priceText = (TextView) findViewById(R.id.goods_total_price);
        iconText = (TextView) findViewById(R.id.icon_txt);
        arrowIcon = (ImageView) findViewById(R.id.taxes_open_arrow);
        descText = (TextView) findViewById(R.id.desc_text);
        // The description starts collapsed; only the arrow opens it.
        descText.setVisibility(GONE);
    }

    public void setData(StoreOrderDetailBean.MoneyDetail moneyDetail){
        if(moneyDetail!=null){
            titleText.setText(Html.fromHtml(moneyDetail.getTitle()));
            priceText.setText(Html.fromHtml(moneyDetail.getDesc()));
            if(!TextUtils.isEmpty(moneyDetail.getIcon_txt())){
                iconText.setVisibility(VISIBLE);
                iconText.setText(Html.fromHtml(moneyDetail.getIcon_txt()));
            }else{
                iconText.setVisibility(GONE);
            }

            // Only bottom padding here, 12dp, against 14dp sides and a 10dp bottom in the other
            // overload.
            setPadding(0,0,0, AppUtils.dipToPx(12f));

            setDesc(moneyDetail.getDesc_extend());
        }
    }

    public void setData(MoneyBean.Detail detail){
        if(detail!=null){
            iconText.setVisibility(GONE);
            titleText.setTextColor(getResources().getColor(R.color.black_des));
            titleText.setText(Html.fromHtml(detail.getTitle()));
            priceText.setTextColor(getResources().getColor(R.color.black_des));
            priceText.setText(Html.fromHtml(detail.getDesc()));

            setPadding(AppUtils.dipToPx(14f),0,AppUtils.dipToPx(14f), AppUtils.dipToPx(10f));

            setDesc(detail.getDesc_extend());
        }

    }
    /**
     * An empty or null description hides the arrow and leaves the description text as it was;
     * otherwise the text is set and a new click listener replaces any earlier one on the arrow.
     */
    private void setDesc(String desc){
        if(TextUtils.isEmpty(desc)){
            arrowIcon.setVisibility(GONE);
        }else{
            arrowIcon.setVisibility(VISIBLE);
            descText.setText(desc);
            arrowIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown is true only when the description and all its ancestors are visible
                    // and attached, so it serves as the expanded flag. Closing rotates the arrow
                    // from -180 to 0 degrees and opening from 0 to 180, each over 300 ms.
                    if(descText.isShown()){
                        ObjectAnimator.ofFloat(arrowIcon,"rotation",-180f,0f).setDuration(300).start();
                        descText.setVisibility(GONE);
                    }else{
                        ObjectAnimator.ofFloat(arrowIcon,"rotation",0f,180f).setDuration(300).start();
                        descText.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }
}
