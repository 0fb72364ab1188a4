/*
 * Models one chat message, received or sent, and is serialized to and from JSON with fastjson
 * through its getters and setters. The payload holds the command name and a free-form JSON data
 * object, and both default to non-null values so callers can write into them directly. Local flags
 * mark messages sent by the user or rebuilt from history. createSentComBean builds a new outgoing
 * message.
 */
package net.dravoza.app.im.model.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;

import net.dravoza.app.im.emotion.ImManager;

public class BaseMessageBean {

	private String ver;
	/**
	 * Defaults to an empty string; the cache's duplicate check only skips null mids, so two
	 * incoming messages both lacking a mid compare equal.
	 */
	private String mid = "";
	private String cmid = "";
	private String type = "";
	private long time ;
	private int confirm;
	private int sn;
	private int rebase;
	private String sid = "";
	private PayloadBean payload = new PayloadBean() ;
	/**
	 * Starts at -1 until a caller sets a send state.
	 */
	private int messageSendState = -1;
	private boolean isUserSent ; //是否是用户发送的消息
	private boolean isHistoryMessage; //是否是历史消息

	public int getMessageSendState() {
		return messageSendState;
	}

	public void setMessageSendState(int messageSendState) {
		this.messageSendState = messageSendState;
	}

	public BaseMessageBean() {
		ver = "";
	}

	public boolean isHistoryMessage () {
		return isHistoryMessage;
	}

	public void setHistoryMessage (boolean historyMessage) {
		isHistoryMessage = historyMessage;
	}

	public String getCmid() {
		return cmid;
	}

	public void setCmid(String cmid) {
		this.cmid = cmid;
	}

	public int getSn() {
		return sn;
	}

	public boolean isUserSent () {
		return isUserSent;
	}

	public void setUserSent (boolean userSent) {
		isUserSent = userSent;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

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

	public int getConfirm() {
		return confirm;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}

	public int getRebase() {
		return rebase;
	}

	public void setRebase(int rebase) {
		this.rebase = rebase;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public PayloadBean getPayload() {
		return payload;
	}

	public void setPayload(PayloadBean payload) {
		this.payload = payload;
	}


    /**
     * Builds an outgoing message with confirm 0, a random 32-character cmid, the next sequence
     * number from ImManager, a fixed version string and the current time; a new payload carries
     * cmd with empty data. Long.parseLong throws NumberFormatException if the current-time string
     * is not purely digits.
     */
    public  static BaseMessageBean createSentComBean(String type,String cmd){
        BaseMessageBean baseMessageBean = new BaseMessageBean();
        baseMessageBean.setConfirm(0);
        baseMessageBean.setType(type);
        baseMessageBean.setCmid(AppUtils.randomAlphanumeric(32));
        baseMessageBean.setSn(ImManager.getInstance().nextSn());
        baseMessageBean.setVer("2.3.1");
        baseMessageBean.setTime(Long.parseLong(DateUtils.getCurrentTimeString()));

        PayloadBean payloadBean = new PayloadBean();
        baseMessageBean.setPayload(payloadBean);
        payloadBean.setCmd(cmd);


        return baseMessageBean;
    }

	@Override
	public String toString() {
		// Calling toString has a side effect: while a conversation is current it writes that
		// conversation's id into the payload data, so logging a message changes what it later
		// serializes.
		if (null != ImManager.getInstance().getCurrentConversation()) {
			getPayload().getData().put("conversationId", ImManager.getInstance().getCurrentConversation().getConversationId());
		}
		return JSON.toJSONString(this);
	}

	/**
	 * Both fields start non-null, so getPayload().getData().put(...) works on a freshly built
	 * message.
	 */
	public static class PayloadBean {
		private String cmd = "" ;
        private JSONObject data = new JSONObject();

		public String getCmd() {
			return cmd;
		}

		public void setCmd(String cmd) {
			this.cmd = cmd;
		}

        public JSONObject getData() {
            return data;
        }

        public void setData(JSONObject data) {
            this.data = data;
        }
	}



}
