/*
 * Builds a vertical list of address rows, each followed by an inset divider, and ends with a
 * footer that holds an add button and a back button. bindAddresses stores the counts, the limit
 * and the selected id, then rebuilds every child. The view itself handles clicks from the rows and
 * from both footer buttons. A row click moves the check mark to the tapped row, updates
 * selectedAddress and selectedId, and reports the choice to the AddressSelectListener. The
 * visibility passed to setVisiable also decides whether binding may auto-select a row and whether
 * a row click invokes the "setViewVisiable" tagged method.
 */
package net.dravoza.app.ordercomfirm.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.TaggedMethodInvoker;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.CustomDialog.Builder;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;
import net.dravoza.app.address.view.AddressItemView;

public class AddressListView extends LinearLayout implements View.OnClickListener{

    private AddressInfo selectedAddress; // 选中地址
    /**
     * Also works as a mode switch: while it stays GONE, bindAddresses may auto-select the matching
     * address; with any other value, a row click first invokes the callback target's tagged
     * method.
     */
    private int flag = View.GONE; // 返回按钮的可见性
    /**
     * bindAddresses never clears it, so auto-selection during binding happens at most once per
     * instance; any row click also sets it.
     */
    private boolean addressSelected; //默认选中标识
    private String selectedId; // 选中地址ID
    private String limitTips; // 地址数量到达上限提示语
    private int limitNum; //地址数量上限
    private int count; //地址数量

    private AddressSelectListener selectListener; //地址选中监听
    private CloseListener closeListener; //关闭监听
    private Object callbackTarget;

    public AddressListView(Context context) {
        super(context);
        init();
    }

    public AddressListView(Context context, AttributeSet attrs){
       super(context, attrs);
       init();
    }

    /**
     * 初始化地址列表
     */
    private void init(){
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * 地址选中监听
     * @param selectListener
     */
    public void setOnModifyAddressLinstener(AddressSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 关闭监听
     * @param closeListener
     */
    public void setmCloseLisetenner(CloseListener closeListener) {
        this.closeListener = closeListener;
    }



    /**
     * 绑定地址数据
     *
     * @param addressList 要显示的地址列表
     * @param count 地址数量
     * @param limitNum 地址数量上限
     * @param limitTips 地址数量到达上限提示
     * @param addressInfo 默认地址
     * @param setSelectedId 选中地址ID
     * @param callbackTarget 回调监听
     */
    public void bindAddresses(List<AddressInfo> addressList, int count, int limitNum, String limitTips,
                              AddressInfo addressInfo, String setSelectedId, Object callbackTarget){
        this.count = count;
        this.limitNum = limitNum;
        this.limitTips = limitTips;
        this.selectedId = setSelectedId;
        this.callbackTarget = callbackTarget;
        selectedAddress = addressInfo;
        // Every bind drops all earlier rows, dividers and the footer, so repeated calls never
        // stack children.
        removeAllViews();
        for(int i = 0; i < addressList.size(); i++){
           // Auto-selects only the first row whose id equals selectedId, and only in GONE mode;
           // with selectedId "7" and rows "3","7", the second row becomes selectedAddress and the
           // listener is told once.
           if(!addressSelected && selectedId != null && selectedId.equals(addressList.get(i).getId()) && flag == View.GONE){
                addressSelected = true;
               selectedAddress = addressList.get(i);
               if(selectListener != null)
                selectListener.onAddressSelected(selectedAddress);
           }
            AddressItemView itemView = new AddressItemView(getContext());
            itemView.bindData(addressList.get(i), selectedId);
            itemView.setOnClickListener(this);
            this.addView(itemView);
            // A divider follows every row, including the last, so with a non-empty list the footer
            // always sits below a divider.
            addDivider();
        }
        addFooter();
    }

    /**
     * 添加尾部添加地址部分
     */
    public void addFooter(){
        View footer = View.inflate(getContext(), R.layout.order_confirm_address_footer, null);
        TextView textView = (TextView) footer.findViewById(R.id.order_confirm_btn_addAdderss);
        TextView others = (TextView) footer.findViewById(R.id.order_confirm_tv_back);
        others.setOnClickListener(this);
        // The back button takes the visibility stored at bind time; a later setVisiable call only
        // shows up after the next bind.
        others.setVisibility(flag);
        textView.setOnClickListener(this);
        addView(footer);
    }

    /**
     * 添加分割线
     */
    public void addDivider(){
        View itemDivider = new View(getContext());
        itemDivider.setBackgroundColor(getResources().getColor(R.color.common_line));
        // A 0.67 dp line, converted to pixels, with equal 18 dp margins on each side.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(0.67f));
        lp.leftMargin = AppUtils.dipToPx(18);
        lp.rightMargin = lp.leftMargin;
        this.addView(itemDivider, lp);
    }

    public void setVisiable(int flag){
       this.flag = flag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_confirm_btn_addAdderss) {
            // Both values are 0 until bindAddresses runs, and the test is inclusive: with count 10
            // and limitNum 10 the dialog appears instead of the add screen.
            if (count >=limitNum) {
                if(TextUtils.isEmpty(limitTips))
                limitTips = "地址数量已达到上限,请先删除部分地址再添加";
                Builder messageBuilder = new Builder( getContext());
                messageBuilder.setTitleVisible(false).setMessage(limitTips).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog messageDialog = messageBuilder.create();
                messageDialog.setCanceledOnTouchOutside(true);
                messageDialog.show();
            }else {
                // The view's context must be an Activity, since it is cast directly.
                AddressDetailOrAddActivity.start((Activity)getContext(), 0, false, null, -1);
            }
            ActionStatistics.recordEvent("click_pay_address_add","");
        }else if(v.getId() == R.id.order_confirm_tv_back){
            // This tag name matches showAddressDetail in SellOrderComfirmAddressView, which hides
            // this list and shows the detail block.
            if(callbackTarget != null)
                TaggedMethodInvoker.invokeTaggedMethod(callbackTarget, "setAddressRlVisiable");
            if(closeListener != null)
                closeListener.onCloseClick();
            ActionStatistics.recordEvent("click_pay_address_receives","");
        } else {
            // Any click that is not on a footer button comes from a row, and its tag is treated as
            // that row's AddressInfo.
            AddressInfo addressInfo = (AddressInfo) v.getTag();
            if (selectedId != null) {
                // Tapping the row that is already selected returns early, so no repeat selection
                // event is sent.
                if (selectedId.equals(addressInfo.getId()))
                    return;
                else if (selectedAddress != null && findViewWithTag(selectedAddress) != null) {
                    ImageView sel = (ImageView) findViewWithTag(selectedAddress).findViewById(R.id.address_select);
                    sel.setImageResource(R.drawable.ic_commom_select_nor);
                }
            }
            final ImageView checkBox = (ImageView) v.findViewById(R.id.address_select);
            checkBox.setImageResource(R.drawable.ic_commom_select_press);
            selectedAddress = addressInfo;
            selectedId = addressInfo.getId();
            // Without a listener, the mark and the fields still change, but no one is notified.
            if (selectListener != null){
                if(flag !=View.GONE && callbackTarget != null)
                    TaggedMethodInvoker.invokeTaggedMethod(callbackTarget, "setViewVisiable");
                selectListener.onAddressSelected(addressInfo);
            }
            addressSelected = true;
        }
    }

    /**
     * 关闭监听
     */
    public interface CloseListener{
        void onCloseClick();
    }

    /**
     * 地址选中 监听
     */
    public interface AddressSelectListener {
        void onAddressSelected(AddressInfo addressInfo);
    }
}
