package net.dravoza.app.im.model.bean.messagebean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of an "enterConversation" message: the conversation backlog.
 */
public class EnterConversationBean {
    private List<ChatMessagesBean> chatMessages = new ArrayList<>();

    public List<ChatMessagesBean> getChatMessages() {
        return chatMessages;
    }

    public void setChatMessages(List<ChatMessagesBean> chatMessages) {
        this.chatMessages = chatMessages;
    }

    public static class ChatMessagesBean {
        private String msgType;
        private long time;
        private String mid;
        private String uid;
        private String avatar;
        private String msgContent;

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }
    }
}
