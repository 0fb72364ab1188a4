/*
 * Shows the state of an after-sales refund from AftersalesRefundInfoBean. It covers the
 * description and tips, the seller's return contact, return logistics, an edit button and up to
 * three action buttons. bindData stores the bean and the presenter, clears old children and
 * rebuilds through initView. Every clickable button carries an AftersalesOprateBean in its tag.
 * The shared onClick reads that tag and routes its btn code to a presenter method. Long-pressing
 * the contact block offers to copy it to the clipboard.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesDeliveryBean;
import net.dravoza.app.aftersales.bean.AftersalesDeliveryMsgBean;
import net.dravoza.app.aftersales.bean.AftersalesDescBean;
import net.dravoza.app.aftersales.bean.AftersalesModifyInfoBean;
import net.dravoza.app.aftersales.bean.AftersalesOprateBean;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.aftersales.presenter.AftersalesActions;
import net.dravoza.app.aftersales.presenter.AftersalesRefundPresenter;

public class AftersalesMsgView extends LinearLayout implements View.OnClickListener{

	private AftersalesRefundInfoBean refundInfo;
	private View mView;
	private AftersalesRefundPresenter actionListener;
	
	public AftersalesMsgView(Context context) {
		super(context);
	}

	public AftersalesMsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Both fields must be set before initView runs, because initView and the click handlers read
	 * them without null checks.
	 */
	public void bindData(AftersalesRefundInfoBean refundInfo,
			AftersalesRefundPresenter actionListener) {
		this.refundInfo = refundInfo;
		this.actionListener = actionListener;
		removeAllViews();
		initView();
	}

	public void initView() {
		// Inflated with no root, then added to this layout at the end of initView.
		mView = inflate(getContext(), R.layout.aftersales_audit, null);

		TextView conTitle = (TextView) mView.findViewById(R.id.con_title);
		TextView infoTips = (TextView) mView.findViewById(R.id.txt);
		// Title and tip start hidden and appear only when the description bean supplies text. The
		// description goes through Html.fromHtml so its markup is rendered.
		conTitle.setVisibility(GONE);
		AftersalesDescBean descBean = refundInfo.getDescBean();
		infoTips.setVisibility(GONE);
		if (descBean != null) {
			if (!TextUtils.isEmpty(descBean.getDesc())) {
				conTitle.setText(Html.fromHtml(descBean.getDesc()));
				conTitle.setVisibility(VISIBLE);
			}
			setDescText(descBean.getTxt(), infoTips);
		}

		// 重新编辑
		TextView editTextView = (TextView) mView.findViewById(R.id.update_refund);

		// 卖家退货信息
		LinearLayout contactsView = (LinearLayout) mView
				.findViewById(R.id.refund_info_contact);
		TextView sellAddView = (TextView) mView.findViewById(R.id.sell_address);
		TextView sellReceView = (TextView) mView.findViewById(R.id.sell_receive);
		TextView sellTelView = (TextView) mView.findViewById(R.id.sell_tel);
		// The contact block appears only when an address exists. Name and phone are set only when
		// present; otherwise the layout's own text stays.
		if (!TextUtils.isEmpty(refundInfo.getSeller_adress())) {
			contactsView.setVisibility(VISIBLE);
			sellAddView.setText(refundInfo.getSeller_adress());
			if (!TextUtils.isEmpty(refundInfo.getSeller_name())) {
				sellReceView.setText(refundInfo.getSeller_name());
			}
			if (!TextUtils.isEmpty(refundInfo.getSeller_phone())) {
				sellTelView.setText(refundInfo.getSeller_phone());
			}

			// Returning true consumes the long press so no regular click follows.
			contactsView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showCopyDialog(refundInfo);
					return true;
				}
			});

		} else {
			contactsView.setVisibility(GONE);
		}

		// 退货物流信息
		bindLogistics(mView, refundInfo.getExpress());

		// 编辑按钮
		AftersalesModifyInfoBean amib = refundInfo.getAmib();
		// The edit button shows when the bean exists, has button text, and isShowBtn is anything
		// but "0", including null. Action buttons are stricter and need exactly "1". Its
		// update_refund tag routes clicks to onTipClick.
		if (null != amib
				&& !TextUtils.isEmpty(amib.getBtnTxt())
				&& !"0".equals(amib.getIsShowBtn())) {
			editTextView.setVisibility(VISIBLE);
			editTextView.setText(amib.getBtnTxt());
			editTextView.setTag(new AftersalesOprateBean("update_refund"));
			editTextView.setOnClickListener(AftersalesMsgView.this);
		} else {
			editTextView.setVisibility(GONE);
		}

		// 按钮
		initButtons();

		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 显示退货物流信息
	 *
	 */
	private void bindLogistics(View view, AftersalesDeliveryBean express) {
		LinearLayout logistics = (LinearLayout) view.findViewById(R.id.refund_info_logistics);
		// The logistics block is shown only when isQuickShow is exactly "1". Empty fields keep the
		// layout's default text.
		if (express == null || !"1".equals(express.getIsQuickShow())) {
			logistics.setVisibility(GONE);
        } else {
			logistics.setVisibility(VISIBLE);
            TextView title = (TextView) view.findViewById(R.id.aftersales_refund_info_title);
            if (!TextUtils.isEmpty(express.getQuickShowTitle())) {
                title.setText(express.getQuickShowTitle());
            }

            TextView company = (TextView) view.findViewById(R.id.logistics_company);
            if (!TextUtils.isEmpty(express.getCompanyname())) {
                company.setText(express.getCompanyname());
            }

            TextView noTv = (TextView) view.findViewById(R.id.logistics_no);
            if (!TextUtils.isEmpty(express.getExpress_no())) {
                noTv.setText(express.getExpress_no());
            }

            TextView textView = (TextView) view.findViewById(R.id.logistics_context);
            TextView timeView = (TextView) view.findViewById(R.id.logistics_time);

            List<AftersalesDeliveryMsgBean> msgs = express.getMsgs();
            if (!AppUtils.isListEmpty(msgs)) {
                // Only the first message of the list is displayed.
                AftersalesDeliveryMsgBean msgBean = msgs.get(0);
                if (msgBean != null) {
                    if (!TextUtils.isEmpty(msgBean.getContext())) {
						textView.setText(msgBean.getContext());
					}

					if (!TextUtils.isEmpty(msgBean.getTime())) {
						timeView.setText(msgBean.getTime());
					}
                }
            }
        }
	}

	//售后按钮设置
	private void initButtons() {
		// All three buttons start hidden, so slots whose entries are skipped stay hidden.
		TextView btnOne = (TextView) mView.findViewById(R.id.btn1);
		btnOne.setVisibility(GONE);
		TextView btnTwo = (TextView) mView.findViewById(R.id.btn2);
		btnTwo.setVisibility(GONE);
		TextView btnThree = (TextView) mView.findViewById(R.id.btn3);
		btnThree.setVisibility(GONE);

		List<AftersalesOprateBean> obs = refundInfo.getObs();
		if (obs != null && !obs.isEmpty()) {
			for (int i = 0; i < obs.size(); i++) {
				AftersalesOprateBean oprateBean = obs.get(i);
				if (oprateBean == null
						|| TextUtils.isEmpty(oprateBean.getBtn())
						|| TextUtils.isEmpty(oprateBean.getBtnTxt())) {
					continue;
				}

				boolean knownAction = AftersalesActions
						.isKnownAction(oprateBean.getBtn());
				String isShowBtn = oprateBean.getIsShowBtn();
				// An entry is shown only when AftersalesActions knows its code and isShowBtn is
				// exactly "1".
				if (!knownAction || !"1".equals(isShowBtn)) {
					continue;
				}

				// The slot comes from the list position, not from how many buttons are already
				// shown. For example, obs [invalid, X] puts X in btn2 and leaves btn1 hidden.
				// Entries at index 3 or later are never shown.
				if (i == 0) {
					styleButton(btnOne, oprateBean);
				} else if (i == 1) {
					styleButton(btnTwo, oprateBean);
				} else if (i == 2) {
					styleButton(btnThree, oprateBean);
				}
			}
		}

	}

	/**
	 * 样式
	 *
	 */
	private void styleButton(TextView view, AftersalesOprateBean oprateBean) {
		view.setText(oprateBean.getBtnTxt());
		view.setTag(oprateBean);
		view.setOnClickListener(AftersalesMsgView.this);
		view.setVisibility(VISIBLE);

		// The codes inputDeliv, alert, goPay and h5Jump get the app-colour stroke style. Every
		// other code gets the grey style.
		String btn = oprateBean.getBtn();
		if ("inputDeliv".equals(btn) || "alert".equals(btn)
				|| "goPay".equals(btn) || "h5Jump".equals(btn)) {
			int textColor = getResources().getColor(
					R.color.common_appcolor_text);
			view.setTextColor(textColor);
			view.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
		} else {
			view.setBackgroundResource(R.drawable.transbg_66stroke_bg);
			int textColor = getResources().getColor(R.color.common_grey_66);
			view.setTextColor(textColor);
		}
	}

	/**
	 * 设置提示文案，为空时隐藏
	 *
	 */
	public void setDescText(String tips, TextView infoTips) {
		if (TextUtils.isEmpty(tips)) {
			infoTips.setVisibility(GONE);
		} else {
			// The tip text is passed through AppUtils.buildHighlightedText before display.
			CharSequence colorString = AppUtils.buildHighlightedText(getContext(),
					tips);
			infoTips.setText(colorString);
			infoTips.setVisibility(VISIBLE);
		}
	}

	/**
	 * 显示对话框
	 * 
	 * @param refundInfo 商家退货信息
	 */
	public void showCopyDialog(final AftersalesRefundInfoBean refundInfo) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		builder.setMessage("确定复制退货地址、收件人和电话吗？");
		builder.setPositiveButton("复制", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String phone = refundInfo.getSeller_phone();
				String name = refundInfo.getSeller_name();
				String adress = refundInfo.getSeller_adress();
				// Joins the labelled address, recipient and phone, separated by "\r" and skipping
				// empty parts. For example, an address X and phone Y with no name give
				// 退货地址：X\r电话：Y.
				StringBuffer buffer = new StringBuffer();
				if (!TextUtils.isEmpty(adress)) {
					buffer.append("退货地址：");
					buffer.append(adress);
				}

				if (!TextUtils.isEmpty(name)) {
					buffer.append("\r");
					buffer.append("收件人：");
					buffer.append(name);
				}

				if (!TextUtils.isEmpty(phone)) {
					buffer.append("\r");
					buffer.append("电话：");
					buffer.append(phone);
				}

				ClipboardManager cmb = (ClipboardManager) getContext()
						.getApplicationContext().getSystemService(
								Context.CLIPBOARD_SERVICE);
				cmb.setText(buffer.toString());
				ToastUtils.showToast("复制成功");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// The tag must be an AftersalesOprateBean. Only styleButton and the edit button register
		// this listener, and both set one.
		AftersalesOprateBean performBean = (AftersalesOprateBean) v.getTag();
		String btn = performBean.getBtn();
		// Each code maps to one presenter call. delivView and h5Jump both go to handleAction, and
		// any unlisted code does nothing.
		if ("cancel".equals(btn)) {// 取消退换货
			actionListener.confirmCancel(refundInfo);
		} else if ("urgeProcess".equals(btn)) {// 催促处理
			actionListener.submitRefund(refundInfo);
		} else if ("moneyTrace".equals(btn)) {// 退款时间
			actionListener.onNoticeClick(refundInfo);
		} else if ("delivView".equals(btn)) {// 物流信息
			actionListener.handleAction(performBean.getTag(), performBean
					.getJumpUrl(), refundInfo);
		} else if ("contactCusSer".equals(btn)) {// 联系客服
			actionListener.showSelectDialog(performBean
					.getEntry(), performBean.getJumpUrl(),
					refundInfo);
		} else if ("reapply".equals(btn)) {// 重新申请售后
			actionListener.handleApply(performBean.getEntry(),
					performBean.getJumpUrl(), performBean.getComParam(),
					refundInfo);
		} else if ("cusSerInter".equals(btn)) {// 客服介入
			actionListener.handleCustomerIntervention(performBean.getEntry(),
					performBean.getJumpUrl(), refundInfo);
		} else if ("inputDeliv".equals(btn)) {// 填写物流
			actionListener.openWriteDelivery(performBean.getBoType(),
					refundInfo);
		} else if ("h5Jump".equals(btn)) {
			actionListener.handleAction(performBean.getTag(), performBean
					.getJumpUrl(), refundInfo);
		} else if ("update_refund".equals(btn)) {// 修改申请
			actionListener.onTipClick(refundInfo);
		} else if ("alert".equals(btn)) {// alert弹窗
			actionListener.showNotice(performBean.getMsg());
		} else if ("goPay".equals(btn)) {// 去支付
			actionListener.openUri(performBean.getJumpUrl());
		}
	}

}
