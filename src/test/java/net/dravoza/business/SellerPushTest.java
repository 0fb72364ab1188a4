/*
 * Tests message delivery. JPush broadcasts go into the app, where the messages tab shows them with
 * a count badge and SoundPlayer's pool plays the order voice. A login sets the push alias. The
 * app's own push connects to a local PushBroker and falls back to pulling on an alarm. Services
 * the app starts are kept in the shadow application's queues, so runServices builds and starts
 * them, and await idles the main looper until background work meets a condition. The device token
 * is the address shared by broker, server and app.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.app.Prefs;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.business.mainTab.gui.MainActivity;
import net.dravoza.business.mainTab.view.BottomTabView;
import net.dravoza.business.message.voice.SoundPlayer;
import net.dravoza.business.order.gui.StoreOrderActivity;

import standin.PushBroker;

/** Messages and pushes: JPush broadcasts, the messages tab, the app's own MQTT push and its pull fallback. */
@RunWith(ProcessPerTest.class)
public class SellerPushTest {
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The device token enrolled at the broker, used as a message's address, and expected in the
     * server's report and pull requests.
     */
    private final String token = AppUtils.getDeviceToken(app);
    /**
     * Running services by class name, so a repeated start reaches the same instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private PushBroker broker;

    @After
    public void stopBroker() {
        // The broker exists only in tests that start it.
        if (broker != null) {
            broker.stop();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOrderMessageShowsOnTheMessagesTabWithItsRedCountAndSpeaksTheAmount() throws Exception {
        driver.signInSeller();
        Activity main = driver.launch(AppDriver.launcher());
        // Child 1 of the bottom bar is the messages tab.
        tab(main).performClick();
        driver.settle();

        jpushMessage(orderMessage("新订单", "3"));
        driver.settle();

        assertTrue(AppDriver.texts(main).contains("新订单"));
        // One message gives a badge count of 1.
        assertEquals("1", ((TextView) tab(main).findViewById(R.id.numberTextView)).getText().toString());
        // the message's tag 急 draws its word inside its red box (the box has no fill)
        Spanned desc = (Spanned) AppDriver.find(main.getWindow().getDecorView(), GoodsTitleWithTagsView.class).getText();
        // The tag is the first image span of the description.
        Bitmap tag = ((BitmapDrawable) desc.getSpans(0, 1, ImageSpan.class)[0].getDrawable()).getBitmap();
        int inked = 0;
        // A 3 pixel margin on each side is skipped so the box's border is not counted. Any pixel
        // with alpha above 0 inside it counts as ink.
        for (int x = 3; x < tag.getWidth() - 3; x++) {
            for (int y = 3; y < tag.getHeight() - 3; y++) {
                inked += Color.alpha(tag.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(inked > 0);
        // Voice type "3" with a money value plays both these sounds.
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.shoukuan));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.sound_yuan));
    }

    @Test
    public void theOrderVoiceStaysSilentWithThePushVoiceSwitchedOff() throws Exception {
        Prefs.putBoolean("push_voice", false); // as the settings' switch stores it
        driver.signInSeller();
        Activity main = driver.launch(AppDriver.launcher());
        tab(main).performClick();

        jpushMessage(orderMessage("待配送订单", "1"));
        driver.settle();

        assertTrue(AppDriver.texts(main).contains("待配送订单"));
        // With the switch off, the message still shows, but its voice resource is not played.
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.daipeisong));
    }

    @Test
    public void anOpenedJPushNotificationOpensItsLinkOnce() {
        driver.signInSeller();
        driver.launch(AppDriver.launcher());

        app.sendBroadcast(jpush("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"jumpUrl\":\"business://jump?type=8\"}"));
        Activity top = driver.settle();

        assertTrue(top instanceof StoreOrderActivity);
        // opened() counts the activities started. Exactly one StoreOrderActivity means the link
        // was handled once.
        assertEquals(1, driver.opened().stream().filter(a -> a instanceof StoreOrderActivity).count());
    }

    @Test
    public void aLoginSetsThePushAliasAndConnectsTheOwnPush() throws Exception {
        broker = PushBroker.start();
        broker.enroll(token);
        // No seller is signed in, so the login screen comes first.
        Activity login = driver.launch(AppDriver.launcher());
        ((EditText) login.findViewById(R.id.login_input_mobile)).setText("13800138000");
        login.findViewById(R.id.login_validate_tv).performClick();
        driver.settle();
        ((EditText) login.findViewById(R.id.login_validate_code)).setText(driver.server.db().getJSONObject("sms").getString("13800138000"));
        login.findViewById(R.id.login_mobile_commit).performClick();
        assertTrue(driver.settle() instanceof MainActivity);

        Intent aliasResult = null;
        // The last RECEIVE_MESSAGE broadcast carries the alias the login set.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("cn.jpush.android.intent.RECEIVE_MESSAGE".equals(sent.getAction())) {
                aliasResult = sent;
            }
        }
        assertEquals(Prefs.getString("environment", "") + "2001", aliasResult.getStringExtra("alias"));
        // The login asked for the push service, and runServices starts it so it can connect.
        runServices();
        await(() -> broker.connected().contains(token));
    }

    @Test
    public void anOwnPushMessageShowsANotificationWhoseTapOpensItsLinkAndIsReported() throws Exception {
        startOwnPush();

        broker.publish(token, push("p1", "您有新订单").toJSONString());
        await(() -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals("您有新订单", shown.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent stands for a tap. The report request may reach the server
        // later, hence the await.
        shown.contentIntent.send();
        assertTrue(driver.settle() instanceof StoreOrderActivity);
        await(() -> driver.server.last("message/report") != null);
        assertEquals("p1", driver.server.last("message/report").get("pushId"));
        assertEquals(token, driver.server.last("message/report").get("deviceToken"));
    }

    @Test
    public void aRepeatedOrExpiredOwnPushMessageIsIgnored() throws Exception {
        startOwnPush();

        broker.publish(token, push("p1", "第一条").toJSONString());
        broker.publish(token, push("p1", "第一条").toJSONString());
        // expiredTime is in seconds since the epoch, 60 s in the past.
        broker.publish(token, push("p2", "已过期").fluentPut("expiredTime", System.currentTimeMillis() / 1000 - 60).toJSONString());
        broker.publish(token, push("p3", "第二条").toJSONString());
        // Of the four messages, the repeated p1 and the expired p2 are dropped, leaving p1 and p3
        // in that order.
        await(() -> notifications().size() == 2);

        assertEquals("第一条", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("第二条", notifications().get(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void withoutThePushServerTheAppPullsItsMessages() throws Exception {
        driver.signInSeller();
        driver.launch(AppDriver.launcher());
        // No broker is running. The message waits in the server queue, addressed to this device's
        // token.
        driver.server.db().getJSONArray("push_messages").add(push("p9", "拉取的消息").fluentPut("to", token));

        // The unlock broadcast makes the app start its push service, and without a broker that
        // service schedules the pull alarm.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        driver.settle();
        runServices();
        await(() -> pullAlarm() != null);
        // Firing the alarm's pending intent makes the app pull. The server then empties its queue
        // of the pulled message.
        pullAlarm().operation.send();

        await(() -> notifications().size() == 1);
        assertEquals("拉取的消息", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(token, driver.server.last("message/pull").get("deviceToken"));
        assertTrue(driver.server.db().getJSONArray("push_messages").isEmpty());
    }

    /** The seller signed in and the own push connected to a started broker, as the host's unlock broadcast starts it. */
    private void startOwnPush() throws Exception {
        broker = PushBroker.start();
        broker.enroll(token);
        driver.signInSeller();
        driver.launch(AppDriver.launcher());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        driver.settle();
        runServices();
        await(() -> broker.connected().contains(token));
    }

    private static JSONObject push(String id, String content) {
        // JSONObject(true) keeps insertion order in the serialized message.
        return new JSONObject(true).fluentPut("push_id", id).fluentPut("group_id", "g1").fluentPut("title", "会员店")
                .fluentPut("content", content).fluentPut("custom_property", "business://jump?type=8");
    }

    private static String orderMessage(String title, String voiceType) {
        // The order message's extras; voice_type picks which sounds are played.
        return new JSONObject(true).fluentPut("type", "7").fluentPut("title", title).fluentPut("desc", "顾客下单").fluentPut("icon_txt", "急")
                .fluentPut("time_line", DateUtils.getServerTime() + 60000).fluentPut("voice_type", voiceType)
                .fluentPut("money", "12.5").fluentPut("jumpUrl", "business://jump?type=8").toJSONString();
    }

    /** A broadcast as the JPush service sends it: its action and the app's category. */
    private Intent jpush(String action) {
        // The category lets receivers that filter on the app's package category receive the
        // broadcast.
        return new Intent(action).addCategory(app.getPackageName());
    }

    private void jpushMessage(String extras) {
        // The message text and the extras JSON travel as separate extras.
        app.sendBroadcast(jpush("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "订单消息").putExtra("cn.jpush.android.EXTRA", extras));
    }

    private static android.view.View tab(Activity main) {
        return ((BottomTabView) main.findViewById(R.id.mBottomTabView)).getLinearLayout().getChildAt(1);
    }

    private static SoundPool soundPool() throws Exception {
        // SoundPlayer's pool is private, so reflection reads it from the singleton and the shadow
        // can report which resources were played.
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(SoundPlayer.getInstance());
    }

    private List<Notification> notifications() {
        // All posted notifications, in the order they were posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ShadowAlarmManager.ScheduledAlarm pullAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Returns the alarm whose saved intent has the pull action, or null until the app
            // schedules it.
            if ("net.dravoza.push.http.ON_ALARM".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Stops and starts the services the program asked for, as the host does. */
    private void runServices() throws Exception {
        // Stops are drained first. A destroyed controller is removed, so a later start of the same
        // class builds a new instance.
        for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> running = services.remove(stop.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            String name = start.getComponent().getClassName();
            if (!services.containsKey(name)) {
                // A new controller is built and created only for a class not already running.
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
            }
            // Every start intent is delivered through onStartCommand, with the number of running
            // services as its start id.
            services.get(name).withIntent(start).startCommand(0, services.size());
        }
    }

    /** Runs the main looper until the condition holds (ten seconds at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round checks the condition, fails once 10 s have passed, idles the main looper,
        // then sleeps 50 ms.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs any work posted by the step that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
