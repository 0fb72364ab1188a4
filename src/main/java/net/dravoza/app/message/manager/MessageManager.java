package net.dravoza.app.message.manager;

import com.base.app.CacheManager;
import com.base.app.Prefs;
import com.base.app.utils.DateUtils;
import com.base.app.utils.RxEventBus;

import net.dravoza.business.message.bean.MessageBean;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 消息中心未读数：总数存在"MESSAGE_RED_COUNT"，IM各类型的最新消息和未读数缓存在"im_message"+type（推送消息由JPushReceiver缓存在"message"+type），
 * 变化时通过getRxBus()发送Integer给角标订阅者
 */
public class MessageManager {
    private static final String RED_COUNT = "MESSAGE_RED_COUNT";
    /** IM好友消息 */
    public static final int TYPE_IM = 1;
    private static MessageManager instance;
    private final RxEventBus rxBus = new RxEventBus();

    private MessageManager() {
        EventBus.getDefault().register(this);
    }

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public RxEventBus getRxBus() {
        return rxBus;
    }

    /**
     * 收到一条新消息：更新该类型的缓存并把总未读数加一
     */
    public void addMessage(int type, String content) {
        String key = "im_message" + type;
        MessageBean messageBean = (MessageBean) CacheManager.get(key);
        if (messageBean == null) {
            messageBean = new MessageBean();
        }
        messageBean.setType(String.valueOf(type));
        messageBean.setTime(DateUtils.getServerTime());
        messageBean.setLast_message(content);
        messageBean.setNew_num(messageBean.getNew_num() + 1);
        CacheManager.put(key, messageBean);
        int count = Prefs.getInt(RED_COUNT, 0) + 1;
        Prefs.putInt(RED_COUNT, count);
        rxBus.post(Integer.class, count);
    }

    /**
     * 进入好友对话后，IM消息的未读数从总数中扣除
     */
    public void clearRedCount() {
        String key = "im_message" + TYPE_IM;
        MessageBean messageBean = (MessageBean) CacheManager.get(key);
        int unread = messageBean == null ? 0 : messageBean.getNew_num();
        if (messageBean != null) {
            messageBean.setNew_num(0);
            CacheManager.put(key, messageBean);
        }
        int count = Math.max(0, Prefs.getInt(RED_COUNT, 0) - unread);
        Prefs.putInt(RED_COUNT, count);
        rxBus.post(Integer.class, count);
    }

    /**
     * 支付、下单、取消订单后刷新角标
     */
    @Subscriber(tag = "RefreshRedCount")
    private void onRefreshRedCount(String from) {
        rxBus.post(Integer.class, Prefs.getInt(RED_COUNT, 0));
    }
}
