/*
 * Makes a signed GET request and, when the response code is "1000", copies data.status into the
 * result and, if status is 1, adds an AppVersionBean built from data.info.
 */
package net.dravoza.business.start.version;

import com.base.app.MapBean;
import com.base.ib.version.bean.AppVersionBean;

import java.util.Map;

import net.dravoza.business.common.net.BSNetEngine;

import org.json.JSONObject;

public class VersionCheckApi {
    public static MapBean getVersionCheck(String url, Map<String, String> map){
        MapBean result = BSNetEngine.doSignedRequest(BSNetEngine.HttpMethod.GET, url, map);
        // Any parse error is printed and the unchanged result returned, so the "status" and "info"
        // keys may be absent.
        try {
            JSONObject json = result.popJson();
            if ("1000".equals(result.getCode())) {
                JSONObject data = json.optJSONObject("data");
                if(data != null) {
                    int status = data.optInt("status");
                    result.put("status", status);
                    if(status == 1) {
                        JSONObject info = data.optJSONObject("info");
                        result.put("info", new AppVersionBean(info));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
