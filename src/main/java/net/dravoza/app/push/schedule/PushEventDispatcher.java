package net.dravoza.app.push.schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送别名/标签操作：action 2 设置，3 删除别名，4 清空标签；
 * 别名操作（silent / aliasAction 为true）与标签操作分开下发，超时或繁忙时一分钟后重试
 */
public class PushEventDispatcher {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_BUSY = 6014;
    private static final long RETRY_DELAY = 60 * 1000L;

    /** 商城登录用的请求序号 */
    public static int requestId = 0;
    /** 商家登录用的请求序号 */
    public static int sequence = 0;

    private static PushEventDispatcher instance;
    private final SparseArray<AliasTagRequest> pending = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PushEventDispatcher getInstance() {
        if (instance == null) {
            instance = new PushEventDispatcher();
        }
        return instance;
    }

    public static PushEventDispatcher getDispatcher() {
        return getInstance();
    }

    public void dispatch(Context context, int seq, PushEvent event) {
        AliasTagRequest request = new AliasTagRequest();
        request.alias = event.alias;
        request.action = event.action;
        request.silent = event.aliasAction;
        dispatch(context, seq, request);
    }

    public void dispatch(Context context, int seq, AliasTagRequest request) {
        // 调用方会复用同一个对象，这里保存一份副本用于重试
        AliasTagRequest copy = new AliasTagRequest();
        copy.alias = request.alias;
        copy.action = request.action;
        copy.silent = request.silent;
        copy.tags = request.tags;
        synchronized (pending) {
            pending.put(key(seq, copy.silent), copy);
        }
        send(context.getApplicationContext(), seq, copy);
    }

    private void send(Context context, int seq, AliasTagRequest request) {
        PushManager2.logInfo(PushEventDispatcher.class, "dispatch seq=" + seq + " action=" + request.action
                + (request.silent ? " alias=" + request.alias : " tags=" + request.tags));
        if (request.silent) {
            if (request.action == ACTION_SET) {
                JPushInterface.setAlias(context, seq, request.alias);
            } else if (request.action == ACTION_DELETE) {
                JPushInterface.deleteAlias(context, seq);
            }
        } else {
            if (request.action == ACTION_SET && request.tags != null) {
                JPushInterface.setTags(context, seq, request.tags);
            } else if (request.action == ACTION_CLEAN) {
                JPushInterface.cleanTags(context, seq);
            }
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        handleResult(context, message, true);
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        handleResult(context, message, false);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        PushManager2.logInfo(PushEventDispatcher.class, "check tag seq=" + message.getSequence()
                + " errorCode=" + message.getErrorCode());
    }

    private void handleResult(Context context, JPushMessage message, boolean alias) {
        final int seq = message.getSequence();
        final int key = key(seq, alias);
        final AliasTagRequest request;
        synchronized (pending) {
            request = pending.get(key);
            pending.remove(key);
        }
        int errorCode = message.getErrorCode();
        PushManager2.logInfo(PushEventDispatcher.class, (alias ? "alias" : "tag") + " result seq=" + seq
                + " errorCode=" + errorCode);
        if (request != null && (errorCode == ERROR_TIMEOUT || errorCode == ERROR_BUSY)) {
            final Context appContext = context.getApplicationContext();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatch(appContext, seq, request);
                }
            }, RETRY_DELAY);
        }
    }

    private static int key(int seq, boolean alias) {
        return seq * 2 + (alias ? 1 : 0);
    }

    public static class AliasTagRequest {
        public String alias;
        public int action;
        /** true：别名操作；false：标签操作 */
        public boolean silent;
        public Set<String> tags;
    }

    public static class PushEvent {
        public String alias;
        public int action;
        /** true：别名操作；false：标签操作 */
        public boolean aliasAction;
    }
}
