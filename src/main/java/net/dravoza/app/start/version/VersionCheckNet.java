/*
 * Performs a GET with common parameters through DravozaNetEngine, then enriches the returned
 * MapBean with a parsed status and, when an update applies, an AppVersionBean under the info key.
 */
package net.dravoza.app.start.version;

import com.base.app.MapBean;
import com.base.ib.version.bean.AppVersionBean;

import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;

import org.json.JSONObject;

public class VersionCheckNet {

    public static MapBean getVersionCheck(String url, Map<String,String> paramsMap){
        MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,url,paramsMap);
        try {
            JSONObject jsonData = mapBean.popJson();
            // Only code "1000" is parsed further; for any other code the MapBean goes back as the
            // engine produced it, with no status or info keys. An exception while parsing is
            // printed and the partly filled MapBean is still returned.
            if ("1000".equals(mapBean.getCode())) {
                JSONObject dataObject = jsonData.optJSONObject("data");
                if (dataObject != null) {
                    int status = dataObject.optInt("status");
                    mapBean.put("status", status);
                    // status comes from optInt, so a missing value reads 0 and no info is added;
                    // only status 1 builds an AppVersionBean from the data.info object.
                    if (status == 1) {
                        JSONObject popBeanObj = dataObject.optJSONObject("info");
                        mapBean.put("info", new AppVersionBean(popBeanObj));
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return mapBean;
    }
}
