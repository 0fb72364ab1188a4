/*
 * Keeps one MQTT connection to the push broker open and passes each incoming message to
 * PushManager2.receivePush. onCreate reads the device token, which becomes the MQTT client id,
 * registers a receiver that stops the service on a shutdown broadcast, and sets a repeating alarm
 * that re-sends the REGISTER intent. Each REGISTER start runs connect() on a new thread unless a
 * client is already connected or a connect is in progress. The connecting and connected flags
 * carry that state between the main thread and the worker. onDestroy undoes onCreate: it
 * disconnects, cancels the alarm and unregisters the receiver.
 */
package net.dravoza.app.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.base.app.utils.PushPrefs;
import com.base.app.utils.AppUtils;

import net.dravoza.app.push.schedule.PushManager2;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttService extends Service implements MqttCallback {
    private String deviceToken;
    private MqttClient mqttClient;
    private final Object connectLock = new Object();

    /**
     * connected turns true only after connect() returns. connecting is what blocks a second
     * REGISTER while an attempt is still running.
     */
    private boolean connected = false, connecting = false;
    /**
     * stopSelf leads to onDestroy, which unregisters this receiver.
     */
    private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushManager2.log(MqttService.class, 1, "MqttService shutdown");
            stopSelf();
        }
    };

    public MqttService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The token is read once per service instance and used as the client id. With clean
        // session off, the broker keeps session state for that id across reconnects.
        deviceToken = AppUtils.getDeviceToken(this);
        //注册接收服务关闭的receiver
        IntentFilter filter = new IntentFilter("net.dravoza.push.shutdown");
        registerReceiver(shutdownReceiver, filter);
        scheduleRegisterAlarm(true);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, which the system may pass when it restarts the service, falls through
        // without connecting.
        if (intent != null && "net.dravoza.push.mqtt.REGISTER".equals(intent.getAction())) {
            PushManager2.log(MqttService.class, 1, "create push service, deviceToken is : " + deviceToken + ", url is : tcp://push.example:3579");
            if ((mqttClient != null && mqttClient.isConnected()) || connecting) {
                if (connecting) PushManager2.logInfo(MqttService.class, "正在尝试连接，请勿重复！");
                else PushManager2.logInfo(MqttService.class, "已存在一个连接，无需再次连接");
            } else {
                // This is set on the main thread before the worker starts, so a REGISTER that
                // arrives before connect() runs is already turned away.
                connecting = true;
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            connect();
                        } catch (Exception e) {
                            PushManager2.log(MqttService.class, 2, "连接失败！" + connected + "  " + e);
                            // On failure a retry alarm is set and connecting is cleared. The
                            // failed client is not connected, so the next REGISTER passes the
                            // check above and builds a new one.
                            PushManager2.setAlarm(MqttService.this, true);
                            connecting = false;
                        }
                    }
                }.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        disconnect();
        // Cancelling the alarm stops it from starting this service again with REGISTER.
        scheduleRegisterAlarm(false);
        unregisterReceiver(shutdownReceiver);
        PushManager2.log(MqttService.class, 2, "MqttService destroy");
        super.onDestroy();
    }

    private void disconnect() {
        // Clearing connecting lets a later REGISTER start a fresh attempt.
        connecting = false;
        if (mqttClient != null) {
            connected = false;
            synchronized (connectLock) {
                connectLock.notify();
            }
        }

        // Any failure here is ignored, including when no client was ever created, so onDestroy
        // still cancels the alarm and unregisters the receiver.
        try {
            mqttClient.disconnect();
            PushManager2.log(MqttService.class, 1, "断开连接成功！");
        } catch (MqttException e) {
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
    }

    private void scheduleRegisterAlarm(boolean on) {
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent i = new Intent("net.dravoza.push.mqtt.REGISTER");
        i.setClass(MqttService.this, MqttService.class);
        // Request code 0 and an identical intent make on and off refer to the same PendingIntent,
        // so cancel removes the alarm that was set.
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        if (on) {
            // 每六个小时注册一遍
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 21600000L, 21600000L, pi);
        } else {
            am.cancel(pi);
        }
    }

    // 连接至服务器
    private void connect() throws MqttException {
        connected = false;
        connecting = true;

        synchronized (connectLock) {
            // Each attempt builds a new client with in-memory persistence, so in-flight message
            // state does not survive the process.
            mqttClient = new MqttClient("tcp://push.example:3579", deviceToken, new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setKeepAliveInterval(300);
            options.setCleanSession(false);
            // Paho reads this value in seconds. The keep-alive of 300 above is five minutes.
            int timeout = PushPrefs.getInstance(this).getConnectionTimeout();
            PushManager2.log(MqttService.class, 1, "setConnectionTimeout=" + timeout);
            options.setConnectionTimeout(timeout);
            // The callback is set before connect so that messages arriving right after connecting
            // reach messageArrived.
            mqttClient.setCallback(this);
            // This call blocks until connected or throws. If it throws, connecting stays true
            // until the worker's catch clears it.
            mqttClient.connect(options);
            connected = true;
            connecting = false;
            PushManager2.log(MqttService.class, 1, "连接成功");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Nothing reconnects here. The next REGISTER sees the client is not connected and connects
        // again.
        PushManager2.logInfo(MqttService.class, "connection lost!");
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        PushManager2.logInfo(MqttService.class, "delivery complete!");
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        // The payload is decoded as UTF-8. An exception here propagates back to the Paho client.
        String newMessage = new String(message.getPayload(), "UTF-8");
        PushManager2.log(MqttService.class, 1, "received message :" + newMessage);
        PushManager2.receivePush(this, newMessage);
    }
}
