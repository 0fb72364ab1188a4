/*
 * Renders the pay-failed screen. bindData stores the result and presenter, filters the offered
 * methods, draws them through CustomerPayMethodView and ticks the chosen one. Taps on method rows
 * go to PayMethodClickListener, which keeps payType, selectedPayType, the wallet flags and
 * useWallet in step, and on a discounted switch asks the presenter to request payment again. The
 * retry button hands control to the presenter, which reads the choice back through the getters.
 * bindData must run before the click handlers and getPurseAmount, since they use the stored
 * presenter, result and list.
 */
package net.dravoza.app.pay.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.TrackingData;

import java.util.List;
import java.util.Map;

import net.dravoza.app.R;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.bean.PayResultBean;
import net.dravoza.app.pay.checkout.PayResultPresenter;
import net.dravoza.app.pay.support.PayMethodHelper;
import net.dravoza.app.pay.support.PayPrefs;

/** 支付结果 支付失败layout */
public class PayResultFailedView extends FrameLayout implements View.OnClickListener{
	
	private boolean showAllMethods = true;//true：只显示基本支付方式   false：显示所有可用的支付方式

	private PayResultPresenter payResultCallback;
	private CustomerPayMethodView payMethodView;

	private PayResultBean payResult;
	private List<MethodBean> payMethodList;

	private View failLayout;//支付失败布局
	private TextView orderCloseTimeView;//订单关闭时间 
	private TextView goPayButton;//去支付按钮 
	private TextView failTitleView;//支付失败title 

	private LinearLayout payMethodHeadLayout;//支付方式head
	private TextView noMethodView;//无支付方式 

	private LinearLayout othersPayListLayout; //其他支付方式 
	private TextView morePayTypeView; //更多支付方式 

	private String pay_amount;//支付金额
	/**
	 * Holds "3" until loadPayInfo copies the result's pay type; the listener's catch-all branch
	 * compares taps against this field rather than selectedPayType.
	 */
	private String payType = "3";//支付类型
	private String selectedPayType;//选中的支付方式id
	
	private PayPrefs payWalletHelper;
	private int isSetPsw = -1;
	/**
	 * 0 until decided, 1 when the wallet is usable and ticked, -1 once the user unticks it.
	 */
	private int useWallet = 0;

	private TextView purseAmountTipsView;//余额提示
	
	private boolean walletEnabled = false;  //钱包支付是否可用
	private boolean walletSelected = false; //钱包支付是否选中

	private Map<String, View> methodViewMap; //支付方式视图
	private View hiddenMethodView;

	public PayResultFailedView(Context context) {
		super(context);
		init();
	}

	public PayResultFailedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PayResultFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	private void init() {
		addView(inflate(getContext(), R.layout.pay_result_failed, null));
		failLayout = findViewById(R.id.pay_result_fail_ll_layout);
		orderCloseTimeView = (TextView) findViewById(R.id.pay_result_fail_order_close_time);
		goPayButton = (TextView) findViewById(R.id.pay_result_fail_order_gopay);
		failTitleView = (TextView) findViewById(R.id.pay_fail_title);
		goPayButton.setOnClickListener(this);

		payMethodHeadLayout = (LinearLayout) findViewById(R.id.pay_result_fail_paymethod_head);
		payMethodView = (CustomerPayMethodView) findViewById(R.id.payMethodView);
		noMethodView = (TextView) findViewById(R.id.pay_result_fail_no_method);

		othersPayListLayout = (LinearLayout) findViewById(R.id.pay_result_fail_others_paylist);
		morePayTypeView = (TextView) findViewById(R.id.pay_result_fail_more_paytype);
		othersPayListLayout.setOnClickListener(this);

		purseAmountTipsView = (TextView) findViewById(R.id.purse_pay_amount_tips);
		payWalletHelper = PayPrefs.getInstance(getContext());
	}

	/**
	 * Copies the result's pay type and amount, but seeds selectedPayType only while it is empty,
	 * so a choice made before a rebind is kept; the list is narrowed to what PayMethodHelper
	 * reports as available.
	 */
	private void loadPayInfo(){
		if(payResult != null){
			payType = payResult.getPay_type();
			if(TextUtils.isEmpty(selectedPayType)){
				selectedPayType = payType;
			}
			pay_amount = payResult.getPay_amount();
			List<MethodBean> pay_way_list = payResult.getPay_way_list();
			payMethodList = PayMethodHelper.getInstance().filterAvailable(pay_way_list, getContext());
		}
	}

	/** 绑定数据 */
	public void bindData(PayResultBean payResult, PayResultPresenter presenter) {
		if (payResult != null) {
			this.payResult = payResult;
			payResultCallback = presenter;
			loadPayInfo();
			failTitleView.setText(payResult.getTitle());
			
			failLayout.setVisibility(VISIBLE);
			payMethodHeadLayout.setVisibility(VISIBLE);

			payResultCallback.setPageKey("page_temai_payfailed");
			TrackingData.getInstance().setChannel("page_temai_payfailed");
			payResultCallback.updateViewState(1);
			// The balance hint is HTML markup; an empty text hides the row instead.
			if(TextUtils.isEmpty(payResult.getAmount_txt())){
				purseAmountTipsView.setVisibility(View.GONE);
			}else{
				purseAmountTipsView.setVisibility(View.VISIBLE);
				purseAmountTipsView.setText(Html.fromHtml(payResult.getAmount_txt()));
			}
			// With a non-empty list the methods are drawn, wallet state is read back from the
			// method view, and the selection is resolved through findDefaultMethod before being
			// ticked; otherwise only the no-method notice appears.
			if (null != payMethodList && payMethodList.size() > 0) {
				payMethodView.setMethods(payMethodList, new PayMethodClickListener(), showAllMethods);
				//钱包支付
				walletEnabled = payMethodView.isEnableCheck();
				walletSelected = payMethodView.isWalletSelect();

				isSetPsw = payMethodView.getIs_set_pwd();
				if(walletEnabled && walletSelected){
					// Only raised here; otherwise useWallet keeps its previous value, 0 on the
					// first bind.
					useWallet = 1;
				}
				selectedPayType = PayMethodHelper.getInstance().findDefaultMethod(payMethodList, selectedPayType).getType();
				updateSelectedState();
			} else {
				noMethodView.setVisibility(View.VISIBLE);
			}
			//隐藏支付方式
			hiddenMethodView = payMethodView.findViewWithTag("is_hidden");
			if (null != hiddenMethodView) {
				othersPayListLayout.setVisibility(View.VISIBLE);
				String moreText = PayMethodHelper.getInstance().joinAliasesWithCard(payMethodList, getContext());
				if (!TextUtils.isEmpty(moreText)) {
					// Drops the last character of the joined alias text before wrapping it in the
					// label, e.g. a 7-character join leaves 6 characters inside the parentheses.
					moreText = moreText.substring(0, moreText.length() - 1);
					morePayTypeView.setText("更多支付方式(" + moreText + ")");
				}
				
			}
		}
	}

	private void updateSelectedState() {
		//获取单选控件状态
		methodViewMap = (Map<String, View>) payMethodView.getTag();
		if(null != methodViewMap && !TextUtils.isEmpty(selectedPayType)){
			View methodView = methodViewMap.get(selectedPayType);
			if(null != methodView){
				ImageView selectView = (ImageView) methodView.findViewById(R.id.pay_method_selected);
				if (null != selectView) {
					selectView.setImageResource(R.drawable.ic_commom_select_press);
				}
			}
		}

		// The wallet row, keyed "15", is ticked through its selected state instead, so it can show
		// alongside another chosen method.
		if(walletEnabled && walletSelected && null != methodViewMap){
			View methodView = methodViewMap.get("15");
			if(null != methodView){
				ImageView selectView = (ImageView) methodView.findViewById(R.id.pay_method_selected);
				if (null != selectView) {
					selectView.setSelected(true);
				}
			}
		}
	}

	/** click */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_result_fail_others_paylist: {// 查看更多支付方式	
			// Re-renders the list with showAllMethods false and hides the more row for good.
			if (null != hiddenMethodView) {
				showAllMethods = false;				
				othersPayListLayout.setVisibility(View.GONE);
				payMethodView.setMethods(payMethodList, new PayMethodClickListener(), showAllMethods);				
			}
		}
		break;
		case R.id.pay_result_fail_order_gopay: {// 重新支付					
			payResultCallback.onPayClicked();
			
		}
		break;
	
		default:
			break;
		}
	}


	/**
	 * methodView被选中
	 *
	 * @param selectedView
	 */
	private void selectMethodView(View selectedView) {

		// Clears the tick of the row for the current selectedPayType, so callers must call this
		// before overwriting selectedPayType or the old tick stays.
		if(null != methodViewMap && !TextUtils.isEmpty(selectedPayType)){
			View methodView = methodViewMap.get(selectedPayType);
			if(null != methodView){
				ImageView selectView = (ImageView) methodView.findViewById(R.id.pay_method_selected);
				if (null != selectView) {
					selectView.setImageResource(R.drawable.ic_commom_select_nor);
				}
			}
		}

		ImageView newSelect = (ImageView) selectedView.findViewById(R.id.pay_method_selected);
		if (null != newSelect) {
			newSelect.setImageResource(R.drawable.ic_commom_select_press);
		}
	}

	public String getPurseAmount() {
		// Needs a prior bindData with a non-null result, as payResult is dereferenced directly.
		return payResult.getWallet_amount();
	}

	/**钱包是否被勾选*/
	private void setWalletSelected(View walletView){
		ImageView imageView = (ImageView) walletView.findViewById(R.id.pay_method_selected);
		if(null != imageView){
			imageView.setSelected(walletSelected);
		}
	}

	public void setGoPayBtnText(String text) {
		goPayButton.setText(text);
	}

	public void setGoPayBtnClickable(boolean clickable) {
		goPayButton.setClickable(clickable);
	}

	public void setOrderCloseTimeText(String text) {
		orderCloseTimeView.setText(text);
	}

	public String getSyPayType() {
		// Returns the user's choice, which can differ from getPayType after a rebind because
		// loadPayInfo overwrites payType but keeps a non-empty selectedPayType.
		return selectedPayType;
	}
	
	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	
	public int getIs_set_psw(){
		return isSetPsw;
	}

	public int getUse_wallet(){
		return useWallet;
	}

	/** 支付方式选择 */
	private class PayMethodClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Each row's tag is its pay-type string; an empty tag matches no branch and the tap is
			// ignored.
			String cur_pay_type = (String) v.getTag();
			if (!TextUtils.isEmpty(cur_pay_type) && "3".equals(cur_pay_type)) {
				// Re-tapping the chosen method does nothing; a switch asks for a new request only
				// when the method view flags a discount for that kind.
				if(!"3".equals(selectedPayType)) {
					selectMethodView(v);
					payType = "3";
					selectedPayType = "3";
					if(payMethodView != null && payMethodView.alipayHasDiscount){
						refresh();
					}
				}
			}else if(!TextUtils.isEmpty(cur_pay_type) && "4".equals(cur_pay_type)){
				if(!"4".equals(selectedPayType)) {
					selectMethodView(v);
					payType = "4";
					selectedPayType = "4";
					if(payMethodView != null && payMethodView.wxHasDiscount){
						refresh();
					}
				}
			} else if (!TextUtils.isEmpty(cur_pay_type) && "15".equals(cur_pay_type)) {//钱包支付
				// When the wallet is usable it acts as an add-on toggle and leaves payType alone;
				// e.g. from ticked (useWallet 1), one tap gives -1 and a second gives 1 again.
				if (walletEnabled) {
					walletSelected = !walletSelected;
					setWalletSelected(v);
					useWallet = walletSelected?1:-1;
				} else if (!"15".equals(selectedPayType)){
					selectMethodView(v);
					payType = "15";
					selectedPayType = "15";
					MethodBean methodBean = PayMethodHelper.getInstance().findLastByType(payMethodList, cur_pay_type);
					isSetPsw = methodBean.getIs_set_pwd();
					if(payMethodView != null && payMethodView.walletHasDiscount){
						refresh();
					}
				}
			} else if (!TextUtils.isEmpty(cur_pay_type) && !payType.equals(cur_pay_type)) {
				selectMethodView(v);
				payType = cur_pay_type;
				selectedPayType = cur_pay_type;
				if(payMethodView != null && payMethodView.otherHasDiscount){
					refresh();
				}
			}
		}

		private void refresh(){
			payResultCallback.requestPay();
		}
	}
}
