/*
 * Renders one purchased item row. setData fills the price, quantity, spec text, image,
 * 7-day-return flag and title; when a listener is given, it also wires row clicks and up to two
 * per-item operation buttons. setButtons maps the item's operate entries onto two fixed slots and
 * asks the listener which keys are allowed. Taps on the row, image or title open the item's jump
 * URL if it has one, and otherwise go to onGoodsClick.
 */
package net.dravoza.app.order.view.detail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.iconview.IconTextView;
import net.dravoza.app.order.bean.OrderDetailBean;
import net.dravoza.app.order.presenter.OrderActionListener;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;

/**
 * 单个商品视图
 *
 */
public class OrderDetailGoodsItemView extends FrameLayout implements View.OnClickListener{

	public GoodsTitleWithTagsView titleView;
	public TextView priceView,numView,skuView,serviceView;
	
	public ImageView goodsImage;
	public IconTextView sevenDayFlag;
	private TextView checkOrderBtn; // 查看订单
	/**
	 * Slot 0 is checkOrderBtn and slot 1 is serviceView; setButtons fills them by index.
	 */
	private TextView buttons[];
	private OrderActionListener callback;
	private OrderDetailBean.GoodsBean goodsBean;

	public OrderDetailGoodsItemView(Context context) {
		super(context);
		init();
	}
	
	public OrderDetailGoodsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderDetailGoodsItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		addView(View.inflate(getContext(), R.layout.order_detail_goods_item, null));
		titleView = (GoodsTitleWithTagsView) findViewById(R.id.order_detail_goods_title);
		priceView = (TextView) findViewById(R.id.goods_price);
		numView = (TextView) findViewById(R.id.goods_num);
		skuView = (TextView) findViewById(R.id.order_detail_goods_sku);
		serviceView = (TextView) findViewById(R.id.customer_service);
		goodsImage = (ImageView) findViewById(R.id.order_detail_goods_img);
		sevenDayFlag = (IconTextView) findViewById(R.id.sevenFlagTextView);
		checkOrderBtn = (TextView)findViewById(R.id.checkOrderButton);
		buttons = new TextView[2];
		buttons[0] = checkOrderBtn;
		buttons[1] = serviceView;
	}
	
	/**
	 * lineVisiable goes straight to the divider's setVisibility, so it must be a View visibility
	 * constant; 0 means VISIBLE. With a null callback, no click handlers are set and the buttons
	 * keep their layout state.
	 */
	public void setData(Activity activity, OrderDetailBean.GoodsBean bean, OrderActionListener callback, int lineVisiable){
		this.goodsBean = bean;
		this.callback = callback;
		priceView.setText("¥"+bean.getCprice());
		numView.setText("×"+bean.getNum());
		skuView.setText(joinSpec(bean.getAv_zvalue(), bean.getAv_fvalue()));
		ImageLoader.getInstance().loadImage(activity, bean.getImages(), 0, goodsImage);
		
		if(null != callback){
			goodsImage.setOnClickListener(this);
			titleView.setOnClickListener(this);
			setClickable(true);
			setOnClickListener(this);
			setButtons(callback,bean);
		}
		if(bean.getIsSupport7DayRefund() == 1){
			sevenDayFlag.setVisibility(View.VISIBLE);
			sevenDayFlag.setData("7天退货", "#ffffff", "", "#D3BA97");
		}else{
			sevenDayFlag.setVisibility(View.GONE);
		}
		titleView.setTitleWithIcon(bean.getIcon(), bean.getTitle());
		findViewById(R.id.order_detail_goods_line).setVisibility(lineVisiable);
		
	}
	
	/**
	 * Only serviceView's background and text colour are reset here; checkOrderBtn keeps its
	 * current style.
	 */
	private void setButtons(final OrderActionListener listener, final OrderDetailBean.GoodsBean bean){
		checkOrderBtn.setVisibility(GONE);
		serviceView.setVisibility(GONE);
		serviceView.setBackgroundResource(R.drawable.common_app_2radius_btn);
		serviceView.setTextColor(getContext().getResources().getColor(R.color.white));
		if(bean.getOperate().size() != 0){
			int start = 0;
			int max = bean.getOperate().size()>=2?2:bean.getOperate().size();
			for(int i=max-1;i>=0;i--){
				// The loop walks from the last entry down, and start counts rejected entries,
				// which shifts earlier entries right. With two allowed entries, entry 1 goes to
				// slot 1 and entry 0 to slot 0. If entry 1 is rejected, start becomes 1 and entry
				// 0 lands in slot 1. A single entry makes max 1, so it always uses slot 1, which
				// means serviceView fills first.
				int index = max==1 ? 1 : i+start>=max-1?max-1:i+start;
				if(listener.canOperate(bean.getOperate().get(i).getBtn())){
					buttons[index].setVisibility(VISIBLE);
					buttons[index].setText(bean.getOperate().get(i).getBtnTxt());
					buttons[index].setTag(bean.getOperate().get(i));
					if(bean.getOperate().get(i).getBtn().equals("showAfterSale")){
						buttons[index].setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
						buttons[index].setTextColor(getContext().getResources().getColor(R.color.black_des));
					}
					
					buttons[index].setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							OrderDetailBean.OperateBean item = (OrderDetailBean.OperateBean) v.getTag();
							if(item != null){
								// Refund and after-sale keys go to onOperateGoods with this item,
								// goPay hands the jump URL to onCopyText, and any other key does
								// nothing.
								if(item.getBtn().equals("refundBeforeDelivery")
										|| item.getBtn().equals("refunded")
										|| item.getBtn().equals("refundAfterDelivery")
										|| item.getBtn().equals("refundH5") || item.getBtn().equals("showAfterSale"))
									listener.onOperateGoods(item,bean);
								else if(item.getBtn().equals("goPay")) {
									listener.onCopyText(item.getJumpUrl());
								}
							}	
						}
					});
					start = start-1<=0?0:start-1;
				}else{
					start=start+1;
				}
			}
		}
	}
	
	/**
	 * 字符连接
	 * @return
	 */
	private String joinSpec(String value1, String value2){
		// Joins two spec values with two spaces and skips empty ones: "Red" and "XL" give "Red
		// XL", "Red" alone gives "Red  " with the trailing spaces, and two empties give "".
		StringBuffer buffer = new StringBuffer();
		if(!TextUtils.isEmpty(value1) ){
			buffer.append(value1);
			buffer.append("  ");
		}
		if(!TextUtils.isEmpty(value2) )
			buffer.append(value2);
		return buffer.toString();
	}

	@Override
	public void onClick(View v) {
		if(null != callback) {
			// A non-empty jump URL takes priority over the listener.
			if (null != goodsBean && !TextUtils.isEmpty(goodsBean.getJumpUrl())) {
				DravozaController.startActivityForUri(goodsBean.getJumpUrl());
			} else {
				callback.onGoodsClick(goodsBean);
			}
		}
	}
}
