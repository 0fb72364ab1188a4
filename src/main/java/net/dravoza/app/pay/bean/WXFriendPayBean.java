/*
 * Holds the texts and links for a friend-pay share page, filled only by the constructor from a
 * JSON object: returnUrl from the top level, titles, image and introduction lines from its content
 * object, and share text, content, link and image from its share object. Setters let callers
 * overwrite any field afterward. Fields have no initializers, so any part missing from the JSON
 * stays null, while introductionList starts empty.
 */
package net.dravoza.app.pay.bean;

import com.base.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXFriendPayBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String top_title;
	private String top_image;
	private List<String> introductionList=new ArrayList<>();
	private String share_text;
	private String share_content;
	private String share_url;
	private String share_image;
	private String sub_title;
	private String returnUrl;
	
	
	/**
	 * A null object leaves every string null and the introduction list empty.
	 */
	public WXFriendPayBean(JSONObject object){
		if(object!=null){
			// optString gives an empty string, not null, for a missing key, so a present section
			// yields empty strings where an absent one yields null.
			returnUrl=object.optString("returnUrl");
			JSONObject jsonObject=object.optJSONObject("content");
			if(jsonObject!=null){
				top_title=jsonObject.optString("top_title");
				top_image=jsonObject.optString("top_image");
				sub_title=jsonObject.optString("sub_title");
				JSONArray array=jsonObject.optJSONArray("introduction");
				if(!AppUtils.isJsonArrayEmpty(array)){
					JSONObject introductionJsonObject=null;
					// Each array element is read as an object and only its desc value is kept, in
					// array order; for [{desc:a},{desc:b}] the list becomes [a, b].
					for(int i=0;i<array.length();i++){
						introductionJsonObject=array.optJSONObject(i);
						introductionList.add(introductionJsonObject.optString("desc"));
					}
				}
			}
			jsonObject=object.optJSONObject("share");
			if(jsonObject!=null){
				share_text=jsonObject.optString("share_text");
				share_content=jsonObject.optString("share_content");
				share_url=jsonObject.optString("share_url");
				share_image=jsonObject.optString("share_image");
			}
		}
	}

	public String getTop_title() {
		return top_title;
	}

	public void setTop_title(String top_title) {
		this.top_title = top_title;
	}

	public String getTop_image() {
		return top_image;
	}

	public void setTop_image(String top_image) {
		this.top_image = top_image;
	}

	public List<String> getIntroductionList() {
		return introductionList;
	}

	public void setIntroductionList(List<String> introductionList) {
		this.introductionList = introductionList;
	}

	public String getShare_text() {
		return share_text;
	}

	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_image() {
		return share_image;
	}

	public void setShare_image(String share_image) {
		this.share_image = share_image;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

}
