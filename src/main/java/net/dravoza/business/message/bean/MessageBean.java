/*
 * A summary row for one message type, kept in private fields with setters so it can be filled in
 * by hand. It is Serializable, so it can travel as an Intent extra.
 */
package net.dravoza.business.message.bean;

import java.io.Serializable;

/**
 * Summary of one message type: the latest message, its time and the unread count.
 */
public class MessageBean implements Serializable {

    private String type;
    /**
     * A long time value, unlike the type and the text, which are strings.
     */
    private long time;
    private String last_message;
    /**
     * The unread count, which stays 0 until it is set.
     */
    private int new_num;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLast_message() {
        return last_message;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public int getNew_num() {
        return new_num;
    }

    public void setNew_num(int new_num) {
        this.new_num = new_num;
    }
}
