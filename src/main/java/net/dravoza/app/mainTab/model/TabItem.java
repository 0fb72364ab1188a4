/*
 * Plain holder for one bottom tab's settings, with defaults for text colour, selected colour,
 * background, badge and link fields; only the selected index, title and position have accessors
 * here.
 */
package net.dravoza.app.mainTab.model;

import android.graphics.Color;

public class TabItem {

    /**
     * Defaults to -1 until set.
     */
    private int selectIndex = -1;
    private String title; // 标题
    private int position;
    /**
     * Both colours are parsed from hex strings each time an instance is constructed.
     */
    private int color = Color.parseColor("#333333");// 正常颜色
    private int selectedColor = Color.parseColor("#ff464e");// 选中颜色
    private int bgColor = 0;
    private int badgeType = 0;
    private String badgeNumber = "0";
    private String item = "";
    private String iconUrl = "";
    private String activityname = "";
    private String version = "";

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
