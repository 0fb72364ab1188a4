/*
 * Holds a process-wide cache of chat messages, filled by one subscription to the ImManager event
 * stream that starts when an instance is built. Events are handled on the io scheduler, and only
 * "message" events pass, and only while enable is true. Each one is parsed into a BaseMessageBean,
 * dropped if its mid is already cached, and kept only for enterConversation or a command with a
 * registered rich handler. Kept messages, or the history entries unpacked from enterConversation,
 * are appended to messageList, which callers read through getMessageList. setEnable(true) must be
 * called before anything reaches the cache.
 */
package net.dravoza.app.im.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.app.AppLog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.im.emotion.EventHub;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.EnterConversationBean;
import net.dravoza.app.message.manager.MessageManager;

public class ImCacheDataHelper {
	/**
	 * Created lazily by getMessageList; it is appended to from the io thread and can be swapped
	 * wholesale by setMessageList.
	 */
	private List<BaseMessageBean> messageList;
	private static ImCacheDataHelper instance;
	private boolean enable;//是否接收消息
	private String TAG = "IMCacheDataHelper";
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private   String time="";

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Each construction starts its own subscription in init, so instances made outside getInstance
	 * also receive and cache events.
	 */
	public ImCacheDataHelper(){
		init();
	}

	public static ImCacheDataHelper getInstance(){
		if (null ==instance){
			instance = new ImCacheDataHelper();
		}
		return  instance;
	}

	/**
	 * Always returns a non-null list, creating an empty one the first time.
	 */
	public   List<BaseMessageBean> getMessageList(){
		if (null == messageList){
			messageList = new ArrayList<BaseMessageBean>();
		}
		return  messageList;
	}

	public void setMessageList(List<BaseMessageBean> messageList){
		this.messageList = messageList;
	}

	public void setEnable(boolean enable){
		this.enable = enable;
	}


	private void init() {
		ImManager.getInstance().getEventStream()
				.observeOn(io.reactivex.schedulers.Schedulers.io())
				.filter(new Predicate<EventHub.Event>() {
					@Override
					public boolean test(EventHub.Event event) throws Exception {
						boolean toNext = false;
						// While enable is false every event is dropped, including connection
						// errors, so no reconnect is triggered either.
						if (enable){
							AppLog.debug("lung","继续接受消息");
							// Only the "message" tag passes; the four connection-failure tags
							// trigger a reconnect and are dropped, and any other tag is dropped
							// silently.
							if (event.getTag().equals("message")) {
								toNext = true;
							}else if(event.getTag().equals("connect_error")||
									event.getTag().equals("connect_timeout")||
									event.getTag().equals("error")||
									event.getTag().equals("disconnect")){
								toNext = false;
								ImManager.getInstance().reconnect();
							}
						}

						return toNext;
					}
				})
				.map(new Function<EventHub.Event, BaseMessageBean>() {
					@Override
					public BaseMessageBean apply(EventHub.Event event) throws Exception {
						// The first event argument is read as the message JSON; a missing argument
						// or malformed JSON throws, which goes to the error consumer below.
						BaseMessageBean message = JSON.parseObject(event.getArgs()[0].toString(), BaseMessageBean.class);
						String msgType = message.getPayload().getData().getString("msgType");
						// A msgType inside the payload data overrides cmd; for example data
						// {"msgType":"rich"} makes the command "rich" for the later filters.
						if(!TextUtils.isEmpty(msgType)){
							message.getPayload().setCmd(msgType);
						}
						return message;
					}
				})
				.filter(new Predicate<BaseMessageBean>() {
					@Override
					public boolean test(BaseMessageBean baseMessageBean) throws Exception {
						boolean toNext = false;

						// Duplicate filtering applies only to messages not marked as user-sent, by
						// a linear scan of the cache comparing mid; a null incoming mid never
						// counts as a duplicate.
						if (!baseMessageBean.isUserSent()) {
							boolean isSame= true;
							for (int i = 0; i < getMessageList().size(); i++) {
								if (null != baseMessageBean.getMid() && baseMessageBean.getMid().equals(getMessageList().get(i).getMid())){
									isSame = false;
									break;
								}
							}

							if (!isSame){
								AppLog.info(TAG,"过滤重复消息"+baseMessageBean.toString());
								return false;
							}
						}

						// Messages pass only if their command is enterConversation or has a rich
						// handler registered; unknown commands are never cached.
						if (baseMessageBean.getPayload().getCmd().equals("enterConversation")) {
							toNext = true;
						} else if (null != MessageHandlerRegistry.getInstance().getRichHandler(baseMessageBean.getPayload().getCmd())) {
							toNext = true;
						}

						return toNext;
					}
				})
				.subscribe(new Consumer<BaseMessageBean>() {
					@Override
					public void accept(BaseMessageBean baseMessageBean) throws Exception {

						AppLog.info(TAG," IMCacheDataHelper receive baseMessageBean = " + baseMessageBean.getPayload().getCmd());

						// An enterConversation message is not cached itself; instead each chat
						// message it carries whose msgType has a rich handler becomes a new
						// history entry flagged with setHistoryMessage(true).
						if (baseMessageBean.getPayload().getCmd().equals("enterConversation")){
							EnterConversationBean bean = (EnterConversationBean)MessageHandlerRegistry
									.getInstance()
									.getCommandHandler("enterConversation")
									.parseContent(baseMessageBean.getPayload().getData().toJSONString());

							for(int i = 0;i<bean.getChatMessages().size();i++){
								if (null != MessageHandlerRegistry
										.getInstance()
										.getRichHandler(bean.getChatMessages().get(i).getMsgType())){
									BaseMessageBean historyMessage = new BaseMessageBean();
									historyMessage.setTime(bean.getChatMessages().get(i).getTime());
									historyMessage.setMid(bean.getChatMessages().get(i).getMid());
									historyMessage.getPayload().setCmd(bean.getChatMessages().get(i).getMsgType());
									historyMessage.setHistoryMessage(true);
									(historyMessage).getPayload().getData().put("uid",bean.getChatMessages().get(i).getUid());
									(historyMessage).getPayload().getData().put("avatar",bean.getChatMessages().get(i).getAvatar());
									(historyMessage).getPayload().getData().put("time",bean.getChatMessages().get(i).getTime());
									(historyMessage).getPayload().setData((JSONObject)JSONObject.toJSON(bean.getChatMessages().get(i)));
									getMessageList().add(historyMessage);
									AppLog.info(TAG,"historyMessage = " + historyMessage.toString());
								}
							}
						}else {
							// Any other passing message is cached as is, and MessageManager is
							// notified with the msgContent text for "rich" commands and an empty
							// string otherwise.
							getMessageList().add(baseMessageBean);
							if(baseMessageBean.getPayload().getCmd().equals("rich")){
								MessageManager.getInstance()
										.addMessage(1,baseMessageBean.getPayload().getData().getString("msgContent"));
							}else{
								MessageManager.getInstance()
										.addMessage(1,"");
							}
						}


					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable e) throws Exception {
						// An error in any stage ends this subscription, so subscribe again to keep caching later events.
						e.printStackTrace();
						init();
					}
				});
	}
}
