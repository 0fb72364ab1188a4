/*
 * Checks under Robolectric the base-library behaviour the screens rest on. It covers parsing the
 * response envelope into MapBean, ContentLayout showing one layer at a time with a retry hook,
 * lifecycle-bound Rx subscriptions ending at pause, and the image picker posting picked paths and
 * then upload results on the EventBus. The last test lets AppDriver's in-process server receive
 * the upload and compares the returned address with the one that server stored.
 */
package com.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.ib.imagepicker.event.ImageCallbacks;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.ib.view.ContentLayout;

import net.dravoza.business.AppDriver;
import net.dravoza.business.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/** Rules of com.base that the screens' jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /**
     * Builds a bare HttpResponse from a status and body bytes in the platform's default charset,
     * which is all NetEngine.parseCommonParams reads here.
     */
    private static HttpRequest.HttpResponse response(int httpCode, String body) {
        HttpRequest.HttpResponse response = new HttpRequest.HttpResponse();
        response.httpCode = httpCode;
        response.data = body.getBytes();
        return response;
    }

    @Test
    public void responseEnvelopeParsesIntoMapBean() {
        // "1000" is the code this envelope counts as success; info becomes the message, and the
        // parsed body stays reachable through popJson.
        MapBean ok = NetEngine.parseCommonParams(response(200, "{\"code\":\"1000\",\"info\":\"done\",\"data\":{\"id\":7}}"));
        assertEquals(200, ok.getHttpCode());
        assertTrue(ok.isCodeSuccess());
        assertEquals("done", ok.getMsg());
        assertEquals(7, ok.popJson().optJSONObject("data").optInt("id"));

        // a body without "code" keeps only the http code
        MapBean noCode = NetEngine.parseCommonParams(response(502, "{\"info\":\"bad gateway\"}"));
        assertEquals(502, noCode.getHttpCode());
        assertEquals("", noCode.getCode());
        assertNull(noCode.popJson());
    }

    @Test
    public void contentLayoutShowsOneLayerAndRetries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentLayout layout = new ContentLayout(activity);
        View content = new View(activity);
        layout.addView(content);
        final int[] reloads = {0};
        layout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                reloads[0]++;
            }
        });
        // Layers 0 to 3 are shown in a mixed order, and for each one exactly the shown layer must
        // be attached to the layout and visible. Layer 1 is the content view added above; the
        // other layers come from getLayerView.
        for (int shown : new int[]{0, 2, 3, 1}) {
            layout.setViewLayer(shown);
            for (int layer : new int[]{0, 1, 2, 3}) {
                View view = layer == 1 ? content : layout.getLayerView(layer);
                assertEquals("layer " + layer + " while " + shown, layer == shown,
                        view.getParent() == layout && view.getVisibility() == View.VISIBLE);
            }
        }
        layout.setViewLayer(3);
        // Layer 3 holds the try-again button, and one click on it must reach onReload exactly
        // once.
        layout.getLayerView(3).findViewById(R.id.refresh_try_again).performClick();
        assertEquals(1, reloads[0]);
    }

    @Test
    public void bindUntilEventEndsTheSubscriptionAtTheEvent() {
        ActivityController<RxActivity> controller = Robolectric.buildActivity(RxActivity.class).setup();
        PublishSubject<Integer> source = PublishSubject.create();
        final List<Integer> got = new ArrayList<>();
        Subscription subscription = source.compose(controller.get().<Integer>bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer value) {
                        got.add(value);
                    }
                });
        // 1 arrives before the pause and is kept; 2 comes after it and must be dropped, with the
        // subscription already unsubscribed.
        source.onNext(1);
        controller.pause();
        source.onNext(2);
        assertEquals(Collections.singletonList(1), got);
        assertTrue(subscription.isUnsubscribed());
    }

    /** Receives the picker's result events as the picking screens do. */
    public static class PickScreen {
        /**
         * Events are kept in arrival order, and only posts under these exact tags reach the two
         * methods below.
         */
        final List<MapBean> picked = new ArrayList<>();
        final List<MapBean> uploaded = new ArrayList<>();

        @Subscriber(tag = "pickImage")
        public void getPickImage(MapBean mapBean) {
            picked.add(mapBean);
        }

        @Subscriber(tag = "pickAndUpLoadImage")
        public void getImageUpLoadResult(MapBean mapBean) {
            uploaded.add(mapBean);
        }
    }

    @Test
    public void pickedImagesArePostedThenUploadedToTheGivenUrl() throws Exception {
        AppDriver driver = new AppDriver();
        File image = File.createTempFile("pick", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        PickScreen screen = new PickScreen();
        EventBus.getDefault().register(screen);
        // These settings live on the shared ImageCallbacks instance and stay set after the test.
        // Uploads go to the given URL, no loading view is asked for, and with only-select off the
        // picked file is uploaded as well as posted.
        ImageCallbacks.getInstance().setUrl("https://upload-api.example/upload/img");
        ImageCallbacks.getInstance().setShowLoading(false);
        ImageCallbacks.getInstance().setOnlySelect(false);

        ImageCallbacks.getInstance().deliver(new ArrayList<>(Collections.singletonList(image.getPath())));
        // The upload result arrives asynchronously, so the loop waits up to 100 rounds of 50 ms,
        // about five seconds, and idles the main looper each round so that posted events get
        // delivered.
        for (int i = 0; i < 100 && screen.uploaded.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Unregistering before the asserts means a failing assert cannot leave the screen on the
        // default bus for later tests.
        EventBus.getDefault().unregister(screen);

        assertEquals(Collections.singletonList(image.getPath()), screen.picked.get(0).get("paths"));
        assertNotNull(driver.server.last("upload/img"));
        assertEquals(1, screen.uploaded.size());
        // content_default carries the server reply as a JSON string: state "1", and under key "0"
        // the address the fake server recorded for the first upload.
        JSONObject result = new JSONObject(screen.uploaded.get(0).getString("content_default"));
        assertEquals("1", result.getString("state"));
        assertEquals(driver.server.db().getJSONArray("uploads").getJSONObject(0).getString("url"), result.getString("0"));
    }
}
