/*
 * Serializable data holder for a tab or menu item: a title, text and background colors for normal
 * and active states, two icons, a display type and a ratio, all with plain getters and setters.
 */
package com.base.ib.bean;

import java.io.Serializable;

/**
 * 标签/菜单项: 文字、颜色、图标, show_type 1 为图片标签(宽高比wh_ratio)
 */
public class MenuItemBean implements Serializable {
    private String title;
    private String color;
    private String act_color;
    private String bg_color;
    private String act_bg_color;
    private String act_icon;
    private String bg_icon;
    /**
     * Reads 0 when the source never set it, so items default to the non-image style.
     */
    private int show_type;
    /**
     * Defaults to 0.0 when unset, so any caller dividing by it must guard against zero.
     */
    private float wh_ratio;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAct_color() {
        return act_color;
    }

    public void setAct_color(String act_color) {
        this.act_color = act_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getAct_bg_color() {
        return act_bg_color;
    }

    public void setAct_bg_color(String act_bg_color) {
        this.act_bg_color = act_bg_color;
    }

    public String getAct_icon() {
        return act_icon;
    }

    public void setAct_icon(String act_icon) {
        this.act_icon = act_icon;
    }

    public String getBg_icon() {
        return bg_icon;
    }

    public void setBg_icon(String bg_icon) {
        this.bg_icon = bg_icon;
    }

    public int getShow_type() {
        return show_type;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public float getWh_ratio() {
        return wh_ratio;
    }

    public void setWh_ratio(float wh_ratio) {
        this.wh_ratio = wh_ratio;
    }
}
