package net.dravoza.business.message.bean;

import java.io.Serializable;

/**
 * message_json of activity (type 2) and notice (type 6) messages. endtime 0 means no end.
 */
public class MessageActivityBean implements Serializable {

    public String title;
    public String desc;
    public String img;
    public String jumpUrl;
    public long endtime;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public long getEndtime() {
        return endtime;
    }
}
