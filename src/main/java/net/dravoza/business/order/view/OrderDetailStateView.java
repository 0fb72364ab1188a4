/*
 * Draws the header of an order detail: status text, an optional amount, a status background image,
 * delivery progress, a refund notice and a hint line. bindData stores the order and presenter,
 * then runs setStateInfo, setDeliverInfo and setMoneyBackInfo. Each of these sets the visibility
 * of its own part. A tap on one row of the layout forwards the stored order to the presenter, so
 * bindData must run before it.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;
import net.dravoza.business.order.presenter.OrderDetailPresenter;

public class OrderDetailStateView extends FrameLayout{

    private TextView deliverMsgText;
    private TextView deliverTimeText;
    private RelativeLayout deliverLayout;
    private ImageView deliverArrow;
    /**
     * Public, unlike the other views, so it can be reached from outside this class.
     */
    public TextView otherStateText;

    private RelativeLayout moneyBackLayout;
    private TextView errorTitleText;
    private TextView errorMsgText;

    private TextView stateText;
    private TextView unitText;
    private TextView amountText;

    private TextView orderHintText;
    private View orderHintIcon;

    private OrderDetailPresenter listener;

    private ImageView stateBgImage;

    private StoreOrderDetailBean orderDetail;


    private LinearLayout topLayout;

    private LinearLayout leftLayout;

    public OrderDetailStateView(Context context) {
        super(context);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.order_detail_header_state,null));

        stateText = (TextView) findViewById(R.id.mStateTextView);
        unitText = (TextView) findViewById(R.id.unitTv);
        amountText = (TextView) findViewById(R.id.amountTv);
        deliverLayout = (RelativeLayout) findViewById(R.id.deliverLayout);
        deliverMsgText = (TextView) findViewById(R.id.deliver_msg);
        deliverTimeText = (TextView) findViewById(R.id.deliver_time);
        findViewById(R.id.layout1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the presenter and order saved by bindData, with false as the second
                // argument.
                listener.onFollowClick(orderDetail,false);
            }
        });
        deliverArrow = (ImageView) findViewById(R.id.arr_right);
        otherStateText = (TextView) findViewById(R.id.mOtherStateInfoTextView);
        orderHintText = (TextView) findViewById(R.id.orderHintTv);
        orderHintIcon = findViewById(R.id.orderHintTopIcon);

        moneyBackLayout = (RelativeLayout) findViewById(R.id.mMoneyBackLayout);
        errorTitleText = (TextView) findViewById(R.id.errorTitleTextView);
        errorMsgText = (TextView) findViewById(R.id.errorMsgTextView);

        stateBgImage = (ImageView) findViewById(R.id.stateBgImageView);
        topLayout = (LinearLayout)findViewById(R.id.topLayout);
        leftLayout = (LinearLayout)findViewById(R.id.leftLayout);
    }

    public void bindData(StoreOrderDetailBean orderDetail,OrderDetailPresenter listener){
        this.orderDetail = orderDetail;
        this.listener = listener;

        setStateInfo(orderDetail);

        setDeliverInfo(orderDetail.getExpress());

        setMoneyBackInfo(orderDetail);
    }

    private void setDeliverInfo(StoreOrderDetailBean.ExpressBean expressBean){
        // A missing express entry or an empty title hides the whole delivery row and skips the
        // rest.
        if(expressBean == null || TextUtils.isEmpty(expressBean.getTitle())){
            deliverLayout.setVisibility(GONE);
            return;
        }else{
            deliverLayout.setVisibility(VISIBLE);
        }
        // The arrow only appears when there is a jump URL.
        if(!TextUtils.isEmpty(expressBean.getJump_url())){
            deliverArrow.setVisibility(VISIBLE);
        }else{
            deliverArrow.setVisibility(GONE);
        }
        deliverMsgText.setText(expressBean.getTitle());
        deliverTimeText.setText(expressBean.getTime());
    }

    private void setMoneyBackInfo(StoreOrderDetailBean storeOrderBean){
        // The extra and refund objects are read without null checks, so the order must carry both;
        // an isShow of 1 shows the notice and any other value hides it.
        if(storeOrderBean.getExtra().getRefundDirection().getIsShow()==1){
            moneyBackLayout.setVisibility(VISIBLE);
            errorTitleText.setText(storeOrderBean.getExtra().getRefundDirection().getSubject());
            errorMsgText.setText(storeOrderBean.getExtra().getRefundDirection().getDesc());
        }else{
            moneyBackLayout.setVisibility(GONE);
        }
    }

    private void setStateInfo(StoreOrderDetailBean storeOrderBean){

        // The status code drives the background image, the amount display and the top background
        // below.
        String status = storeOrderBean.getStatus().getCode();
        Resources reso = getContext().getResources();

        Drawable backDrawable = null;
        String content = storeOrderBean.getStatus().getContent();
        // Content is set here for every status; an empty value clears and hides the line.
        if(!TextUtils.isEmpty(content)){
            otherStateText.setVisibility(VISIBLE);
            otherStateText.setText(content);
        }else{
            otherStateText.setVisibility(GONE);
            otherStateText.setText("");
        }

        // For these four codes backDrawable stays null, which below centers the left column and,
        // at the second status check, makes the top layout transparent.
        if("10".equals(status) || "11".equals(status)|| "12".equals(status) || "13".equals(status)){
            // status codes 10-13 show no background image
            if(!TextUtils.isEmpty(content)){
                otherStateText.setVisibility(VISIBLE);
                otherStateText.setText(content);
            }
        }else if("5".equals(status)){
            // Codes 5, 4 and 3 each pick their own background drawable.
            backDrawable = reso.getDrawable(R.drawable.sell_ysd);
        }else if("4".equals(status)){
            backDrawable = reso.getDrawable(R.drawable.sell_dsh);
        }else if("3".equals(status)){
            backDrawable = reso.getDrawable(R.drawable.sell_dfh);
        }else if("1".equals(status) || "2".equals(status)){
            // Codes 1 and 2 show the amount instead of an image; a null money object shows an
            // empty amount.
            unitText.setVisibility(VISIBLE);
            amountText.setVisibility(VISIBLE);
            amountText.setText(storeOrderBean.getMoney()==null?"":storeOrderBean.getMoney().getPay_amount());
        }else{
            // Any other code falls back to this drawable, for example "6", and so does a null
            // code, since equals is called on the literals.
            backDrawable = reso.getDrawable(R.drawable.sell_dql);
        }

        // With an image, the left column is left-aligned with 30dp of left padding; without one,
        // it is centered with no padding.
        if(backDrawable!=null) {
            stateBgImage.setImageDrawable(backDrawable);
            stateBgImage.setVisibility(VISIBLE);
            leftLayout.setGravity(Gravity.LEFT);
            leftLayout.setPadding(AppUtils.dipToPx(30f),0,0,0);
        } else {
            stateBgImage.setVisibility(GONE);
            leftLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            leftLayout.setPadding(0,0,0,0);
        }

        // An empty message leaves whatever text the status view already had.
        if(!TextUtils.isEmpty(storeOrderBean.getStatus().getMsg())){
            stateText.setText(storeOrderBean.getStatus().getMsg());
        }
        if(!TextUtils.isEmpty(storeOrderBean.getStatus().getRemark())){
            orderHintIcon.setVisibility(VISIBLE);
            orderHintText.setVisibility(VISIBLE);
            orderHintText.setText(storeOrderBean.getStatus().getRemark());
        }else{
            orderHintIcon.setVisibility(GONE);
            orderHintText.setVisibility(GONE);
        }

        // The same four codes get a transparent top background; every other code gets the order
        // detail color.
        if("10".equals(status) || "11".equals(status)|| "12".equals(status) || "13".equals(status)){
            topLayout.setBackgroundResource(R.drawable.transparent_bg);
        }else{
            topLayout.setBackgroundResource(R.color.order_detail_bg);
        }
        // Runs last and hides the amount for every code except 1, so code 2 shows it in the branch
        // above and hides it again here.
        if(!"1".equals(status)) {
            amountText.setVisibility(GONE);
            unitText.setVisibility(GONE);
        }
    }
}
