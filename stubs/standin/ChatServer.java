package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.channel.ChannelFuture;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the shop's customer-service chat server (the connector that chat/index hands out),
 * which can't be had: a socket.io server (netty-socketio, engine.io protocol 3 as the app's client
 * speaks) on 127.0.0.1. A client connects with the token chat/index gave its seller and says
 * "hello"; the server opens a conversation, greets, puts it in the queue for the shop's agents
 * (seed "chat"), tells the place in the queue and which agent takes it, then confirms every
 * message it receives and answers it with a reply quoting it (the robot's while the conversation
 * waits). Messages are kept in the shop's chat history (chat/loadHisMsgs), and the time each seller's open
 * conversation began ("chat_opened").
 */
public final class ChatServer {
    private static volatile String connector = "";

    private final ShopServer shop;
    private final SocketIOServer server;
    /** Open conversations by client session, oldest first: the queue is their order. */
    private final Map<UUID, Chat> chats = new LinkedHashMap<>();
    private long mids;

    private static final class Chat {
        final SocketIOClient client;
        final String sellerId;
        final String conversationId = UUID.randomUUID().toString();
        JSONObject agent;

        Chat(SocketIOClient client, String sellerId) {
            this.client = client;
            this.sellerId = sellerId;
        }
    }

    private ChatServer(ShopServer shop) {
        this.shop = shop;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(0);
        config.setBossThreads(1);
        config.setWorkerThreads(1);
        config.setAuthorizationListener(data -> tokenSeller(data.getSingleUrlParam("token")) != null);
        server = new SocketIOServer(config);
        server.addEventListener("message", String.class, (client, text, ack) -> receive(client, text));
        server.addDisconnectListener(this::leave);
    }

    /** Starts a chat server on a free port; the im host hands out its address from then on. */
    public static ChatServer start(ShopServer shop) {
        ChatServer chat = new ChatServer(shop);
        ChannelFuture bound = (ChannelFuture) chat.server.startAsync().syncUninterruptibly();
        connector = "http://127.0.0.1:" + ((InetSocketAddress) bound.channel().localAddress()).getPort();
        return chat;
    }

    /** Stops the server; the im host still hands out its address, where nothing answers now. */
    public void stop() {
        server.stop();
    }

    /** The address of the chat server started last, or "" when none was. */
    static String connector() {
        return connector;
    }

    private String tokenSeller(String token) {
        synchronized (shop) {
            return token == null ? null : shop.table("chat").getJSONObject("tokens").getString(token);
        }
    }

    private synchronized void receive(SocketIOClient client, String text) {
        JSONObject message = JSON.parseObject(text);
        JSONObject payload = message.getJSONObject("payload");
        JSONObject data = payload.getJSONObject("data");
        Chat chat = chats.get(client.getSessionId());
        if ("hello".equals(payload.getString("cmd"))) {
            String sellerId = tokenSeller(client.getHandshakeData().getSingleUrlParam("token"));
            if (sellerId == null || !sellerId.equals(data.getString("sellerId"))) {
                send(client, "System", "alert", new JSONObject().fluentPut("msgContent", "身份校验失败，请重新进入"));
                client.disconnect();
                return;
            }
            enter(new Chat(client, sellerId));
        } else if (chat != null && "chat".equals(payload.getString("cmd"))) {
            String content = data.getString("msgContent");
            boolean kept = content != null && !content.trim().isEmpty();
            if (kept) {
                keep(chat, data.fluentPut("uid", chat.sellerId).fluentPut("avatar", ""), System.currentTimeMillis());
            }
            send(client, "System", "confirm", new JSONObject().fluentPut("cmid", message.getString("cmid")).fluentPut("confirm", kept ? 1 : 0));
            if (kept) {
                JSONObject from = chat.agent != null ? chat.agent : shop.table("chat").getJSONObject("robot");
                JSONObject reply = new JSONObject(true).fluentPut("msgType", "rich").fluentPut("uid", from.getString("uid"))
                        .fluentPut("avatar", from.getString("avatar")).fluentPut("msgContent", chat.agent != null
                                ? "您好，关于您说的「" + content + "」，我这就为您查看处理。"
                                : "已收到您的「" + content + "」，客服接入后会马上为您解答。");
                // kept before it is sent, so the history holds the answer once the screen shows it
                keep(chat, reply, System.currentTimeMillis());
                send(client, "Conversation", "chat", reply);
            }
        }
    }

    /** Opens the conversation, greets the seller and puts the conversation in the queue. */
    private void enter(Chat chat) {
        JSONObject config = shop.table("chat");
        String storeName = "";
        synchronized (shop) {
            for (Object seller : shop.list("sellers")) {
                if (chat.sellerId.equals(((JSONObject) seller).getString("seller_id"))) {
                    storeName = ((JSONObject) seller).getString("store_name");
                }
            }
        }
        chats.put(chat.client.getSessionId(), chat);
        synchronized (shop) {
            // the screen shows this conversation from now on: chat/loadHisMsgs first answers what came before
            shop.table("chat_opened").put(chat.sellerId, System.currentTimeMillis());
        }
        send(chat.client, "Conversation", "enterConversation", new JSONObject(true)
                .fluentPut("conversationId", chat.conversationId)
                .fluentPut("robotInfo", new JSONObject().fluentPut("userData", config.getJSONObject("robot")))
                .fluentPut("chatMessages", new JSONArray()));
        JSONObject welcome = new JSONObject(true).fluentPut("answer", "您好，" + storeName + "！我是客服助手，请问有什么可以帮您？")
                .fluentPut("title", "").fluentPut("questions", new JSONArray());
        send(chat.client, "Conversation", "chat", new JSONObject(true).fluentPut("msgType", "interlocution")
                .fluentPut("uid", config.getJSONObject("robot").getString("uid")).fluentPut("msgContent", welcome.toJSONString()));
        send(chat.client, "Conversation", "system", queuePlace("queueLength", waiting().size() - 1));
        dispatch();
    }

    private synchronized void leave(SocketIOClient client) {
        Chat left = chats.remove(client.getSessionId());
        if (left != null) {
            synchronized (shop) {
                shop.table("chat_opened").remove(left.sellerId);
            }
            dispatch();
            List<Chat> waiting = waiting();
            for (int i = 0; i < waiting.size(); i++) {
                send(waiting.get(i).client, "Conversation", "system", queuePlace("updateQueueIndex", i));
            }
        }
    }

    /** Each agent takes one conversation at a time, the longest waiting first. */
    private void dispatch() {
        for (Object item : shop.table("chat").getJSONArray("agents")) {
            JSONObject agent = (JSONObject) item;
            boolean busy = false;
            for (Chat chat : chats.values()) {
                busy |= chat.agent == agent;
            }
            List<Chat> waiting = waiting();
            if (!busy && !waiting.isEmpty()) {
                Chat chat = waiting.get(0);
                chat.agent = agent;
                send(chat.client, "Conversation", "enterConversation", new JSONObject(true)
                        .fluentPut("conversationId", chat.conversationId)
                        .fluentPut("serviceInfo", new JSONObject().fluentPut("userData", agent))
                        .fluentPut("chatMessages", new JSONArray()));
                send(chat.client, "Conversation", "system", new JSONObject(true).fluentPut("msgType", "text")
                        .fluentPut("msgContent", "客服" + agent.getString("name") + "为您服务"));
            }
        }
    }

    private List<Chat> waiting() {
        List<Chat> waiting = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if (chat.agent == null) {
                waiting.add(chat);
            }
        }
        return waiting;
    }

    private static JSONObject queuePlace(String msgType, int ahead) {
        return new JSONObject(true).fluentPut("msgType", msgType).fluentPut("length", ahead)
                .fluentPut("wait", ahead == 0 ? "不到1分钟" : ahead * 3 + "分钟");
    }

    /** Keeps a message in the seller's chat history. */
    private void keep(Chat chat, JSONObject data, long time) {
        synchronized (shop) {
            shop.table("chat").getJSONArray("history").add(new JSONObject(true).fluentPut("seller_id", chat.sellerId)
                    .fluentPut("uid", data.getString("uid")).fluentPut("avatar", data.getString("avatar")).fluentPut("time", time)
                    .fluentPut("msgType", data.getString("msgType")).fluentPut("msgContent", data.getString("msgContent")));
        }
    }

    private void send(SocketIOClient client, String type, String cmd, JSONObject data) {
        JSONObject message = new JSONObject(true).fluentPut("ver", "2.3.1").fluentPut("mid", nextMid()).fluentPut("type", type)
                .fluentPut("time", System.currentTimeMillis())
                .fluentPut("payload", new JSONObject(true).fluentPut("cmd", cmd).fluentPut("data", data));
        client.sendEvent("message", message.toJSONString());
    }

    private String nextMid() {
        return "s" + (++mids);
    }
}
