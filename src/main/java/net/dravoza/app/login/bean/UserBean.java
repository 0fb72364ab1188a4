/*
 * Carries the account data returned by the login, binding and user-info calls. LoginApi builds it
 * with fastjson's JSON.parseObject, which fills it through the setters, so a JSON key binds to a
 * field by the setter's property name, for example is_new_user through setIs_new_user. Keys absent
 * from the response leave the defaults, "" for strings and 0 for ints. The class is Serializable
 * with a fixed serialVersionUID.
 */
package net.dravoza.app.login.bean;

import java.io.Serializable;

/**
 * 用户的存储信息
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid = "";// uid
	private String h_uid = "";// 推广专员
	private String sign = "";// sign
	private String avatar = ""; // 用户头像
	private String username = "";// 用户名
	private String mobile = ""; // 手机号
	private String weixin_pic = "";// 微信头像
	private int user_level = 0;// 会员等级 0<非会员 ,1普通会员 ,2推客会员,3批发会员>
	private int vip_expired = 0; // vip会员到期时间 >0则是普通会员3>
	private int is_new_user = 0;//此用户是否新用户
	private int is_try = 0; // 此用户是否试用过会员 >0则是试用过>
	private int has_coupon = 0;// 0无抵用券 1有抵用券 2有多张抵用券
	private String coupon_money = ""; // 抵用券金额，多张则传0
	private int is_infocomplete = 0; //是否完善资料
	private int has_vip_watch = 0;//vip专享商品关注数

	/**
	 * These accessor names must match the server keys exactly, because renaming a getter or setter
	 * pair changes which key fastjson binds.
	 */
	public int getIs_new_user() { return is_new_user; }

	public void setIs_new_user(int is_new_user) { this.is_new_user = is_new_user; }

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getH_uid() {
		return h_uid;
	}

	public void setH_uid(String h_uid) {
		this.h_uid = h_uid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWeixin_pic() {
		return weixin_pic;
	}

	public void setWeixin_pic(String weixin_pic) {
		this.weixin_pic = weixin_pic;
	}

	/**
	 * 会员等级 0<非会员 ,1普通会员 ,2推客会员,3批发会员>
	 */
	public int getUser_level() {
		return user_level;
	}

	/**
	 * There is no range check, so values outside 0 to 3 are stored exactly as the server sends
	 * them.
	 */
	public void setUser_level(int user_level) {
		this.user_level = user_level;
	}

	public int getVip_expired() {
		return vip_expired;
	}

	public void setVip_expired(int vip_expired) {
		this.vip_expired = vip_expired;
	}

	public int getIs_try() {
		return is_try;
	}

	public void setIs_try(int is_try) {
		this.is_try = is_try;
	}

	public int getHas_coupon() {
		return has_coupon;
	}

	/**
	 * Stored unchecked, so values other than 0, 1 and 2 pass through as parsed.
	 */
	public void setHas_coupon(int has_coupon) {
		this.has_coupon = has_coupon;
	}

	public String getCoupon_money() {
		return coupon_money;
	}

	public void setCoupon_money(String coupon_money) {
		this.coupon_money = coupon_money;
	}

	public int getIs_infocomplete() {
		return is_infocomplete;
	}

	public void setIs_infocomplete(int is_infocomplete) {
		this.is_infocomplete = is_infocomplete;
	}

	public int getHas_vip_watch() {
		return has_vip_watch;
	}

	public void setHas_vip_watch(int has_vip_watch) {
		this.has_vip_watch = has_vip_watch;
	}
}
