package net.dravoza.app.im.model.bean.messagebean;

/**
 * Data of a "rich" message.
 */
public class RichBean {
    private String msgContent;

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
