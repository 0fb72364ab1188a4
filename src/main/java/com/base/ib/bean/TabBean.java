/*
 * Serializable tab bar holding a list of MenuItemBean sub-tabs and an integer layout type.
 */
package com.base.ib.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签栏: 子标签列表, highType 1 为高标签栏
 */
public class TabBean implements Serializable {
    /**
     * Stays null until set; it is never replaced with an empty list.
     */
    private List<MenuItemBean> subTab;
    private int highType;

    public List<MenuItemBean> getSubTab() {
        return subTab;
    }

    public void setSubTab(List<MenuItemBean> subTab) {
        this.subTab = subTab;
    }

    public int getHighType() {
        return highType;
    }

    public void setHighType(int highType) {
        this.highType = highType;
    }
}
