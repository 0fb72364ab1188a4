/*
 * Parses a block with a title, content and an operate array, turning the array into a list of
 * AftersalesOprateBean entries.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesExchangeBean implements Serializable {
    private String title;
    private String content;
    private List<AftersalesOprateBean> obs = new ArrayList<AftersalesOprateBean>();

    public AftersalesExchangeBean(JSONObject jsonObject){
        if(jsonObject!=null){
            this.title = jsonObject.optString("title");
            this.content = jsonObject.optString("content");
            JSONArray operate = jsonObject.optJSONArray("operate");
            // An absent operate key gives null from optJSONArray, which this check skips. Each
            // element becomes one bean, and a non-object element yields a bean built from null
            // that keeps its declared defaults.
            if(operate!=null&&operate.length()>0){
                for(int i=0;i<operate.length();i++){
                    JSONObject action = operate.optJSONObject(i);
                    this.obs.add(new AftersalesOprateBean(action));
                }
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<AftersalesOprateBean> getObs() {
        return obs;
    }
}
