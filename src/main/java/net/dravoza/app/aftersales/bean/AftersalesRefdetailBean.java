/*
 * A mutable holder of two strings with plain getters and setters; both stay null until set.
 */
package net.dravoza.app.aftersales.bean;

/**
 * One title/content row of the refund detail list.
 */
public class AftersalesRefdetailBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
