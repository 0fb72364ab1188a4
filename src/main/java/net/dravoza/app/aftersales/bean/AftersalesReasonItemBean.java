/*
 * Parses one after-sales reason option. Its val, tips, desc, rightText, extraParam, next and
 * need_proof become strings, and the type array becomes a list of maps holding index and
 * extraParam. Everything is read once in the constructor and exposed only through getters.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesReasonItemBean implements Serializable {
    private String next;
    private String val;
    private String tips;
    private String rightText;
    private String extraParam;
    private String desc;
    private String need_proof;
    /**
     * Package-private and returned as is by getTypes, so code in this package or any caller of the
     * getter can change the stored list.
     */
    List<Map<String, String>> types = new ArrayList<Map<String, String>>();

    /**
     * A null object leaves every string null and types empty.
     */
    public AftersalesReasonItemBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.val = jsonObject.optString("val");
            this.tips = jsonObject.optString("tips");
            this.desc = jsonObject.optString("desc");
            this.rightText = jsonObject.optString("rightText");
            this.extraParam = jsonObject.optString("extraParam");
            this.next = jsonObject.optString("next");
            this.need_proof = jsonObject.optString("need_proof");
            // The JSON key is type, singular; when it is absent, optJSONArray gives null and the
            // check skips the loop.
            JSONArray listArray = jsonObject.optJSONArray("type");
            if (listArray != null && listArray.length() > 0) {
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject list = listArray.optJSONObject(i);
                    // Unlike the other beans, non-object elements are skipped rather than turned
                    // into empty entries, so types can be shorter than the array. For example,
                    // [{"index":"1"}, 5] gives one map with index "1" and extraParam "".
                    if (list != null) {
                        Map<String, String> item = new HashMap<String, String>();
                        item.put("index", list.optString("index"));
                        item.put("extraParam", list.optString("extraParam"));
                        types.add(item);
                    }
                }
            }
        }
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getDesc() {
        return desc;
    }

    public String getNext() {
        return next;
    }

    public String getRightText() {
        return rightText;
    }

    public String getTips() {
        return tips;
    }

    public String getVal() {
        return val;
    }

    public List<Map<String, String>> getTypes() {
        return types;
    }

    public String getNeed_proof() {
        return need_proof;
    }
}
