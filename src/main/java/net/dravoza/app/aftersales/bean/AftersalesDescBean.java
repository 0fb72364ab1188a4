/*
 * Reads the header of an after-sales status: the status name, the description, and the txt nested
 * under subDesc.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 描述：头部Bean
 */
public class AftersalesDescBean implements Serializable{

	private String txt;

    private String desc;//售后申请status返回值简介

    private String statusName;//售后申请状态名称

    public AftersalesDescBean(JSONObject jsonObject){
        if(jsonObject!=null){
            this.statusName = jsonObject.optString("statusName");
            this.desc = jsonObject.optString("desc");
            // txt is read only when subDesc is an object and otherwise stays null, while
            // statusName and desc become "" when their keys are missing.
            JSONObject subDesc = jsonObject.optJSONObject("subDesc");
            if(subDesc!=null){
                this.txt = subDesc.optString("txt");
            }
        }
    }

    public String getTxt() {
        return txt;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatusName() {
        return statusName;
    }
}
