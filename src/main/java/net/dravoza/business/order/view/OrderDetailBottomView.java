/*
 * Builds the action bar at the bottom of an order detail. bindData keeps the order and presenter
 * and hides the whole bar when the order has no operations. It turns at most the first three
 * operations into buttons and hands the rest to a more button that opens a popup. Every tap, on
 * the pay button, the more button or a generated button, reaches onClick. onClick dispatches to
 * the presenter by view id or by the operation tagged on the button.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;
import net.dravoza.business.order.presenter.OrderDetailPresenter;

public class OrderDetailBottomView extends FrameLayout implements View.OnClickListener{

    private LinearLayout buttonLayout;
    private TextView moreButton;

    private TextView payButton;
    private StoreOrderDetailBean orderDetail;

    private OrderDetailPresenter listener;

    /**
     * Allow-list of operation keys that get a button; operations with any other key are skipped.
     */
    private ArrayList<String> operateKeys;

    public OrderDetailBottomView(Context context) {
        super(context);
        init();
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.store_order_detail_bottom_view,null));
        buttonLayout = (LinearLayout) findViewById(R.id.bottomButtonLayout);

        moreButton = (TextView) findViewById(R.id.moreBtn);
        payButton = (TextView)findViewById(R.id.goPay);
        moreButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        operateKeys = new ArrayList<>();
        operateKeys.add("h5Jump");
        operateKeys.add("close");
        operateKeys.add("accept");
        operateKeys.add("delOrder");
    }

    public void setPayTime(String time){
        payButton.setText(time);
    }

    public void bindData(StoreOrderDetailBean orderDetail, OrderDetailPresenter listener){
        this.orderDetail = orderDetail;
        this.listener = listener;

        // Cleared first so binding again replaces the generated buttons instead of adding to them.
        buttonLayout.removeAllViews();

        // With no operations the bar is gone; the more button's visibility is only updated when
        // there is at least one operation.
        if(orderDetail.getOperate().size()==0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            if(orderDetail.getOperate().size()>3){
                // The tail from index 3 is tagged on the more button for the popup; for example,
                // five operations put the first three here and operations 3 and 4 in the popup.
                moreButton.setTag(orderDetail.getOperate().subList(3,orderDetail.getOperate().size()));
                moreButton.setVisibility(VISIBLE);
            }else{
                moreButton.setVisibility(GONE);
            }
        }

        // Caps the inline buttons at three, so sizes 0 to 3 use every entry and a size of 7 uses
        // three.
        int maxCount = orderDetail.getOperate().size()>3?3:orderDetail.getOperate().size();

        for(int i=0;i<maxCount;i++){
            StoreOrderDetailBean.OperateBean operateBean = orderDetail.getOperate().get(i);
            // An unknown key is skipped but still uses one of the three slots, so with operations
            // [x, close, accept, delOrder] only close and accept appear inline and delOrder goes
            // to the popup.
            if(operateKeys.contains(operateBean.getBtn())){
                TextView textView = new TextView(getContext());
                textView.setText(operateBean.getBtnTxt());
                textView.setTag(operateBean);
                textView.setOnClickListener(this);
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine(true);
                styleButton(textView,operateBean);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(32f));
                // Runs after styleButton, so these 12dp side paddings replace the 20px ones it
                // sets.
                textView.setPadding(AppUtils.dipToPx(12f),0,AppUtils.dipToPx(12f),0);
                // The margin depends on the index, not on how many buttons were added, so if the
                // first operation was skipped the first visible button still gets the left margin.
                if(i!=0){
                    params.leftMargin = AppUtils.dipToPx(12f);
                }
                buttonLayout.addView(textView,params);
            }
        }
    }

    private void styleButton(TextView textView, StoreOrderDetailBean.OperateBean operaBean){
        // Only accept gets the filled style; every other key gets the outlined one.
        if(operaBean.getBtn().equals("accept")) {
            textView.setBackgroundResource(R.drawable.common_app_rectangle_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.white));
        }else{
            textView.setBackgroundResource(R.drawable.common_33stroke_rectangle_normal);
            textView.setTextColor(getContext().getResources().getColor(R.color.common_4a));
        }
        textView.setTextSize(12f);
        textView.setPadding(20,0,20,0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.moreBtn:
                // The more button's tag is the sublist set in bindData, and this view is passed as
                // the popup's click handler.
                new OrderMoreBtnPopView(getContext()).showPopup(moreButton,(List<StoreOrderDetailBean.OperateBean>)view.getTag(),this);
                break;
            case R.id.goPay://去付款
                listener.onConfirmClick(orderDetail);
                break;
            default:
                // Generated buttons carry their OperateBean as tag; accept and the pay button both
                // end in onConfirmClick.
                StoreOrderDetailBean.OperateBean operateBean = (StoreOrderDetailBean.OperateBean)view.getTag();
                if(operateBean!=null){
                    if("delOrder".equals(operateBean.getBtn())){
                        listener.onDeleteClick(orderDetail);
                    } else if("accept".equals(operateBean.getBtn())){
                        listener.onConfirmClick(orderDetail);
                    }else if("close".equals(operateBean.getBtn())){//取消
                        listener.onCancelClick(orderDetail);
                    }else if(operateBean.getBtn().equals("h5Jump")){
                        listener.onOperateClick(operateBean);
                    }
                }
                break;
        }
    }
}
