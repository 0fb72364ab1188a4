package net.dravoza.business.message.bean;

/**
 * A row of the local message table: the type, the time and the message's JSON.
 */
public class MessageDBBean {

    private String type;
    private long time;
    private String message_json;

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

    public String getMessage_json() {
        return message_json;
    }

    public void setMessage_json(String message_json) {
        this.message_json = message_json;
    }
}
