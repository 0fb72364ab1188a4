/*
 * Serializable carousel slide with public string fields for id, picture, jump URL, activity name
 * and server JSON.
 */
package com.base.ib.bean;

import java.io.Serializable;

/**
 * 轮播图
 */
public class SlideBean implements Serializable {
    public String id;
    public String pic;
    public String jump_url;
    public String activityname;
    public String server_jsonstr;
}
