/*
 * Parses a consult JSONObject into three parts: a list of AftersalesLotterInfo posts, a map built
 * from the available block, and consult_max_id. The constructor is the only writer, and the
 * getters hand out the stored list and map themselves.
 */
package net.dravoza.app.aftersales.bean;

import com.base.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesNegotiationBean implements Serializable {
    private List<AftersalesLotterInfo> lists = new ArrayList<AftersalesLotterInfo>();/*协商list */
    private Map<String,String> availableMap =new HashMap<String,String>();
    /**
     * optInt yields 0 when the key is absent or its value cannot be converted to a number, so 0
     * also covers a missing id.
     */
    private int consult_max_id;/*最大id */

    public AftersalesNegotiationBean(JSONObject consult) {
        if (consult != null) {
            JSONArray list = consult.optJSONArray("list");
            // Each element of the list array becomes one post, and a non-object element becomes a
            // post built from null whose picture list is null.
            if (!AppUtils.isJsonArrayEmpty(list)) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject list_info = list.optJSONObject(i);
                    this.lists.add(new AftersalesLotterInfo(list_info));
                }
            }
            JSONObject available = consult.optJSONObject("available");
            // Without an available object the map is empty, so all four lookups return null; with
            // one, each missing key maps to "".
            if(available!=null) {
                availableMap.put("btn", available.optString("btn"));
                availableMap.put("jumpUrl", available.optString("jumpUrl"));
                availableMap.put("content", available.optString("content"));
                availableMap.put("isClose", available.optString("isClose"));
            }
            this.consult_max_id = consult.optInt("consult_max_id");
        }
    }

    public List<AftersalesLotterInfo> getLists() {
        return lists;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    public Map<String, String> getAvailableMap() {
        return availableMap;
    }
}
