/*
 * Holds only the notice text; with no link field, NoticeView leaves it unclickable.
 */
package net.dravoza.app.common.view.noticeview;

/**
 * 公告条数据
 */
public class NoticeBean {
    private String txt;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
