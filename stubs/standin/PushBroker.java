package standin;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the app's own push server ({@code tcp://push.example:3579}), which can't be had: an
 * MQTT broker (Moquette) in-process on port 3579 of this run's loopback address for push.example
 * (see {@link ShopNetwork}), so parallel test forks don't collide. The push server keeps a session
 * for each device it knows, subscribed to the device's own topic (its push token): {@link #enroll}
 * makes that session as the device's client id, and the app's MqttService, which connects under
 * that id without a clean session, gets what {@link #publish} sends to its token. Started by the
 * tests (one broker at a time on the port: stop it at the end).
 */
public final class PushBroker {
    public static final int PORT = 3579;

    private final Server server = new Server();

    private PushBroker() {
    }

    public static PushBroker start() throws IOException {
        Properties config = new Properties();
        config.setProperty("host", ShopNetwork.loopback());
        config.setProperty("port", String.valueOf(PORT));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        PushBroker broker = new PushBroker();
        broker.server.startServer(config);
        return broker;
    }

    /** Keeps a session for the device, subscribed to its token, as the push server has for each device it knows. */
    public void enroll(String token) throws MqttException {
        MqttClient device = new MqttClient("tcp://" + ShopNetwork.loopback() + ":" + PORT, token, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(false);
        device.connect(options);
        device.subscribe(token, 1);
        device.disconnect();
        device.close();
    }

    /** Sends a push message (the JSON the app reads) to the device with that token; kept for it while it is away. */
    public void publish(String token, String message) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(token).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(message, StandardCharsets.UTF_8)).build(), "push-server");
    }

    /** The client ids connected now. */
    public List<String> connected() {
        List<String> ids = new ArrayList<>();
        for (ClientDescriptor client : server.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    public void stop() {
        server.stopServer();
    }
}
