/*
 * Network calls for paying an order and reading its result, both sent as POST through
 * DravozaNetEngine with its common params. payOrder posts to settle/orderpay and, when the
 * response code is "1000", copies every data field into the returned MapBean and pulls pay_string
 * out of pay_package. queryPayResult posts to settle/result and, on "1000", stores the data object
 * parsed as PayResultBean under key data. Parse errors are printed and the MapBean is returned
 * with whatever was added.
 */
package net.dravoza.app.pay.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.app.utils.DateUtils;
import com.base.app.utils.AppUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.pay.sdk.common.PayConfig;
import net.dravoza.app.pay.bean.PayResultBean;

import org.json.JSONObject;

public class PaymentRequest {
	/**
	 * 创建支付
	 */
	public static MapBean payOrder(Context context, String order_no, String pay_no, String pay_type,
									String wallet_pwd, String wallet_amount, int use_wallet){
		// The API object is made here only to check the installed WeChat app before choosing
		// pay_type.
		IWXAPI api = WXAPIFactory.createWXAPI(context, PayConfig.WX_APP_ID);
		// 未安装微信或版本不支持时改用支付方式3
		if ("4".equals(pay_type) && (!api.isWXAppInstalled()|| api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)){
			pay_type = "3";
		}
		Map<String, String> map=new HashMap<>();
		map.put("pay_type", pay_type);
		map.put("order_no", order_no);
		map.put("pay_no", pay_no);
		// The wallet password is sent only as AppUtils.encryptString output.
		map.put("wallet_pwd", AppUtils.encryptString(wallet_pwd));
		map.put("wallet_amount", wallet_amount);
		map.put("use_wallet", String.valueOf(use_wallet));
		// request_time is added by each request builder here with DateUtils' current time string.
		map.put("request_time", DateUtils.getCurrentTimeString());
		MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,HGUrl.getURL("settle/orderpay"), map);
		try {
			JSONObject object = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				JSONObject dataObj = object.optJSONObject("data");
				if (dataObj != null) {
					Iterator<String> it = dataObj.keys();
					while (it.hasNext()) {
						String key = it.next();
						String value = dataObj.getString(key);
						mapBean.put(key, value);
						// pay_package holds a JSON string; if it fails to parse, the catch ends
						// the loop, so keys copied before it stay and later keys are skipped.
						if ("pay_package".equals(key) && !TextUtils.isEmpty(value.toString())) {
							JSONObject object2 = new JSONObject(value.toString());
							if(object2 != null){
								mapBean.put("pay_string", object2.optString("pay_string"));
							}
						}
					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapBean;
	}



	/**
	 * 获取支付结果
	 */
	public static MapBean queryPayResult(String pay_no, String pay_type,
								   String client_pay_code, String order_no, int use_wallet){
		Map<String, String> map=new HashMap<>();
		map.put("pay_no",pay_no);
		map.put("order_no", order_no);
		map.put("pay_type", pay_type);
		map.put("client_pay_code", client_pay_code);
		map.put("use_wallet", String.valueOf(use_wallet));
		map.put("request_time", DateUtils.getCurrentTimeString());
		MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,HGUrl.getURL("settle/result"), map);
		try {
			JSONObject object = mapBean.popJson();
			if("1000".equals(mapBean.getCode())){
				JSONObject dataObj = object.optJSONObject("data");
				if (dataObj != null) {
					// fastjson maps the data keys onto PayResultBean setters, nested lists
					// included.
					PayResultBean resultBean = JSON.parseObject(dataObj.toString(), PayResultBean.class);
					mapBean.put("data",resultBean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mapBean;
	}
}
