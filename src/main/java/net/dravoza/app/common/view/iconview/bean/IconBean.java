/*
 * Holds a title label: text, three colour strings, a size and an image link. It is Serializable so
 * it can travel inside Intents or Bundles with the beans that contain it.
 */
package net.dravoza.app.common.view.iconview.bean;

import java.io.Serializable;

/**
 * 商品/订单标题前的标签
 */
public class IconBean implements Serializable {
    private String text;
    /**
     * Colours stay as text; parsing and fallback are left to the view that shows them.
     */
    private String text_color;
    private String border_color;
    private String bg_color;
    /**
     * Zero when absent; this class gives the number no unit.
     */
    private int size;
    private String img_url;

    public IconBean() {
    }

    /**
     * Five-value constructor for labels built in code; img_url is left null.
     */
    public IconBean(String text, String text_color, String border_color, String bg_color, int size) {
        this.text = text;
        this.text_color = text_color;
        this.border_color = border_color;
        this.bg_color = bg_color;
        this.size = size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
