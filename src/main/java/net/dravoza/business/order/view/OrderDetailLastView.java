/*
 * Shows the money summary and order facts at the end of an order detail. init inflates the layout
 * and wires the copy button and the customer service row to onClick. bindData adds one money row
 * per detail and picks between a cash and a points presentation for the total. It also fills
 * creation time, payment type and order number, and shows the customer service row only when a URL
 * exists. onClick reads the order stored by bindData, so bindData must run before any tap.
 */
package net.dravoza.business.order.view;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;

import java.util.List;

import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;
import net.dravoza.business.order.presenter.OrderDetailPresenter;

public class OrderDetailLastView extends FrameLayout implements View.OnClickListener{

    private LinearLayout moneyLayout;
    private LinearLayout pointMoneyLayout;
    private TextView pointMoneyText;
    private View jpMoneyLine;
    private TextView realPriceLabel;
    private TextView realPriceText;

    private TextView createTimeText;
    private TextView payTypeText;
    private TextView orderNoText;

    private TextView copyButton;

    private LinearLayout customerServiceLayout;

    private OrderDetailPresenter listener;
    private StoreOrderDetailBean orderDetail;


    public OrderDetailLastView(Context context) {
        super(context);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderDetailLastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.store_order_detail_laster_info, null));

        moneyLayout = (LinearLayout) findViewById(R.id.money_layout);
        realPriceLabel = (TextView)findViewById(R.id.order_detail_realprice_label);
        realPriceText = (TextView)findViewById(R.id.order_detail_realprice);
        pointMoneyLayout = ((LinearLayout) findViewById(R.id.order_detail_point_moneyLy));
        pointMoneyText = ((TextView) findViewById(R.id.order_detail_point_money));
        jpMoneyLine = findViewById(R.id.jpMoneyline);

        createTimeText = ((TextView) findViewById(R.id.create_time));
        payTypeText = ((TextView) findViewById(R.id.pay_type_name));
        orderNoText = ((TextView) findViewById(R.id.order_no));

        copyButton = (TextView)findViewById(R.id.copyButton);
        copyButton.setOnClickListener(this);

        customerServiceLayout = ((LinearLayout) findViewById(R.id.contact_customer_service));
        customerServiceLayout.setOnClickListener(this);
    }

    public void bindData(StoreOrderDetailBean orderDetail, OrderDetailPresenter listener){
        this.listener = listener;

        this.orderDetail = orderDetail;

        List<StoreOrderDetailBean.MoneyDetail> details = orderDetail.getMoney().getDetail();

        // Rows are cleared only inside this check, so an order with a null or empty detail list
        // leaves the rows from an earlier bind in place.
        if(!AppUtils.isListEmpty(details)){
            moneyLayout.removeAllViews();
            for (StoreOrderDetailBean.MoneyDetail moneyDetail : details) {
                OrderDetailMoneyItemView moneyItemView = new OrderDetailMoneyItemView(getContext());
                moneyItemView.setData(moneyDetail);
                moneyLayout.addView(moneyItemView);
            }
        }

        // A total point value that is empty or exactly "0" means a cash order: the points row is
        // hidden and the main row shows the tips text as the paid amount. Any other value, such as
        // "120", shows the tips text in the points row and the point count in the main row.
        if(TextUtils.isEmpty(orderDetail.getMoney().getTotalPoint()) || "0".equals(orderDetail.getMoney().getTotalPoint())){
            pointMoneyLayout.setVisibility(GONE);
            realPriceLabel.setText("实付金额");
            realPriceText.setText(Html.fromHtml(orderDetail.getMoney().getTotalTips()));
        }else{
            pointMoneyLayout.setVisibility(VISIBLE);
            pointMoneyText.setText(Html.fromHtml(orderDetail.getMoney().getTotalTips()));
            realPriceLabel.setText("消耗积分");
            realPriceText.setText(orderDetail.getMoney().getTotalPoint());
        }

        // Each fact is shown as a fixed label followed by two spaces and the value.
        createTimeText.setText("下单时间:  "+orderDetail.getInfo().getCreate_time());
        payTypeText.setText("支付方式:  "+orderDetail.getPay().getPay_type_name());
        orderNoText.setText("订单编号:  "+orderDetail.getInfo().getOrder_no());

        if(!TextUtils.isEmpty(orderDetail.getContact_service_url())){
            customerServiceLayout.setVisibility(VISIBLE);
        }else{
            customerServiceLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.copyButton){
            // Uses the older android.text.ClipboardManager, whose setText puts the order number on
            // the clipboard as plain text.
            ClipboardManager clip=(ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(orderDetail.getInfo().getOrder_no());
            ToastUtils.showShortToast("复制成功");
        }else if(view.getId()==R.id.contact_customer_service){
            // bindData hides this row when the URL is empty.
            Router.start(orderDetail.getContact_service_url());
        }
    }
}
