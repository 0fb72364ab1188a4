/*
 * Serializable data holder for a sort panel item: a title, normal and active colors, and bubble
 * text, with plain getters and setters.
 */
package com.base.ib.bean;

import java.io.Serializable;

/**
 * 排序面板项
 */
public class CategoryTabBean implements Serializable {
    /**
     * No field has a default, so any value that was never set reads as null.
     */
    private String title;
    private String act_color;
    private String color;
    private String bubble;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAct_color() {
        return act_color;
    }

    public void setAct_color(String act_color) {
        this.act_color = act_color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBubble() {
        return bubble;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }
}
