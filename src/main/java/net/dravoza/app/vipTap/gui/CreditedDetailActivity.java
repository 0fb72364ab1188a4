/*
 * Shows one pending income record in detail: an arrival time line, a three-step progress track and
 * the order text with its amount. The record travels as a Serializable extra under "creditBean",
 * which start() writes and onCreate reads back; without it the activity closes before anything is
 * bound. bindData reads entries 0, 1 and 2 of the record's status map, one per step, so the list
 * must hold at least three entries. Steps are styled in order and later reached steps repaint the
 * earlier connector lines, so the final look depends on the last reached step.
 */
package net.dravoza.app.vipTap.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.JPBaseTitle;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

/**
 * 待入账收益详情页面
 */

public class CreditedDetailActivity extends RxActivity {

    /**
     * 启动入口
     */
    public static void start(CreditedBean.ListBean creditBean){
        // The extra key must match the one read in onCreate.
        Intent intent = DravozaController.createIntent(CreditedDetailActivity.class.getName());
        intent.putExtra("creditBean",creditBean);
        DravozaController.startActivity(intent);
    }

    private JPBaseTitle title;

    //收益状态进度条一、二、三
    private ImageView stepIcon1, stepIcon2, stepIcon3;
    //收益状态文字说明一、二
    private TextView stepDesc1, stepDesc2;
    //收益状态标题一、二、三
    private TextView stepLabel1, stepLabel2, stepLabel3;
    //收益状态子标题一、二
    private TextView stepLabel1Desc, stepLabel2Desc;
    //用于控制进度条的图片显示
    private View stepLine1, stepLine2, stepLine3;
    //收益状态时间
    private TextView timeView;
    //收益订单描述
    private TextView orderDesc;
    //收益记录时间
    private TextView orderTime;

    // 订单信息对象
    private CreditedBean.ListBean creditBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credited_detail_activity);
        initView();
        // Views are looked up first so bindData can fill them; a null extra finishes the activity
        // without binding.
        creditBean = (CreditedBean.ListBean)getIntent().getSerializableExtra("creditBean");
        if(creditBean != null){
            bindData();
        }else{
            finish();
        }
    }

    private void initView(){
        title = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        title.setCenterText("待入账收益详情");

        timeView = (TextView)findViewById(R.id.created_detail_time);

        stepIcon1 = (ImageView)findViewById(R.id.credited_step_img1);
        stepIcon2 = (ImageView)findViewById(R.id.credited_step_img2);
        stepIcon3 = (ImageView)findViewById(R.id.credited_step_img3);

        stepDesc1 = (TextView)findViewById(R.id.step_desc1);
        stepDesc2 = (TextView)findViewById(R.id.step_desc2);

        stepLine1 = findViewById(R.id.step_line1);
        stepLine2 = findViewById(R.id.step_line2);
        stepLine3 = findViewById(R.id.step_line3);

        stepLabel1 = (TextView)findViewById(R.id.credited_step_label1);
        stepLabel1Desc = (TextView)findViewById(R.id.credited_step_label1_desc);
        stepLabel2 = (TextView)findViewById(R.id.credited_step_label2);
        stepLabel2Desc = (TextView)findViewById(R.id.credited_step_label2_desc);
        stepLabel3 = (TextView)findViewById(R.id.credited_step_label3);

        orderDesc = (TextView)findViewById(R.id.credited_order_desc);
        orderTime = (TextView)findViewById(R.id.credited_order_time);

    }

    /**
     * 给页面视图添加绑定数据
     */
    private void bindData() {
        CreditedBean.IncomeInfoBean incomeInfo = creditBean.getIncome_info();
        // The title is parsed as HTML, so markup in it is rendered rather than shown as text.
        timeView.setText(Html.fromHtml(incomeInfo.getTitle()));
        // Haspop 1 adds a question icon on the right and makes the time line open the pending tip;
        // any other value clears the drawables and sets no click handler.
        if(incomeInfo.getHaspop() == 1){
            timeView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, getResources().getDrawable(R.mipmap.credited_detail_question_icon), null);
            timeView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showPendingTip();
                }
            });
        }else{
            timeView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, null, null);
        }

        // Entries 0, 1 and 2 drive steps one, two and three; only the first two have description
        // text and a time subtitle, the third shows just a title.
        List<CreditedBean.IncomeInfoBean.StatusMapBean> statusList = incomeInfo.getStatus_map();
        stepDesc1.setText(statusList.get(0).getTips());
        stepLabel1.setText(statusList.get(0).getTitle());
        // An empty time hides the subtitle instead of leaving a blank line.
        if(TextUtils.isEmpty(statusList.get(0).getTime())){
            stepLabel1Desc.setVisibility(View.GONE);
        }else{
            stepLabel1Desc.setVisibility(View.VISIBLE);
            stepLabel1Desc.setText(statusList.get(0).getTime());
        }

        // Status 1 means the step is reached: arrived icon, common text colour and the step line
        // drawable on the line after it; otherwise a grey label and unarrived icon, with line one
        // left as the layout made it.
        if(statusList.get(0).getStatus() == 1){
            stepIcon1.setBackground(getResources().getDrawable(R.mipmap.credited_step_arrived));
            stepLine1.setBackground(getResources().getDrawable(R.drawable.credited_step_line));
            stepLabel1.setTextColor(getResources().getColor(R.color.text_color_common));
        }else{
            stepIcon1.setBackground(getResources().getDrawable(R.mipmap.credited_step_unarrived));
            stepLabel1.setTextColor(getResources().getColor(R.color.common_grey));
        }

        stepDesc2.setText(statusList.get(1).getTips());
        stepLabel2.setText(statusList.get(1).getTitle());
        if(TextUtils.isEmpty(statusList.get(1).getTime())){
            stepLabel2Desc.setVisibility(View.GONE);
        }else{
            stepLabel2Desc.setVisibility(View.VISIBLE);
            stepLabel2Desc.setText(statusList.get(1).getTime());
        }
        // Reaching step two turns line one solid and moves the step line drawable to line two;
        // unreached, line two goes transparent.
        if( statusList.get(1).getStatus() == 1){
            stepIcon2.setBackground(getResources().getDrawable(R.mipmap.credited_step_arrived));
            stepLine1.setBackground(getResources().getDrawable(R.color.text_color_common));
            stepLine2.setBackground(getResources().getDrawable(R.drawable.credited_step_line));
            stepLabel2.setTextColor(getResources().getColor(R.color.text_color_common));
        }else{
            stepIcon2.setBackground(getResources().getDrawable(R.mipmap.credited_step_unarrived));
            stepLine2.setBackground(getResources().getDrawable(R.color.transparent_bg));
            stepLabel2.setTextColor(getResources().getColor(R.color.common_grey));
        }

        stepLabel3.setText(statusList.get(2).getTitle());
        // Reaching step three paints lines one and two solid and puts the drawable on line three,
        // whatever the earlier statuses were; e.g. statuses 1, 1, 0 give line one solid, line two
        // drawable, line three transparent.
        if(statusList.get(2).getStatus() == 1){
            stepIcon3.setBackground(getResources().getDrawable(R.mipmap.credited_step_arrived));
            stepLine1.setBackground(getResources().getDrawable(R.color.text_color_common));
            stepLine2.setBackground(getResources().getDrawable(R.color.text_color_common));
            stepLine3.setBackground(getResources().getDrawable(R.drawable.credited_step_line));
            stepLabel3.setTextColor(getResources().getColor(R.color.text_color_common));
        }else{
            stepIcon3.setBackground(getResources().getDrawable(R.mipmap.credited_step_unarrived));
            stepLine3.setBackground(getResources().getDrawable(R.color.transparent_bg));
            stepLabel3.setTextColor(getResources().getColor(R.color.common_grey));
        }

        // The colour span runs from the end of the remark to the end, covering the currency sign
        // and amount; e.g. remark "abc" and money "5.00" give "abc¥5.00", span 3 to 8.
        String orderDescStr = creditBean.getRemark() + "¥" + creditBean.getMoney();
        SpannableStringBuilder builder = new SpannableStringBuilder(orderDescStr);
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.text_color_common)),
                creditBean.getRemark().length(), orderDescStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        orderDesc.setText(builder);
        orderTime.setText(creditBean.getAdd_time());
    }

    /**
     * Fixed explanation for an after-sale pending arrival time; unlike the list page tip it does
     * not come from the server data.
     */
    private void showPendingTip(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("到账时间待定")
                .setMessage("买家已提交售后申请，收益到账时间为待定状态；\n" +
                        "当买家完成售后审核，到账时间将解锁并根据实际情况重新计算收益金额；")
                .setMessageGravity(Gravity.LEFT)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
