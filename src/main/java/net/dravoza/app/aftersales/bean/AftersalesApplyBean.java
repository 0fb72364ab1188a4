/*
 * Holds the data of an after-sales application screen as a mutable bean that is filled entirely
 * through setters, while most of the sibling beans parse a JSONObject in their constructors. The
 * scalar fields of the outer class start as empty strings or 0, and its collections start as empty
 * lists. A freshly built instance therefore returns no null from its outer getters until a setter
 * is given null. Two nested static classes, ApplyInfoBean and MoneyDetailBean, carry the apply
 * info and the money-detail rows, and their fields start as null. Getters hand out the stored
 * objects themselves, so a caller that changes a returned list changes the bean.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * 描述：售后申请Bean
 */
public class AftersalesApplyBean implements Serializable {
    /**
     * Pinned so Java serialization does not derive a version from the class shape; adding or
     * removing fields changes the serialized form while this value stays the same.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every String field of the outer class starts as "", so its getter returns an empty string
     * rather than null until a setter stores something else.
     */
    private String coupon_contents = "";
    private String refundMoney = "";//可退款金额
    private String helpurl = "";//帮助中心地址
    /**
     * These int flags start at 0, and the setters store any value without checking its range.
     */
    private int isNoteRequired = 0;
    private int isProofRequired = 0;
    private int isSupportPickUp = 0;
    private String applyBtnText = "";
    private String comParam = "";
    /**
     * Declared as ArrayList rather than List, so setFlowView accepts only an ArrayList, whereas
     * the other list setters take any List.
     */
    private ArrayList<AftersalesCustomerStepItem> flowView = new ArrayList<AftersalesCustomerStepItem>();
    private List<String> lists = new ArrayList<String>();
    private List<AftersalesCouponBean> subsidy = new ArrayList<AftersalesCouponBean>();
    private String exchangeGoods = "";
    private String order_no = "";//订单号
    /**
     * Starts as a new OrderItemBean.OrderGoods instead of null, so getGoodsListBean returns an
     * object until a setter replaces it.
     */
    private OrderItemBean.OrderGoods goodsListBean = new OrderItemBean.OrderGoods();//商品基础信息
    private int isRefresh = 0;

	/**
	 * Starts as an empty ApplyInfoBean whose three fields are still null, so callers must check
	 * the inner values even though this reference is set.
	 */
	private ApplyInfoBean applyInfo = new ApplyInfoBean();
	private List<MoneyDetailBean> moneyDetail = new ArrayList<MoneyDetailBean>();
    private List<String> proofeg =new ArrayList<String>();

    /**
     * Returns the stored instance itself, so writes through its setters change this bean.
     */
    public ApplyInfoBean getApplyInfo() {
        return applyInfo;
    }

    /**
     * Stores the reference as given; passing null replaces the default, and getApplyInfo then
     * returns null.
     */
    public void setApplyInfo(ApplyInfoBean applyInfo) {
        this.applyInfo = applyInfo;
    }

    public List<MoneyDetailBean> getMoneyDetail() {
        return moneyDetail;
    }

    public void setMoneyDetail(List<MoneyDetailBean> moneyDetail) {
        this.moneyDetail = moneyDetail;
    }

    public List<String> getProofeg() {
        return proofeg;
    }

    public void setProofeg(List<String> proofeg) {
        this.proofeg = proofeg;
    }

    public String getCoupon_contents() {
        return coupon_contents;
    }

    public void setCoupon_contents(String coupon_contents) {
        this.coupon_contents = coupon_contents;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public void setHelpurl(String helpurl) {
        this.helpurl = helpurl;
    }

    public int getIsNoteRequired() {
        return isNoteRequired;
    }

    public void setIsNoteRequired(int isNoteRequired) {
        this.isNoteRequired = isNoteRequired;
    }

    public int getIsProofRequired() {
        return isProofRequired;
    }

    public void setIsProofRequired(int isProofRequired) {
        this.isProofRequired = isProofRequired;
    }

    public int getIsSupportPickUp() {
        return isSupportPickUp;
    }

    public void setIsSupportPickUp(int isSupportPickUp) {
        this.isSupportPickUp = isSupportPickUp;
    }

    public String getApplyBtnText() {
        return applyBtnText;
    }

    public void setApplyBtnText(String applyBtnText) {
        this.applyBtnText = applyBtnText;
    }

    public String getComParam() {
        return comParam;
    }

    public void setComParam(String comParam) {
        this.comParam = comParam;
    }

    /**
     * Returns the live list, so adding steps to it changes this bean's flow view.
     */
    public ArrayList<AftersalesCustomerStepItem> getFlowView() {
        return flowView;
    }

    public void setFlowView(ArrayList<AftersalesCustomerStepItem> flowView) {
        this.flowView = flowView;
    }

    public List<String> getLists() {
        return lists;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }

    public List<AftersalesCouponBean> getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(List<AftersalesCouponBean> subsidy) {
        this.subsidy = subsidy;
    }

    public String getExchangeGoods() {
        return exchangeGoods;
    }

    public void setExchangeGoods(String exchangeGoods) {
        this.exchangeGoods = exchangeGoods;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public OrderItemBean.OrderGoods getGoodsListBean() {
        return goodsListBean;
    }

    public void setGoodsListBean(OrderItemBean.OrderGoods goodsListBean) {
        this.goodsListBean = goodsListBean;
    }

    public int getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(int isRefresh) {
        this.isRefresh = isRefresh;
    }

    /**
     * Holder for the refund type, reason id and top tips; it declares no defaults, so each getter
     * returns null until its setter is called.
     */
    public static class ApplyInfoBean implements Serializable {
		private String refundType;
		private String reasonId;
		private String topTips;

		public String getTopTips() {
			return topTips;
		}

		public void setTopTips(String topTips) {
			this.topTips = topTips;
		}

		public String getRefundType() {
			return refundType;
		}

		public void setRefundType(String refundType) {
			this.refundType = refundType;
		}

		public String getReasonId() {
			return reasonId;
		}

		public void setReasonId(String reasonId) {
			this.reasonId = reasonId;
		}
	}

	/**
	 * One title and description row of the money-detail list; both fields stay null until set.
	 */
	public static class MoneyDetailBean implements Serializable {
		private String title;
		private String desc;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
