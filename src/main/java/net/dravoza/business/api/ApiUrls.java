/*
 * Maps API path keys such as "order/list" to full request URLs in a static table filled once when
 * the class loads. getURL is the only access point and returns an empty string for unknown keys,
 * so callers never get null. Nothing changes the map after the static block.
 */
package net.dravoza.business.api;

import java.util.HashMap;
import java.util.Map;

public class ApiUrls {
	// API path -> full request URL
	private static final Map<String, String> mApiMap = new HashMap<String, String>();
	static {
		mApiMap.clear();
		// Every value is the same host followed by the key itself, so a new endpoint needs one put
		// with the matching path on both sides.
		mApiMap.put("setting/vercheck", "https://api.shop.example/setting/vercheck");
		mApiMap.put("setting/appinit", "https://api.shop.example/setting/appinit");


		mApiMap.put("index/index", "https://api.shop.example/index/index");
		mApiMap.put("order/list", "https://api.shop.example/order/list");
		mApiMap.put("order/type_list", "https://api.shop.example/order/type_list");
		mApiMap.put("integralmall/spu_list", "https://api.shop.example/integralmall/spu_list");

		mApiMap.put("goods/center_spu_list", "https://api.shop.example/goods/center_spu_list");
		mApiMap.put("goods/batch_edit", "https://api.shop.example/goods/batch_edit");
		mApiMap.put("goodscategory/list", "https://api.shop.example/goodscategory/list");
		mApiMap.put("goodscategory/delete", "https://api.shop.example/goodscategory/delete");
		mApiMap.put("goodscategory/batch_weight_edit", "https://api.shop.example/goodscategory/batch_weight_edit");
		mApiMap.put("store/setlogo", "https://api.shop.example/store/setlogo");
		mApiMap.put("store/update", "https://api.shop.example/store/update");

		mApiMap.put("goodscategory/edit", "https://api.shop.example/goodscategory/edit");

		mApiMap.put("user/lists", "https://api.shop.example/user/lists");
		mApiMap.put("user/detail", "https://api.shop.example/user/detail");
		mApiMap.put("order/member_list", "https://api.shop.example/order/member_list");

		mApiMap.put("store/info", "https://api.shop.example/store/info");
		mApiMap.put("store/index", "https://api.shop.example/store/index");
		mApiMap.put("store/create_qrcode", "https://api.shop.example/store/create_qrcode");

		mApiMap.put("order/manage_list", "https://api.shop.example/order/manage_list");
		mApiMap.put("order/detail", "https://api.shop.example/order/detail");
		mApiMap.put("order/accept", "https://api.shop.example/order/accept");
		mApiMap.put("order/close", "https://api.shop.example/order/close");

		mApiMap.put("seller/login", "https://api.shop.example/seller/login");
		mApiMap.put("seller/center_reg", "https://api.shop.example/seller/center_reg");
		mApiMap.put("seller/center_login", "https://api.shop.example/seller/center_login");
		mApiMap.put("seller/resetpwd", "https://api.shop.example/seller/resetpwd");
		mApiMap.put("smscode/send", "https://api.shop.example/smscode/send");
		mApiMap.put("seller/changepwd", "https://api.shop.example/seller/changepwd");
		mApiMap.put("seller/info", "https://api.shop.example/seller/info");
		mApiMap.put("seller/feedback", "https://api.shop.example/seller/feedback");

		mApiMap.put("goods/scan_barcode", "https://api.shop.example/goods/scan_barcode");
		mApiMap.put("goods/app_detail", "https://api.shop.example/goods/app_detail");
		mApiMap.put("goods/add", "https://api.shop.example/goods/add");
		mApiMap.put("goods/edit", "https://api.shop.example/goods/edit");
		mApiMap.put("goodscategory/add", "https://api.shop.example/goodscategory/add");
		// "goodscategory/list" is also put earlier; the map keeps a single entry, and this later
		// put replaces it with the same value.
		mApiMap.put("goodscategory/list", "https://api.shop.example/goodscategory/list");

		mApiMap.put("goods/down_template", "https://api.shop.example/goods/down_template");
		mApiMap.put("goods/upload_goods", "https://api.shop.example/goods/upload_goods");

		mApiMap.put("seller/card_list", "https://api.shop.example/seller/card_list");
		mApiMap.put("seller/card_set", "https://api.shop.example/seller/card_set");
		mApiMap.put("seller/bank_list", "https://api.shop.example/seller/bank_list");
		mApiMap.put("seller/card_info", "https://api.shop.example/seller/card_info");
		mApiMap.put("seller/money_list", "https://api.shop.example/seller/money_list");

	}

	public static String getURL(String apiClz) {
		// getURL("goods/add") gives that endpoint's URL, while an unlisted key such as
		// "goods/unknown", or null, gives "".
		return mApiMap.get(apiClz) == null ? "" : mApiMap.get(apiClz);
	}
}
