/*
 * Parses one negotiation post: the poster name and site, title, content and time. Its picture
 * array becomes a list of AftersalesLotterPic items. AftersalesNegotiationBean builds one of these
 * for each element of its list array.
 */
package net.dravoza.app.aftersales.bean;

import com.base.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesLotterInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String poster_name; /*接口返回参数*/
    private String post_title;
    private String post_cont;
    private String post_time;
    private String poster_site;
    private List<AftersalesLotterPic> post_pics; //接口返回图片数组格式

    public AftersalesLotterInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.poster_name = jsonObject.optString("poster_name");
            this.post_title = jsonObject.optString("post_title");
            this.post_cont = jsonObject.optString("post_cont");
            this.post_time = jsonObject.optString("post_time");
            this.poster_site = jsonObject.optString("poster_site");
            // The list is created only inside the null check, so a null argument leaves
            // getPost_pics returning null, while a non-null object without pictures gives an empty
            // list.
            this.post_pics = new ArrayList<AftersalesLotterPic>();
            // This local post_pics shadows the field: this.post_pics is the result list, and the
            // local is the JSON array being read.
            JSONArray post_pics = jsonObject.optJSONArray("post_pics");
            if (!AppUtils.isJsonArrayEmpty(post_pics)) {
                for (int i = 0; i < post_pics.length(); i++) {
                    // A non-object element gives null here, which produces a picture whose fields
                    // are both null.
                    JSONObject posts = post_pics.optJSONObject(i);
                    this.post_pics.add(new AftersalesLotterPic(posts));
                }
            }
        }
    }

    public String getPoster_name() {
        return poster_name;
    }

    public String getPost_cont() {
        return post_cont;
    }

    public String getPost_time() {
        return post_time;
    }

    public List<AftersalesLotterPic> getPost_pics() {
        return post_pics;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPoster_site() {
        return poster_site;
    }
}
