/*
 * Presenter for the chat screen. The constructor reads fmark, oid and csid from the intent,
 * registers message handlers in the shared registry and subscribes to three ImManager streams.
 * onCreate then calls connectIfNeeded, which requests init data and opens a connection to the
 * returned connector. Received socket events are filtered by tag on the main thread, parsed into
 * BaseMessageBean on an io thread, deduplicated and routed back on the main thread. EventBus posts
 * tagged "pickImage" and "pickAndUpLoadImage" drive image sending. onDestroy disposes the
 * subscriptions and unregisters from EventBus.
 */
package net.dravoza.app.im.emotion;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.CustomDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.im.contract.IMMessageListView;
import net.dravoza.app.im.emotion.handler.ActivityHandler;
import net.dravoza.app.im.emotion.handler.CommandHandler;
import net.dravoza.app.im.emotion.handler.ConsultHandler;
import net.dravoza.app.im.emotion.handler.DefaultHandler;
import net.dravoza.app.im.message.handler.EntryHandler;
import net.dravoza.app.im.message.handler.EvaluateReplyHandler;
import net.dravoza.app.im.message.handler.EvaluateRequestHandler;
import net.dravoza.app.im.message.handler.EvaluateSendHandler;
import net.dravoza.app.im.message.handler.HelloHandler;
import net.dravoza.app.im.message.handler.InterlocutionHandler;
import net.dravoza.app.im.emotion.handler.ItemHandler;
import net.dravoza.app.im.message.handler.MissHandler;
import net.dravoza.app.im.message.handler.NextHandler;
import net.dravoza.app.im.message.handler.OrderHandler;
import net.dravoza.app.im.emotion.handler.QueueHandler;
import net.dravoza.app.im.message.handler.QueueIndexMessageHandler;
import net.dravoza.app.im.message.handler.QueueLengthMessageHandler;
import net.dravoza.app.im.message.handler.QuestionsIdMessageHandler;
import net.dravoza.app.im.message.handler.RequestCsaMessageHandler;
import net.dravoza.app.im.message.handler.RichMessageHandler;
import net.dravoza.app.im.emotion.handler.SystemHandler;
import net.dravoza.app.im.message.handler.TextMessageHandler;
import net.dravoza.app.im.message.handler.ViewMessageHandler;
import net.dravoza.app.im.model.ChatHistoryLoader;
import net.dravoza.app.im.model.ChatInitLoader;
import net.dravoza.app.im.model.ImCacheDataHelper;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.IMInitBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;
import net.dravoza.app.im.model.bean.messagebean.ConsultationBean;
import net.dravoza.app.im.model.bean.messagebean.EnterConversationBean;
import net.dravoza.app.im.model.bean.messagebean.IMHistoryBean;

import org.json.JSONException;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class IMActivityPresenter extends ActivityLifecycleBinder {
    private String TAG = "IMActivityPresenter";
    /**
     * sendSubscription holds the received-event pipeline built in subscribeReceivedMessages, not
     * an outgoing one. All three are disposed in onDestroy so no callback touches the view after
     * the activity is gone.
     */
    private Disposable sendSubscription,confirmSubscription,userMessageSubscription;
    private IMMessageListView view;
    private ImManager connectionManager;
    /**
     * Paging cursor for loadHistory. It is seeded from ImCacheDataHelper, then replaced with the
     * time of the first message of each history page.
     */
    private String time = "0";
    /**
     * Falls back to "341" whenever the intent extra is missing or empty.
     */
    private String fmark = "341";
    private MessageHandlerRegistry handlerRegistry;
    /**
     * Both may be null when the intent lacks "oid" or "csid", because getStringExtra returns null
     * then. They are passed unchanged to ChatInitLoader in connect.
     */
    private String orderId = "";
    private String consultationId = "";
    public IMActivityPresenter(RxActivity context, IMMessageListView view) {
        super(context);
        this.view = view;
        // Registration lets the @Subscriber methods below receive tagged posts. It must be
        // balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        time = ImCacheDataHelper.getInstance().getTime();
        fmark = view.getData().getIntent().getStringExtra("fmark");
        orderId = view.getData().getIntent().getStringExtra("oid");
        consultationId = view.getData().getIntent().getStringExtra("csid");
        if(TextUtils.isEmpty(fmark)) fmark = "341";
        connectionManager = ImManager.getInstance();
        handlerRegistry = MessageHandlerRegistry.getInstance();
        // Handlers are registered before the subscriptions because every filter and consumer below
        // looks commands up in the registry.
        registerHandlers();
        subscribeUserMessages();
        subscribeReceivedMessages();
        subscribeConfirmMessages();
    }

    /**
     * Rich handlers decide which message commands may be displayed, while command handlers are
     * fetched by cmd to parse or build messages. Lookups by cmd include "confirm",
     * "enterConversation", "consultation" and "consult". The registry keeps the first handler per
     * cmd, so repeated calls from later presenters add nothing, and when two handlers here share a
     * cmd the earlier one is kept.
     */
    private void registerHandlers()
    {
        handlerRegistry.registerCommandHandler(new HelloHandler());
        handlerRegistry.registerCommandHandler(new SystemHandler());
        handlerRegistry.registerRichHandler(new QuestionsIdMessageHandler());
        handlerRegistry.registerRichHandler(new InterlocutionHandler());
        handlerRegistry.registerRichHandler(new MissHandler());
        handlerRegistry.registerRichHandler(new RichMessageHandler());
        handlerRegistry.registerRichHandler(new EvaluateReplyHandler());
        handlerRegistry.registerRichHandler(new EvaluateSendHandler());
        handlerRegistry.registerRichHandler(new TextMessageHandler());
        handlerRegistry.registerRichHandler(new OrderHandler());

        handlerRegistry.registerCommandHandler(new ConsultHandler());
        handlerRegistry.registerRichHandler(new QueueLengthMessageHandler());
        handlerRegistry.registerCommandHandler(new QueueHandler());
        handlerRegistry.registerRichHandler(new QueueIndexMessageHandler());
        handlerRegistry.registerCommandHandler(new ItemHandler());
        handlerRegistry.registerRichHandler(new EntryHandler());
        handlerRegistry.registerCommandHandler(new EvaluateRequestHandler());
        handlerRegistry.registerCommandHandler(new RequestCsaMessageHandler());
        handlerRegistry.registerCommandHandler(new ActivityHandler());
        handlerRegistry.registerCommandHandler(new DefaultHandler());

        handlerRegistry.registerCommandHandler(new CommandHandler());
        handlerRegistry.registerCommandHandler(new NextHandler());
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Connects only when ImManager reports no live connection, so recreating the screen reuses
        // an existing socket.
        connectIfNeeded();
    }

    @Override
    public void onDestroy() {
        if (sendSubscription != null) {
            sendSubscription.dispose();
        }
        if (confirmSubscription != null) {
            confirmSubscription.dispose();
        }
        if (userMessageSubscription != null) {
            userMessageSubscription.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void subscribeUserMessages() {
        // Messages sent by the user are echoed into the list, but only when their cmd has a rich
        // handler. The switch to the main thread comes before showMessage because it updates the
        // view.
        userMessageSubscription = connectionManager.getUserMessages()
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<BaseMessageBean>() {
                    @Override
                    public boolean test(BaseMessageBean baseMessageBean) throws Exception {
                        return handlerRegistry.getRichHandler(baseMessageBean.getPayload().getCmd())!= null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseMessageBean>() {
                    @Override
                    public void accept(BaseMessageBean baseMessageBean) throws Exception {
                        AppLog.info(TAG,"收到用户发送消息"+baseMessageBean.toString());
                        view.showMessage(baseMessageBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void subscribeConfirmMessages(){
        confirmSubscription = connectionManager.getConfirmMessages()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseMessageBean>() {
                    @Override
                    public void accept(BaseMessageBean baseMessageBean) throws Exception {
                        AppLog.info(TAG,"收到确认消息"+baseMessageBean.toString());
                        // The payload data is reserialized to a JSON string and parsed by the
                        // handler registered for "confirm", and the result is cast to ConfirmBean.
                        ConfirmBean confirmBean = (ConfirmBean) MessageHandlerRegistry.getInstance().getCommandHandler("confirm").parseContent(baseMessageBean.getPayload().getData().toJSONString());
                        view.showConfirm(confirmBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    private void subscribeReceivedMessages()
    {

        // The pipeline hops between threads: the main thread for the tag filter that updates the
        // UI, an io thread for JSON parsing, and the main thread again for the duplicate check
        // against the view's list and for display.
        sendSubscription = connectionManager.getReceivedEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<EventHub.Event>() {
                    @Override
                    public boolean test(EventHub.Event event) throws Exception {
                        boolean isValid = true;

                        // This filter also changes the UI, so it runs on the main thread (socket
                        // events come on the socket's thread). "connect" events are dropped
                        // silently, and "message" events switch the view to layer 1 and continue.
                        // Any other tag shows the error view, clears the message list and is
                        // dropped.
                        if (event.getTag().equals("connect"))
                        {
                            isValid = false;
                        }
                        else if (event.getTag().equals("message"))
                        {
                            view.setLayer(1);
                        } else{
                            MapBean temp = new MapBean();
                            // The error text is the first event argument only when it is a String.
                            // If the args are null or empty, or the first arg is any other type,
                            // the fixed fallback message is used.
                            temp.setMsg(event.getArgs() == null ? "在线客服链接失败，请稍后再试" : event.getArgs().length == 0 ? "在线客服链接失败，请稍后再试" : event.getArgs()[0] instanceof String ? (String) event.getArgs()[0] : "在线客服链接失败，请稍后再试");
                            ContentLayoutHelper.showErrorView(view.getContentLayout(), temp);
                            view.showMessages(new ArrayList<BaseMessageBean>());
                            isValid = false;
                        }
                        return isValid;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<EventHub.Event, BaseMessageBean>() {
                    @Override
                    public BaseMessageBean apply(EventHub.Event event) throws Exception {
                        // A parse failure returns an empty bean instead of throwing, because an
                        // exception inside map would end the whole subscription.
                        try {
                        BaseMessageBean baseMessageBean = JSON.parseObject(event.getArgs()[0].toString(), BaseMessageBean.class);
                        // A non-empty msgType in the data overrides the payload cmd. For example,
                        // data {"msgType":"evaluateReply"} makes cmd "evaluateReply", which routes
                        // the message to that branch in the consumer below.
                        String cmd = baseMessageBean.getPayload().getData().getString("msgType");
                        if (!TextUtils.isEmpty(cmd)) {
                            baseMessageBean.getPayload().setCmd(cmd);
                        }
                        AppLog.info("imdev","界面收到消息"+baseMessageBean);
                        return baseMessageBean;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return new BaseMessageBean();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<BaseMessageBean>() {
                    @Override
                    public boolean test(BaseMessageBean baseMessageBean) throws Exception {
                        boolean isValid = true;
                        try {
                        // Only server messages are deduplicated, by a linear scan for an equal
                        // mid. A resend whose mid is already in the list is dropped, while
                        // user-sent echoes are never checked.
                        if (!baseMessageBean.isUserSent()) {
                            boolean notcontainsAlr = true;
                            for(int i =0;i<view.getMessageList().size();i++){
                                if(view.getMessageList().get(i).getMid().equals(baseMessageBean.getMid())){
                                    notcontainsAlr = false;
                                    break;
                                }

                            }
                            if (!notcontainsAlr) {
                                AppLog.info(TAG,"过滤重复消息"+baseMessageBean.toString());
                                return false;
                            }
                        }
                        // The three commands handled inline in the consumer pass even without a
                        // rich handler. Every other cmd passes only when the registry has a rich
                        // handler for it.
                        if(   baseMessageBean.getPayload().getCmd().equals("enterConversation")
                         || baseMessageBean.getPayload().getCmd().equals("alert")
                         || baseMessageBean.getPayload().getCmd().equals("consultation")
                         ){
                            isValid = true;
                        }else if( handlerRegistry.getRichHandler(baseMessageBean.getPayload().getCmd())!= null  ){
                            isValid = true;

                        }else {
                            isValid = false;

                        }
                        return isValid;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                })
                .subscribe(new Consumer<BaseMessageBean>() {
                    @Override
                    public void accept(BaseMessageBean baseMessageBean) throws Exception {
                        try {
                        AppLog.info(TAG, " IMActivity receive baseMessageBean = " + baseMessageBean.getPayload().getCmd());

                        if(baseMessageBean.getPayload().getCmd().equals("enterConversation")){
                            // Each chat message in the conversation snapshot whose msgType has a
                            // rich handler is rebuilt as a history BaseMessageBean with its time,
                            // mid and cmd, then shown one at a time. Messages with unknown types
                            // are skipped.
                            EnterConversationBean enterConversationBean = (EnterConversationBean) MessageHandlerRegistry.getInstance().getCommandHandler("enterConversation").parseContent(baseMessageBean.getPayload().getData().toJSONString());
                            for(int i = 0; i<enterConversationBean.getChatMessages().size();i++){
                                if(handlerRegistry.getRichHandler(enterConversationBean.getChatMessages().get(i).getMsgType())!= null ){
                                    BaseMessageBean historyMessage = new BaseMessageBean();
                                    historyMessage.setTime(enterConversationBean.getChatMessages().get(i).getTime());
                                    historyMessage.setMid(enterConversationBean.getChatMessages().get(i).getMid());
                                    historyMessage.getPayload().setCmd(enterConversationBean.getChatMessages().get(i).getMsgType());
                                    historyMessage.setHistoryMessage(true);
                                    historyMessage.getPayload().getData().put("uid",enterConversationBean.getChatMessages().get(i).getUid());
                                    historyMessage.getPayload().getData().put("avatar",enterConversationBean.getChatMessages().get(i).getAvatar());
                                    historyMessage.getPayload().getData().put("time",enterConversationBean.getChatMessages().get(i).getTime());
                                    historyMessage.getPayload().setData((JSONObject) JSONObject.toJSON(enterConversationBean.getChatMessages().get(i)));
                                    view.showMessage(historyMessage);
                                    AppLog.info(TAG, "historyMessage = " + historyMessage.toString());
                                }
                            }
                        }else if(baseMessageBean.getPayload().getCmd().equals("alert")){
                            // Shows msgContent in a dialog that can be closed by its button, the
                            // back key or a touch outside.
                            CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
                            builder.setTitleVisible(false);
                            builder.setMessage(baseMessageBean.getPayload().getData().getString("msgContent"));
                            builder.setCancelable(true);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            CustomDialog dialog = builder.create();
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();


                        }else if(baseMessageBean.getPayload().getCmd().equals("consultation")){
                            ConsultationBean consultationBean = (ConsultationBean) MessageHandlerRegistry.getInstance().getCommandHandler("consultation").parseContent(baseMessageBean.getPayload().getData().toJSONString());
                            // Uses the id of the last entry in the activities list and sends a
                            // "consult" command built from it. An empty list makes get(-1) throw,
                            // which the surrounding catch only logs.
                            String activityId = consultationBean.getActivities().get(consultationBean.getActivities().size()-1).getId();
                            ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getCommandHandler("consult").buildMessage(activityId));
                        }else{
                            // Before showing the reply, the list is scanned from the end and only
                            // the most recent "evaluateSendToUser" entry is removed from
                            // view.getMessageList().
                            if (baseMessageBean.getPayload().getCmd().equals("evaluateReply")) {
                                for(int i = view.getMessageList().size()-1; i>=0;i--){
                                    if(view.getMessageList().get(i).getPayload().getCmd().equals("evaluateSendToUser")){
                                        view.getMessageList().remove(view.getMessageList().get(i));
                                        break;
                                    }
                                }
                                view.showMessage(baseMessageBean);
                            }else{
                                view.showMessage(baseMessageBean);
                            }
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    public void connectIfNeeded() {
        // isConnected is checked first so that connect, which shows layer 0 and issues a network
        // request, is not repeated for a live connection.
        if (!connectionManager.isConnected()) {
            connect();
        }
    }

    /**
     * 获取初始化数据，
     * 开启连接
     */
    public void connect(){
        // Layer 0 is set before the request is made. Each outcome below then sets another layer or
        // shows an empty or error view.
        view.setLayer(0);
        ChatInitLoader.requestChatInit(fmark,orderId, consultationId)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // When setContentLayer returns true for the HTTP code, the screen switches
                        // to layer 3 and no connection is attempted.
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                IMInitBean imInitBean = (IMInitBean) mapBean.getOfType("data");
                                // The connection starts only when showEmptyView declines to show
                                // an empty state and the init data has a non-empty connector. The
                                // init data is saved to ImManager before connectTo runs.
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), imInitBean) && !(TextUtils.isEmpty(imInitBean.getConnector()))) {
                                    view.setLayer(1);
                                    connectionManager.saveInitData(imInitBean);
                                    startConnection(imInitBean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
                            }
                        } else {
                            view.setLayer(3);
                        }
                    }
                });
    }

    /**
     * 获取历史聊天记录
     */
    public void loadHistory(){
        ChatHistoryLoader.getHistoryMessages(time).compose(HGRxDataHelper.applyBaseMapBeanData(view.getData())).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // showEmptyView is called before the response is checked, whatever the outcome.
                view.showEmptyView();
                if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
                    if ("1000".equals(mapBean.getCode())) {
                        List<IMHistoryBean> messages = ( List<IMHistoryBean>) mapBean.getOfType("data");
                        List<BaseMessageBean> baseMessageBeans = new ArrayList<>();
                        for(int i = 0; i<messages.size();i++){
                            BaseMessageBean historyMessage = new BaseMessageBean();
                            historyMessage.setTime(messages.get(i).getTime());
                            // The mid concatenates the message time with the current millis as
                            // strings, not as a sum. For example, time 5 and millis 123 give
                            // "5123". This keeps history ids distinct from one another.
                            historyMessage.setMid(""+messages.get(i).getTime()+System.currentTimeMillis());
                            historyMessage.getPayload().setCmd(messages.get(i).getMsgType());
                            historyMessage.setHistoryMessage(true);
                            historyMessage.getPayload().getData().put("uid",messages.get(i).getUid());
                            historyMessage.getPayload().getData().put("avatar",messages.get(i).getAvatar());
                            historyMessage.getPayload().getData().put("time",messages.get(i).getTime());
                            historyMessage.getPayload().setData((JSONObject) JSONObject.toJSON(messages.get(i)));
                            baseMessageBeans.add(historyMessage);
                            // Only index 0 moves the cursor. For times [300, 400], time becomes
                            // "300" and is persisted, so the next call, even from a new presenter,
                            // requests from there.
                            if(i == 0){
                                time = messages.get(i).getTime()+"";
                                ImCacheDataHelper.getInstance().setTime(time);
                            }
                        }
                        // The whole page is handed to the view in one appendMessages call, unlike
                        // the enterConversation path, which shows messages one at a time.
                        view.appendMessages(baseMessageBeans);
                    } else {
                        ToastUtils.showToast(mapBean.getMsg());
                        view.setLayer(1);
                    }
                } else {
                    view.setLayer(1);
                }
            }
        });
    }

    private void startConnection(IMInitBean initBean) {
        // Layer 0 stays until an event tagged "message" on the received stream switches the view
        // to layer 1.
        view.setLayer(0);
        connectionManager.connectTo(initBean.getConnector());
    }
    @Subscriber(tag = "pickImage")
    public void getPickImage(MapBean mapBean) {
        view.setLayer(0);
    }
    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean mapBean) throws JSONException {
        // The result JSON is read from "content_default". A state of "1" means success, and every
        // other key is taken as an uploaded image URL.
        view.setLayer(1);
        String data = mapBean.getString("content_default");
        JSONObject jsonObject = JSON.parseObject(data);
        AppLog.info(TAG,"getResultUpdate# data = "+data);
        if (!jsonObject.getString("state").equals("1")) {
            ToastUtils.showToast("上传图片失败");
        } else {
            // Each URL is sent as its own rich message wrapped in an img tag. For example,
            // {"state":"1","a":"u1","b":"u2"} sends two messages, in the map's key order.
            for(String key: jsonObject.keySet()){
                if(key.equals("state")) continue;
                String content = "<img src=\"" + jsonObject.getString(key) + "\"/>";
                ViewMessageHandler richHandler = MessageHandlerRegistry.getInstance().getRichHandlers().get("rich");
                ImManager.getInstance().sendMessage(richHandler.buildMessage(content));
            }
        }

    }

}
