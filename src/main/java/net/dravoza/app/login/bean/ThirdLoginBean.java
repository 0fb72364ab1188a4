/*
 * Holds one third-party login identity, filled either from the provider's JSON by the second
 * constructor or field by field through setters. LoginApi reads it to build its access_token,
 * openid, expires_in, nick and type parameters. Every field starts as an empty string, so an unset
 * field reads as "" rather than null unless a setter without a null guard stores null.
 */
package net.dravoza.app.login.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 第三方登录类
 */
public class ThirdLoginBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String client = "";

	private String openid = "";

	private String token = "";

	private String thirdNick = "";

	private String picurl = "";

	private String expires_in = "";

	private String thirdUnionid = "";

	private String loginType = "";

	private String errorCode = "";

	public ThirdLoginBean() {

	}

	/**
	 * 处理第三方返回的json数据
	 */
	public ThirdLoginBean(JSONObject sourceData){
		// Provider keys map onto differently named fields: nickname to thirdNick, headimgurl to
		// picurl, errcode to errorCode. optString gives "" for missing keys, and client and
		// loginType are not read here, so they keep "" until set.
		this.token = sourceData.optString("access_token");
		this.openid = sourceData.optString("openid");
		this.expires_in = sourceData.optString("expires_in");
		this.thirdNick = sourceData.optString("nickname");
		this.picurl = sourceData.optString("headimgurl");
		this.thirdUnionid = sourceData.optString("unionid");
		this.errorCode = sourceData.optString("errcode");
	}

	public String getThirdUnionid() {
		return thirdUnionid;
	}

	public void setThirdUnionid(String thirdUnionid) {
		this.thirdUnionid = thirdUnionid;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		// Null becomes "", so the request maps built in LoginApi never receive null for this
		// value; the openid, token, thirdNick and picurl setters follow the same rule.
		if (client == null) {
			this.client = "";
		} else {
			this.client = client;
		}
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		if (openid == null) {
			this.openid = "";
		} else {
			this.openid = openid;
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		if (token == null) {
			this.token = "";
		} else {
			this.token = token;
		}
	}

	public String getThirdNick() {
		return thirdNick;
	}

	public void setThirdNick(String thirdNick) {
		if (thirdNick == null) {
			this.thirdNick = "";
		} else {
			this.thirdNick = thirdNick;
		}
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		if (picurl == null) {
			this.picurl = "";
		} else {
			this.picurl = picurl;
		}
	}

	public String getExpires_in() {
		return expires_in;
	}

	/**
	 * Unlike the guarded setters above, this and the setters for loginType and thirdUnionid store
	 * null as given, so their getters can return null afterwards.
	 */
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	/**
	 * There is no setter for errorCode; only the JSON constructor fills it.
	 */
	public String getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// The text includes the token but leaves out loginType and errorCode.
		return "client=" + client + ",openid=" + openid + ",token=" + token + ",thirdNick=" + thirdNick + ",picurl="
				+ picurl + ",expires_in=" + expires_in + ",thirdUnionid=" + thirdUnionid;
	}
}
