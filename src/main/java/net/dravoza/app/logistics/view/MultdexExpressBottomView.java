/*
 * Shows the order's logistics message and a row of action buttons, one per operation, and hides
 * itself when there are none. bindOperations stores the presenter, sets the message and builds the
 * buttons, tagging each with its OperateBean. This view is the click listener of every button and
 * dispatches on the bean's btn string to the presenter. Buttons exist only after bindOperations,
 * so the presenter is always set when a click arrives.
 */
package net.dravoza.app.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.logistics.presenter.LogisticsPresenter;
import net.dravoza.app.logistics.bean.MultexpressBean;

/*
 * 物流底部view
 */
public class MultdexExpressBottomView extends FrameLayout implements View.OnClickListener{
    public MultdexExpressBottomView(Context context) {
        super(context);
        init();
    }

    public MultdexExpressBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultdexExpressBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private LinearLayout buttonLayout;
    private TextView solutionTipsText;
    private LogisticsPresenter actionCallback;
    private MultexpressBean expressBean;
    // 初始化控件
    private void init(){
        addView(View.inflate(getContext(), R.layout.sell_multdex_express_bottom_view,null));
        buttonLayout = (LinearLayout) findViewById(R.id.multdexExpressBottomButtonLayout);
        solutionTipsText = (TextView) findViewById(R.id.solutionTips);
    }
    public void bindOperations(MultexpressBean expressBean, LogisticsPresenter actionCallback){
        this.expressBean = expressBean;
        this.actionCallback = actionCallback;
        // Removes the buttons of the previous bind so repeated calls don't accumulate.
        buttonLayout.removeAllViews();
        // With no operations the whole view is GONE, yet the message text is still set below.
        if(expressBean.getOperate().size() == 0){
            setVisibility(View.GONE);
        }
        else {
            setVisibility(View.VISIBLE);
        }

        solutionTipsText.setText(expressBean.getMsg());

        for(int i=0;i<expressBean.getOperate().size();i++){
            MultexpressBean.OperateBean operate = expressBean.getOperate().get(i);
            TextView button = new TextView(getContext());
            button.setText(operate.getBtnTxt());
            // The tag carries the operation to onClick, letting one listener serve every button.
            button.setTag(operate);
            button.setOnClickListener(this);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            button.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            button.setTextSize(14);
            int padding = AppUtils.dipToPx(18);
            button.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(28));
            // The 18dp gap goes only between buttons, not before the first.
            if(i != 0) {
                params.leftMargin = AppUtils.dipToPx(18);
            }
            buttonLayout.addView(button, params);
        }
    }

    @Override
    public void onClick(View v) {
        // A view without an OperateBean tag gives null and is ignored.
        MultexpressBean.OperateBean operate = (MultexpressBean.OperateBean) v.getTag();
        if(operate != null){
            // Putting the constant first handles a null btn value, and an unknown value does
            // nothing.
            if("contactDeliver".equals(operate.getBtn())){
                actionCallback.showContactList(operate.getContacts());
            }
            else if("urgeDeliver".equals(operate.getBtn())) {
                actionCallback.urgeDelivery();
            }
            else if("contactCusSer".equals(operate.getBtn())) {
                // The customer-service action passes the whole operation, unlike the other two
                // actions.
                actionCallback.handleOperate(operate);
            }
        }
    }
}
