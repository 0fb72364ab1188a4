/*
 * Holds the data for the order confirmation page, built from one JSON response. The constructor
 * reads the address block with org.json and passes the money, payment-method, goods, notice,
 * coupon, certificate, VIP-goods and inviter sections to fastjson as raw strings. The nested
 * static classes are plain holders for the coupon, VIP-goods, certificate and inviter sections,
 * with string fields that start out empty. Most fields are only read after construction; the
 * notice, coupon, message, warehouse flag, certificate, VIP-goods and inviter fields also have
 * setters, so callers can replace them later.
 */
package net.dravoza.app.ordercomfirm.bean;

import com.alibaba.fastjson.JSON;
import com.base.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.view.noticeview.NoticeBean;
import net.dravoza.app.pay.bean.MethodBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderConfirmBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private int cart_sku=0;
	private int count;
	private int limitNum;
	private String limitTips;
	private String selectedId;
	/**
	 * The initial values here only last when the no-arg constructor is used or the JSON is null;
	 * the parsing constructor assigns every one of these fields from the parse result.
	 */
	private List<AddressInfo> addressList = new ArrayList<>();
	private MoneyBean money = new MoneyBean();
	private List<MethodBean> pay_way_list = new ArrayList<>();
	private List<OrderConfirmGoods> goodsList;
	private NoticeBean noticeBean;
	private SelectedCouponBean selectedCouponBean;
	private int is_warehouse;
	private CertInfo cert_info;
	private String msg="";
	private List<VIPGoods> vip_goods=new ArrayList<>();
	private InviterInfo inviter_info=new InviterInfo();

	public OrderConfirmBean() {
	}

	/**
	 * A null jsonObject leaves every field at its declared default, so it gives the same result as
	 * the no-arg constructor.
	 */
	public OrderConfirmBean(JSONObject jsonObject) {
		if(jsonObject!=null) {
			cart_sku=jsonObject.optInt("cart_sku");
			// A fresh list means the addresses come only from this response; it stays empty when
			// "address" or its "list" is missing.
			addressList = new ArrayList<>();
			JSONObject addressObj=jsonObject.optJSONObject("address");
			// Without an address object, count and limitNum stay 0 and limitTips and selectedId
			// stay null.
			if(addressObj!=null){
				count=addressObj.optInt("count");
				limitNum=addressObj.optInt("limitNum");
				limitTips=addressObj.optString("limitTips");
				selectedId=addressObj.optString("selectedId");
				JSONArray addressArray = addressObj.optJSONArray("list");
				if (AppUtils.isJsonArrayEmpty(addressArray)) {
				} else {
					// Each element is wrapped in an AddressInfo in server order. optJSONObject
					// returns null for an element that is not an object, so such an element
					// reaches AddressInfo as null.
					for (int i = 0; i < addressArray.length(); i++) {
						addressList.add(new AddressInfo(addressArray.optJSONObject(i)));
					}
				}
			}
			// optString returns "" for a missing key, so fastjson is handed empty text rather than
			// null. Whatever it returns replaces the MoneyBean built at declaration.
			money = JSON.parseObject(jsonObject.optString("money"),MoneyBean.class);
			pay_way_list=JSON.parseArray(jsonObject.optString("pay_way_list"),MethodBean.class);
			goodsList=new ArrayList<>();
			goodsList=JSON.parseArray(jsonObject.optString("goods"),OrderConfirmGoods.class);
			jsonObject.optJSONObject("notice");
			noticeBean=JSON.parseObject(jsonObject.optString("notice"), NoticeBean.class);
			selectedCouponBean=JSON.parseObject(jsonObject.optString("selectedCoupon"), SelectedCouponBean.class);

			// A missing or non-numeric "is_warehouse" reads as 0.
			is_warehouse=jsonObject.optInt("is_warehouse", 0);
			cert_info=JSON.parseObject(jsonObject.optString("cert_info"), CertInfo.class);
			// A missing "msg" becomes "" rather than null, because that is optString's default.
			msg=jsonObject.optString("msg");
			vip_goods=JSON.parseArray(jsonObject.optString("vip_goods"), VIPGoods.class);
			inviter_info=JSON.parseObject(jsonObject.optString("inviter_info"), InviterInfo.class);
		}
	}

	public List<AddressInfo> getAddressList() {
		return addressList;
	}

	public int getCart_sku() {
		return cart_sku;
	}

	public int getLimitNum() {
		return limitNum;
	}

	public String getLimitTips() {
		return limitTips;
	}

	public int getCount() {
		return count;
	}

	public String getSelectedId() {
		return selectedId;
	}

	public MoneyBean getMoney() {
		return money;
	}

	public List<MethodBean> getPay_way_list() {
		return pay_way_list;
	}

	public List<OrderConfirmGoods> getGoodsList() {
		return goodsList;
	}

	public NoticeBean getNoticeBean() {
		return noticeBean;
	}

	public void setNoticeBean(NoticeBean noticeBean) {
		this.noticeBean = noticeBean;
	}

	public SelectedCouponBean getSelectedCouponBean() {
		return selectedCouponBean;
	}

	public void setSelectedCouponBean(SelectedCouponBean selectedCouponBean) {
		this.selectedCouponBean = selectedCouponBean;
	}

	public int getIs_warehouse() {
		return is_warehouse;
	}

	public CertInfo getCert_info() {
		return cert_info;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setIs_warehouse(int is_warehouse) {
		this.is_warehouse = is_warehouse;
	}

	public void setCert_info(CertInfo cert_info) {
		this.cert_info = cert_info;
	}

	public List<VIPGoods> getVip_goods() {
		return vip_goods;
	}

	public void setVip_goods(List<VIPGoods> vip_goods) {
		this.vip_goods = vip_goods;
	}

	public InviterInfo getInviter_info() {
		return inviter_info;
	}

	public void setInviter_info(InviterInfo inviter_info) {
		this.inviter_info = inviter_info;
	}

	/**
	 * fastjson fills this class through its setters. Each field starts as a non-null string, so a
	 * key absent from the JSON reads as "" ("0" for hasCoupon).
	 */
	public static class SelectedCouponBean {
		private String use_condition="";
		private String hasCoupon="0";
		private String couponIds="";
		private String count_desc="";

		public String getUse_condition() {
			return use_condition;
		}

		public void setUse_condition(String use_condition) {
			this.use_condition = use_condition;
		}

		public String getHasCoupon() {
			return hasCoupon;
		}

		public void setHasCoupon(String hasCoupon) {
			this.hasCoupon = hasCoupon;
		}

		public String getCouponIds() {
			return couponIds;
		}

		public void setCouponIds(String couponIds) {
			this.couponIds = couponIds;
		}

		public String getCount_desc() {
			return count_desc;
		}

		public void setCount_desc(String count_desc) {
			this.count_desc = count_desc;
		}
	}

	/**
	 * One entry of the "vip_goods" array. All values, including cprice, are kept as strings
	 * exactly as the server sends them.
	 */
	public static class VIPGoods {
		private String goods_id="";
		private String title="";
		private String images="";
		private String vip_title="";
		private String vip_tips="";
		private String cprice="";

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImages() {
			return images;
		}

		public void setImages(String images) {
			this.images = images;
		}

		public String getVip_title() {
			return vip_title;
		}

		public void setVip_title(String vip_title) {
			this.vip_title = vip_title;
		}

		public String getVip_tips() {
			return vip_tips;
		}

		public void setVip_tips(String vip_tips) {
			this.vip_tips = vip_tips;
		}

		public String getCprice() {
			return cprice;
		}

		public void setCprice(String cprice) {
			this.cprice = cprice;
		}
	}

	public static class CertInfo {
		private String tips="";
		private String cert_no="";

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public String getCert_no() {
			return cert_no;
		}

		public void setCert_no(String cert_no) {
			this.cert_no = cert_no;
		}
	}

	/**
	 * is_default is an int flag that defaults to 0; the name and avatar strings default to empty.
	 */
	public static class InviterInfo {
		private int is_default=0;
		private String nick_name="";
		private String avatar="";

		public int getIs_default() {
			return is_default;
		}

		public void setIs_default(int is_default) {
			this.is_default = is_default;
		}

		public String getNick_name() {
			return nick_name;
		}

		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
