/*
 * Shows the order's shipping address as a compact detail block that can expand into the embedded
 * AddressListView. bindAddress picks the entry whose id matches the order's selected id. With no
 * list or no match, it shows only the no-address prompt; otherwise it fills in the name, the
 * masked phone and the full address, then binds the list with this view as select listener, close
 * listener and tagged callback target. Choosing a row reloads the order through the presenter. The
 * list's back button returns to the detail block through showAddressDetail.
 */
package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.ib.rxHelper.APresenterView;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.manager.OrderConfirmPresenter;

public class SellOrderComfirmAddressView extends FrameLayout implements View.OnClickListener,
        AddressListView.AddressSelectListener, AddressListView.CloseListener {

    private String TAG = "OrderConfirmActivity.OrderComfirmAddressView";
    private AddressInfo selectAddress; // 当前选中的地址

    private OrderConfirmPresenter orderPresenter;

    // 显示地址详情相关控件
    private RelativeLayout addressDetailLayout,addressInfoLayout;
    private TextView nameText, telText, addressDetailText, noAddressText,otherAddressText;

    //地址列表数据
    private AddressListView addressListView;
    private int addressDetailHeight; //地址详情布局高度
    private int addressListHeight; //地址列表高度
    /**
     * Keeps each rebind from adding another pair of layout listeners.
     */
    private boolean layoutListenersAdded; //布局监听是否已添加

    public SellOrderComfirmAddressView(Context context) {
        super(context);
        init();
    }

    public SellOrderComfirmAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SellOrderComfirmAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        this.addView(LayoutInflater.from(getContext()).inflate(R.layout.order_confirm_address, this, false));
        addressDetailLayout = (RelativeLayout)findViewById(R.id.orderconfirm_address_detailLy);
        addressInfoLayout = (RelativeLayout)findViewById(R.id.orderconfirm_addressinfo);
        nameText = (TextView) findViewById(R.id.orderconfirm_address_name);
        telText = (TextView) findViewById(R.id.orderconfirm_address_tel);
        addressDetailText = (TextView) findViewById(R.id.orderconfirm_address_addressDetail);
        otherAddressText = (TextView)findViewById(R.id.orderconfirm_other_address);
        addressListView = (AddressListView)findViewById(R.id.orderconfirm_address_list);
        // Set before any bind, so the list shows its back button, skips auto-selection while
        // binding, and calls the tagged visibility method on row clicks.
        addressListView.setVisiable(View.VISIBLE);
        noAddressText = (TextView) findViewById(R.id.orderconfirm_address_none);
        addressInfoLayout.setOnClickListener(this);
        noAddressText.setOnClickListener(this);
    }


    /**
     * 可修改地址
     *
     * @param orderConfirmBean 订单确认消息实体类
     * @param orderPresenter   订单确认处理类
     */
    public void bindAddress(final OrderConfirmBean orderConfirmBean, OrderConfirmPresenter orderPresenter) {
        this.orderPresenter = orderPresenter;
        List<AddressInfo> addressList = orderConfirmBean.getAddressList();
        // Cleared first, so a rebind without a matching address leaves getSelectAddress returning
        // null.
        selectAddress = null;

        // A null or empty list shows only the prompt that opens the add-address flow, and hides
        // the info row, the other-address text and the list.
        if (addressList == null || AppUtils.isListEmpty(addressList)) {
            addressDetailLayout.setVisibility(View.VISIBLE);
            noAddressText.setVisibility(View.VISIBLE);
            addressInfoLayout.setVisibility(View.GONE);
            otherAddressText.setVisibility(View.GONE);
            addressListView.setVisibility(View.GONE);
        } else {
            // An empty or unmatched selected id returns null here and falls into the same prompt
            // state as an empty list.
            selectAddress = findSelectedAddress(addressList, orderConfirmBean.getSelectedId());
            if (selectAddress == null) {
                addressDetailLayout.setVisibility(View.VISIBLE);
                noAddressText.setVisibility(View.VISIBLE);
                addressInfoLayout.setVisibility(View.GONE);
                otherAddressText.setVisibility(View.GONE);
                addressListView.setVisibility(View.GONE);
            } else {
                addressDetailLayout.setVisibility(View.VISIBLE);
                noAddressText.setVisibility(View.GONE);
                addressInfoLayout.setVisibility(View.VISIBLE);
                otherAddressText.setVisibility(View.VISIBLE);
                // The list starts hidden and appears only when the info row is tapped.
                addressListView.setVisibility(View.GONE);
                nameText.setText(selectAddress.getUsername());
                telText.setText(AppUtils.maskPhoneNumber(selectAddress.getMobile()));

                // The parts are joined with no separator: province "A", city "B", town "C" and
                // street "D" give "ABCD".
                addressDetailText.setText(selectAddress.getProvince() + selectAddress.getCity() + selectAddress.getTown() + selectAddress.getAddr());
                addressListView.setOnModifyAddressLinstener(this);
                addressListView.setmCloseLisetenner(this);
                // This view is passed as the callback target, so the list's back button can reach
                // showAddressDetail by its tag name.
                addressListView.bindAddresses(addressList,orderConfirmBean.getCount(),orderConfirmBean.getLimitNum(),orderConfirmBean.getLimitTips(),
                        selectAddress,orderConfirmBean.getSelectedId(),this);
            }
        }
        // Heights read 0 until a layout pass has run. The list is GONE here, so its height is 0
        // until it has been laid out while visible. The pair of listeners is added on the first bind only.
        if (!layoutListenersAdded) {
            layoutListenersAdded = true;
            addressDetailLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Each global layout pass overwrites the stored height, so the getter returns
                    // the value from the latest pass.
                    addressDetailHeight = addressDetailLayout.getHeight();
                    AppLog.debug(TAG,"addressRlHeight: "+addressDetailHeight);
                }
            });
            addressListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    addressListHeight = addressListView.getHeight();
                    AppLog.debug("Log","addressListHeight: "+addressListHeight);
                }
            });
        }
    }


    public int getAddressDetailHeight() {
        return addressDetailHeight;
    }

    public int getAddressListHeight() {
        return addressListHeight;
    }

    public AddressInfo getSelectAddress() {
        return this.selectAddress;
    }

    public void setSelectAddress(AddressInfo selectAddress) {
        this.selectAddress = selectAddress;
    }

    /**
     * 找到选中的地址
     */
    private AddressInfo findSelectedAddress(List<AddressInfo> addresses, String selectedId) {
        // The loop does not stop at a match, so when ids repeat, the last matching entry wins.
        AddressInfo selected = null;
        if (!TextUtils.isEmpty(selectedId)) {
            for (AddressInfo o : addresses) {
                if (selectedId.equals(o.getId())) {
                    selected = o;
                }
            }
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the filled-in info row swaps the detail block for the full list and records
            // a click event.
            case R.id.orderconfirm_addressinfo:
                showAddressList();
                ActionStatistics.recordEvent("click_pay_address_open","");
                break;
            case R.id.orderconfirm_address_none:
                // Without a bound presenter, the tap is ignored.
                if(orderPresenter != null)
                    orderPresenter.openAddAddress();
                break;
        }
    }



    @Override
    public void onAddressSelected(AddressInfo addressInfo) {
        // The address is stored even without a presenter; the order reload runs only when one is
        // bound.
        selectAddress = addressInfo;
        if (orderPresenter != null) {
            orderPresenter.setInviterSet(false);
            // Clears the presenter's inviter flag, then reloads the order for the new address id
            // while keeping the chosen coupon.
            orderPresenter.loadOrderData(true, orderPresenter.extractAddressId(addressInfo), orderPresenter.getSelectedCouponId());
        }
    }

    /**
     * 显示地址详情
     */
    @APresenterView(tagName = "setAddressRlVisiable")
    public void showAddressDetail(){
        // AddressListView invokes this method by its tag name through TaggedMethodInvoker when its
        // back button is tapped.
        addressListView.setVisibility(View.GONE);
        addressDetailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示地址列表
     */
    public void showAddressList(){
        addressListView.setVisibility(View.VISIBLE);
        addressDetailLayout.setVisibility(View.GONE);
    }

    /**
     * 是否显示地址列表
     */
    public boolean getAddListIsShow(){
       // isShown is true only when the list and all its ancestors are visible and it is attached
       // to a window, so a hidden parent makes this false.
       return addressListView.isShown();
    }

    @Override
    public void onCloseClick() {
        // The list's back button reaches here after it has already called showAddressDetail by
        // tag, so this call sets the same visibility again.
        showAddressDetail();
    }
}
