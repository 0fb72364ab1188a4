/*
 * Builds the Intents that local notifications open, and computes when those notifications should
 * fire. Every builder except getLiveNoticeIntent goes through createIntentOnPush, which tags the
 * intent with a push marker and the raw "push:title=content" text, passes it through
 * ActivityRouter.getStartIntent and adds FLAG_ACTIVITY_NEW_TASK so it can start from a
 * non-Activity context. The time helpers subtract a lead time in milliseconds from a target
 * timestamp.
 */
package net.dravoza.app.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.app.ActivityRouter;
import com.base.app.AppEngine;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.IdUtil;

import net.dravoza.app.R;

/**
 * 消息推送 intent处理类
 */

public class HGNotificationIntent {

    /**
     * Taken once from the application at class load, so every method here uses the application
     * context for resources and DeviceUtil.
     */
    private static Context mContext = AppEngine.getApplication();

    public static long getShowShoppingBagNotificationTime(long data) {
        // Five minutes earlier: 1000*60*5 = 300000 ms, so a target of 1,000,000 gives 700,000.
        return data - 1000 * 60 * 5;
    }

    public static long getOrderNotificationTime(long data) {
        // The lead time is the order cancel time from DeviceUtil, treated as milliseconds just as
        // getOrderNotification does.
        return data - DeviceUtil.getInstance(mContext).getOrderCancelTime();
    }

    public static long getStartNotificationTime(long data) {
        // Ten minutes earlier: 600000 ms.
        return data - 1000 * 60 * 10;
    }

    public static Intent getShoppingbagNotificationIntent() {
        String appName = mContext.getResources().getString(R.string.app_name);
        Intent shoppingCartIntent = createIntentOnPush("com.juanpi.ui.shoppingcart.gui.JPShoppingCartActivity", "push:" + appName + "=5分钟后会清空购物车的商品，" + "要及时结算哦");
        shoppingCartIntent.putExtra("title", appName);
        shoppingCartIntent.putExtra("contentInfo", "5分钟后会清空购物车的商品，" + "要及时结算哦");
        shoppingCartIntent.putExtra("tab_type", 6);
        return shoppingCartIntent;
    }

    public static Intent getSignNotificationIntent() {
        String title = "【领积分，换好礼】";
        String tip = "亲，今天签到了吗？";
        Intent signIntent = createIntentOnPush("com.juanpi.ui.activitycenter.gui.JPSignActivity", "push:" + title + "=" + tip);
        signIntent.putExtra("title", title);
        signIntent.putExtra("contentInfo", tip);
        return signIntent;
    }

    public static Intent getLiveNoticeIntent(String title, String contentInfo, String liveId) {

        // The id is converted before use. This intent skips createIntentOnPush, so it carries no
        // push_noti or source extras and is not passed through getStartIntent.
        liveId = IdUtil.toStreamId(liveId);

        Intent chatIntent = ActivityRouter.createIntent("com.juanpi.ui.Live.gui.JPLiveActivity");
        chatIntent.putExtra("stream_id", liveId);
        chatIntent.putExtra("title", title);
        chatIntent.putExtra("contentInfo", contentInfo);
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return chatIntent;
    }

    public static Intent getOpenClockNotificationIntent() {
        String appName = mContext.getResources().getString(R.string.app_name);
        Intent shoppingCartIntent = createIntentOnPush("com.juanpi.ui.goodslist.gui.main.NewMainActivity", "push:" + appName + "=" + "好物折扣新商品开售啦");
        shoppingCartIntent.putExtra("title", appName);
        shoppingCartIntent.putExtra("contentInfo", "好物折扣新商品开售啦");
        return shoppingCartIntent;
    }

    public static Intent getOrderNotification(String order_id) {
        long deleteDay = DeviceUtil.getInstance(mContext).getOrderCancelTime();
        // Cancel time in whole minutes, truncated: 1,799,999 ms gives 1799 s and then 29 minutes.
        int j = (int) (deleteDay / 1000 / 60);
        String appName = mContext.getResources().getString(R.string.app_name);
        String contentInfo = j + "分钟后会自动取消您尚未支付的订单，" + "要及时付款哦";
        // Under one minute the count would read 0, so a wording without a number is used instead.
        if (j == 0) {
            contentInfo = "您尚未支付的订单即将自动取消，" + "要及时付款哦";
        }
        Intent orderDetailintent = createIntentOnPush("net.dravoza.app.order.gui.OrderDetailActivity", "push:" + appName + "=" + contentInfo);
        orderDetailintent.putExtra("title", appName);
        orderDetailintent.putExtra("contentInfo", contentInfo);
        orderDetailintent.putExtra("content", order_id);
        return orderDetailintent;
    }

    public static Intent getStartNotification(String content) {
        String appName = mContext.getResources().getString(R.string.app_name);
        Intent shoppingCartIntent = createIntentOnPush("com.juanpi.ui.favor.gui.JPFavorListActivity", "push:" + appName + "=" + content);
        shoppingCartIntent.putExtra("title", appName);
        // The empty-content fallback applies only to the contentInfo extra; the source string
        // still holds the raw content, so a null content ends in "=null".
        shoppingCartIntent.putExtra("contentInfo", TextUtils.isEmpty(content) ? "你收藏的商品即将开抢~" : content);
        return shoppingCartIntent;
    }

    public static Intent createIntent(String title, String contentInfo, String activityID) {
        String message = "push:" + title + "=" + contentInfo;
        // Here the target comes from activityID through ActivityRouter.createIntentForUri instead
        // of a class name, and the Intent overload of createIntentOnPush adds the push extras.
        Intent intent = createIntentOnPush(ActivityRouter.createIntentForUri(activityID), message);
        intent.putExtra("title", title);
        intent.putExtra("contentInfo", contentInfo);// 内容
        return intent;
    }

    //获得intent 在嵌套一层，给intent.putExtra("push_noti", 1)，就是为了在各个界面接收到该Intent时，
    //通过判断getIntent().getIntExtra("push_noti", 0) == 1可以查看的到是否是从推送过来的
    public static Intent createIntentOnPush(String activity, String rawdata) {
        Intent intent = ActivityRouter.createIntent(activity);
        return createIntentOnPush(intent, rawdata);
    }

    public static Intent createIntentOnPush(Intent intent, String rawdata) {
        intent.putExtra("push_noti", 1);
        intent.putExtra("source", rawdata);

        // The marker and source are put on the intent before getStartIntent receives it, and
        // NEW_TASK is added to whatever intent that call returns.
        intent = ActivityRouter.getStartIntent(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
