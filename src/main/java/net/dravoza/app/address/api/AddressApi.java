/*
 * Sends the address screens' requests through DravozaNetEngine.doRequestWithCommonParams, each
 * method building a string map of form fields for one endpoint resolved by HGUrl.getURL. The list,
 * code-lookup and create methods then read the reply with popJson and getCode and copy chosen
 * fields back into the same MapBean, while delete and update hand back the engine's MapBean
 * untouched. Parsing exceptions are printed and swallowed, so each method still returns its
 * MapBean, with the extra keys simply absent when parsing stops early.
 */
package net.dravoza.app.address.api;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserStorage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static wrappers for the address endpoints. Each returns the MapBean from DravozaNetEngine, and
 * extra parsed keys are added only when the code is "1000".
 */
public class AddressApi {
    /**
     * Fetches the address list for the uid held in UserStorage. It is the only call here made
     * through the overload without an explicit HttpMethod.
     */
    public static MapBean loadAddressList() {
        Map<String, String> mapInfo = new HashMap<>();
        mapInfo.put("uid", UserStorage.getInstance(AppEngine.getApplication()).getUid());

        MapBean result = DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("address/selectlist"), mapInfo);
        try {
            JSONObject resultJson = result.popJson();
            String code = result.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = resultJson.optJSONObject("data");
                if (dataJson != null) {
                    // count, limitNum and limitTips are stored whenever a data object exists.
                    // optInt yields 0 for a missing field, and AddressSelectActivity treats a
                    // limitNum of 0 as no limit.
                    result.put("count", dataJson.optInt("count"));
                    result.put("limitNum", dataJson.optInt("limitNum"));
                    result.put("limitTips", dataJson.optString("limitTips"));
                    JSONArray jsonArray = dataJson.optJSONArray("list");
                    // The parsed AddressInfo list is put under "data" only when the array has
                    // entries. For example, an empty "list" still sets count and the limit keys
                    // but adds no list.
                    if (!AppUtils.isJsonArrayEmpty(jsonArray)) {
                        List<AddressInfo> addressList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            addressList.add(new AddressInfo(jsonArray.optJSONObject(i)));
                        }
                        result.put("data", addressList);
                    }
                }
            }

        } catch (Exception e) {
            // A failure here still returns result with whatever keys were put before the
            // exception.
            e.printStackTrace();
        }
        return result;
    }

    public static MapBean deleteAddress(String uAddressId) {
        Map<String, String> mapInfo = new HashMap<String, String>();
        mapInfo.put("id", uAddressId);
        return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("address/delete"), mapInfo);
    }


    /**
     * 根据省市区查询地址编码
     * @return  MapBean
     */
    public static MapBean queryAddressCode(String province, String city, String town) {
        Map<String, String> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        map.put("town", town);
        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,HGUrl.getURL("address/codeaddress"),map);
        try {
            JSONObject resultJson = result.popJson();
            String code = result.getCode();
            if ("1000".equals(code)) {
                // The province, city and town codes are stored under the same key names used for
                // the request fields, so callers read them back by those names.
                JSONObject addr_code = resultJson.optJSONObject("data").optJSONObject("addr_code");
                if (addr_code != null) {
                    result.put("city", addr_code.optString("city"));
                    result.put("province", addr_code.optString("province"));
                    result.put("town", addr_code.optString("town"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
/**
     * 保存地址信息
     */
    public static MapBean createAddress(String consignee, String telphone, String cdcode, String province, String city,
                                        String town, String address, String zip, int isDefault) {

        Map<String, String> mapInfo = new HashMap<>();
        mapInfo.put("username", consignee);
        mapInfo.put("mobile", telphone);
        mapInfo.put("cdcode", cdcode);
        mapInfo.put("province", province);
        mapInfo.put("city", city);
        mapInfo.put("town", town);
        mapInfo.put("addr", address);
        mapInfo.put("postcode", zip);
        // isDefault is sent as its decimal text; for example, 1 becomes "1".
        mapInfo.put("default", String.valueOf(isDefault));

        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL("address/create"), mapInfo);
        try {
            JSONObject resultJson = result.popJson();
            String code = result.getCode();
            if ("1000".equals(code)) {
                JSONObject dataJson = resultJson.optJSONObject("data");
                if (dataJson != null) {
                    // Every key of the returned data object is copied into result as a string, so
                    // callers read the created record's fields by their JSON names.
                    Iterator<String> iterator = dataJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        result.put(key, dataJson.getString(key));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新地址
     *
     */
    public static MapBean updateAddress(String id, String consignee, String telphone, String cdcode, String province, String city,
                                        String town, String address, String zip, int isDefault) {

        Map<String, String> mapInfo = new HashMap<>();
        mapInfo.put("username", consignee);
        mapInfo.put("mobile", telphone);
        // Carries the same fields as createAddress plus the id of the address being changed. The
        // response is returned without any parsing.
        mapInfo.put("id", id);
        mapInfo.put("cdcode", cdcode);
        mapInfo.put("province", province);
        mapInfo.put("city", city);
        mapInfo.put("town", town);
        mapInfo.put("addr", address);
        mapInfo.put("postcode", zip);
        mapInfo.put("default", String.valueOf(isDefault));

        return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("address/update"), mapInfo);
    }
}
