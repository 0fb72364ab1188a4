/*
 * Parses a delivery-tracking JSONObject in a single constructor pass. The express number, company,
 * logistics, quick-show fields and default trace become strings. Each element of the data array
 * becomes an AftersalesDeliveryMsgBean trace entry, and the checkUpdate object becomes a two-entry
 * map. The class exposes only getters, so after construction it changes only through the list and
 * map those getters return.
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

public class AftersalesDeliveryBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String express_no;
    private String logistics;
    private String companyname;
    private String defaultTrace;
    private String quickShowTitle;
    private String isQuickShow;
    private List<AftersalesDeliveryMsgBean> msgs = new ArrayList<AftersalesDeliveryMsgBean>();
    private Map<String,String> checkUpdateMap =new HashMap<String,String>();

    /**
     * A null argument leaves every string null and both collections empty.
     */
    public AftersalesDeliveryBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.express_no = jsonObject.optString("express_no");
            // The JSON key is companyName in camel case, while the field is companyname.
            this.companyname = jsonObject.optString("companyName");
            this.isQuickShow = jsonObject.optString("isQuickShow");
            this.quickShowTitle = jsonObject.optString("quickShowTitle");
            this.logistics = jsonObject.optString("logistics");

            JSONArray data = jsonObject.optJSONArray("data");
            // The loop runs only when AppUtils.isJsonArrayEmpty reports false. optJSONObject gives
            // null for a non-object element, and the message bean built from it keeps null fields,
            // so msgs holds one entry per array position.
            if (!AppUtils.isJsonArrayEmpty(data)) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject orderObject = data.optJSONObject(i);
                    msgs.add(new AftersalesDeliveryMsgBean(orderObject));
                }
            }

            JSONObject checkUpdate = jsonObject.optJSONObject("checkUpdate");
            // Without a checkUpdate object the map stays empty, so looking up isRevisability or
            // boType returns null rather than "".
            if(checkUpdate!=null) {
                checkUpdateMap.put("isRevisability", checkUpdate.optString("isRevisability"));
                checkUpdateMap.put("boType", checkUpdate.optString("boType"));
            }
            this.defaultTrace = jsonObject.optString("defaultTrace");
        }
    }

    public String getExpress_no() {
        return express_no;
    }

    public List<AftersalesDeliveryMsgBean> getMsgs() {
        return msgs;
    }

    public String getDefaultTrace() {
        return defaultTrace;
    }

    public String getIsQuickShow() {
        return isQuickShow;
    }

    public String getQuickShowTitle() {
        return quickShowTitle;
    }

    public String getLogistics() {
        return logistics;
    }

    public String getCompanyname() {
        return companyname;
    }

    public Map<String, String> getCheckUpdateMap() {
        return checkUpdateMap;
    }
}
