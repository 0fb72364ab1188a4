/*
 * Serializable holder for an order message that OrderVoiceHelper reads to choose and speak an
 * announcement. voice_type picks the clip, money supplies the amount to read out, and time_line
 * decides whether the message is still fresh enough to play.
 */
package net.dravoza.business.message.bean;

import java.io.Serializable;

public class MessageOrderBean implements Serializable {

    private String title;
    private String desc;
    private String icon_txt;
    /**
     * OrderVoiceHelper compares this directly with DateUtils.getServerTime() and skips the message
     * when it is smaller. The constructor's 0 is therefore skipped whenever that server time is
     * positive.
     */
    private long time_line;
    private String jumpUrl;
    private String voice_type;
    private String money;

    public MessageOrderBean() {
        this.title = "";
        this.desc = "";
        this.icon_txt = "";
        this.time_line = 0;
        this.jumpUrl = "";
        this.voice_type = "";
        this.money = "";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon_txt() {
        return icon_txt;
    }

    public void setIcon_txt(String icon_txt) {
        this.icon_txt = icon_txt;
    }

    public long getTime_line() {
        return time_line;
    }

    public void setTime_line(long time_line) {
        this.time_line = time_line;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getVoice_type() {
        return voice_type;
    }

    public void setVoice_type(String voice_type) {
        this.voice_type = voice_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
