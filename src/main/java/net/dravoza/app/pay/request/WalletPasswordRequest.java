/*
 * Two POSTs for the wallet payment password: verifyPayPassword goes to wallet/paypassword and
 * changePayPassword to wallet/paysendpassword, with passwords passed through
 * AppUtils.encryptString and paysign and code sent as given. On code "1000" each copies
 * data.paysign into the returned MapBean under paysign.
 */
package net.dravoza.app.pay.request;

import com.base.app.MapBean;
import com.base.app.utils.DateUtils;
import com.base.app.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

/**
 * 输入密码、修改密码的接口集合
 */
public class WalletPasswordRequest {
	/**
	 * 输入支付密码
	 */
	public static MapBean verifyPayPassword(String password, String paysign, String code){
		Map<String, String> map=new HashMap<>();
		map.put("password", AppUtils.encryptString(password));
		map.put("paysign", paysign);
		map.put("code", code);
		map.put("request_time", DateUtils.getCurrentTimeString());
		MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,HGUrl.getURL("wallet/paypassword"), map);
		try {
			JSONObject object = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				// getJSONObject throws when data is missing or not an object; the catch prints it
				// and the MapBean comes back without paysign.
				mapBean.putString("paysign",object.getJSONObject("data").optString("paysign"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}


	/**
	 * 修改支付密码
	 */
	public static MapBean changePayPassword(String password,String newpassword,String paysign, String code){
		Map<String, String> map=new HashMap<>();
		map.put("password", AppUtils.encryptString(password));
		// Both the old and the new password are encrypted the same way before sending.
		map.put("newpassword", AppUtils.encryptString(newpassword));
		map.put("paysign", paysign);
		map.put("code", code);
		map.put("request_time", DateUtils.getCurrentTimeString());
		MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,HGUrl.getURL("wallet/paysendpassword"), map);
		try {
			JSONObject object = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				mapBean.putString("paysign",object.getJSONObject("data").optString("paysign"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}
}
