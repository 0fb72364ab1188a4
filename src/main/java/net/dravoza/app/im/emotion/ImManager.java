package net.dravoza.app.im.emotion;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.app.AppLog;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

import java.util.concurrent.atomic.AtomicInteger;

import net.dravoza.app.im.message.handler.MessageHandler;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.IMInitBean;

/**
 * The one chat connection (socket.io) to the connector that chat/index returns. Socket events go
 * to EventHub under the tags the readers filter on: "connect", "message", "connect_error",
 * "connect_timeout", "error", "disconnect". The socket does not reconnect by itself: reconnect()
 * does, when the cached chat asks for it.
 * Messages the user sends and the server's "confirm" messages have their own streams.
 */
public class ImManager {
    private static final String TAG = "ImManager";
    private static ImManager instance;

    private Socket socket;
    private String connector;
    private volatile boolean connected;
    private IMInitBean initData = new IMInitBean();
    private AtomicInteger sn = new AtomicInteger();
    private Conversation currentConversation;
    private UserInfo robotInfo = new UserInfo();
    private UserInfo serviceInfo = new UserInfo();
    private PublishProcessor<BaseMessageBean> userMessages = PublishProcessor.create();
    private PublishProcessor<BaseMessageBean> confirmMessages = PublishProcessor.create();

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    private ImManager() {
    }

    public void saveInitData(IMInitBean initBean) {
        this.initData = initBean;
    }

    /**
     * Opens a new connection, closing any earlier one. The token of the init data goes in the
     * handshake query; on open the "hello" command is sent with the seller id.
     */
    public synchronized void connectTo(String connector) {
        closeSocket();
        this.connector = connector;
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.reconnection = false;
            if (!TextUtils.isEmpty(initData.getToken())) {
                options.query = "token=" + initData.getToken();
            }
            socket = IO.socket(connector, options);
        } catch (Exception e) {
            AppLog.error(TAG, "connect failed " + e);
            EventHub.getInstance().channel("connect_error").call();
            return;
        }
        EventHub hub = EventHub.getInstance();
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                connected = true;
                MessageHandler hello = MessageHandlerRegistry.getInstance().getCommandHandler("hello");
                if (hello != null) {
                    sendMessage(hello.buildMessage(initData.getSellerId()));
                }
            }
        });
        socket.on(Socket.EVENT_CONNECT, hub.channel("connect"));
        socket.on(Socket.EVENT_MESSAGE, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onMessage(args.length > 0 ? String.valueOf(args[0]) : "");
            }
        });
        socket.on(Socket.EVENT_MESSAGE, hub.channel("message"));
        socket.on(Socket.EVENT_CONNECT_ERROR, hub.channel("connect_error"));
        socket.on(Socket.EVENT_CONNECT_TIMEOUT, hub.channel("connect_timeout"));
        socket.on(Socket.EVENT_ERROR, hub.channel("error"));
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                connected = false;
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, hub.channel("disconnect"));
        socket.connect();
    }

    /**
     * Connects again to the last connector, unless disconnect() ended the chat.
     */
    public synchronized void reconnect() {
        if (!connected && !TextUtils.isEmpty(connector)) {
            connectTo(connector);
        }
    }

    /**
     * Ends the chat: closes the socket and forgets the connector, so no reconnect follows.
     */
    public synchronized void disconnect() {
        connector = null;
        currentConversation = null;
        closeSocket();
    }

    private void closeSocket() {
        if (socket != null) {
            Socket old = socket;
            socket = null;
            old.off();
            old.close();
        }
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Sends the message as JSON and passes it on to the user message stream, where, as in received
     * messages, a non-empty msgType of the data stands for the cmd. A null message (a handler that
     * builds nothing) is ignored.
     */
    public void sendMessage(BaseMessageBean message) {
        if (message == null) {
            return;
        }
        message.setUserSent(true);
        Socket current = socket;
        if (current != null) {
            current.send(message.toString());
        }
        String msgType = message.getPayload().getData().getString("msgType");
        if (!TextUtils.isEmpty(msgType)) {
            message.getPayload().setCmd(msgType);
        }
        userMessages.onNext(message);
    }

    private void onMessage(String json) {
        try {
            BaseMessageBean message = JSON.parseObject(json, BaseMessageBean.class);
            if (message == null) {
                return;
            }
            String cmd = message.getPayload().getCmd();
            JSONObject data = message.getPayload().getData();
            if ("confirm".equals(cmd)) {
                confirmMessages.onNext(message);
            } else if ("enterConversation".equals(cmd) && data != null) {
                currentConversation = data.toJavaObject(Conversation.class);
                if (data.containsKey("robotInfo")) {
                    robotInfo = data.getObject("robotInfo", UserInfo.class);
                }
                if (data.containsKey("serviceInfo")) {
                    serviceInfo = data.getObject("serviceInfo", UserInfo.class);
                }
            }
        } catch (Exception e) {
            AppLog.error(TAG, "bad message " + json);
        }
    }

    public int nextSn() {
        return sn.incrementAndGet();
    }

    public Flowable<BaseMessageBean> getUserMessages() {
        return userMessages;
    }

    public Flowable<BaseMessageBean> getConfirmMessages() {
        return confirmMessages;
    }

    public Flowable<EventHub.Event> getReceivedEvents() {
        return EventHub.getInstance().getEvents();
    }

    public Flowable<EventHub.Event> getEventStream() {
        return EventHub.getInstance().getEvents();
    }

    public Conversation getCurrentConversation() {
        return currentConversation;
    }

    public UserInfo getRobotInfo() {
        return robotInfo;
    }

    public UserInfo getServiceInfo() {
        return serviceInfo;
    }

    public static class Conversation {
        private String conversationId;

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }
    }

    public static class UserInfo {
        private UserData userData = new UserData();

        public UserData getUserData() {
            return userData;
        }

        public void setUserData(UserData userData) {
            this.userData = userData;
        }
    }

    public static class UserData {
        private String avatar = "";

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
