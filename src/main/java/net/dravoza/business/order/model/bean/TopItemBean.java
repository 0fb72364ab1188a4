/*
 * Plain holder for one top tab of the order screen: a title, an int position and a background
 * resource id, each read and written through its own getter and setter with no checks.
 */
package net.dravoza.business.order.model.bean;

/**
 * A top tab of the order screen with its title background.
 */
public class TopItemBean {

    private String title;
    private int position;
    private int bgResId;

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

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public int getBgResId() {
        return bgResId;
    }
}
