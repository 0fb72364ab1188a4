/*
 * Drives the seller's customer-service chat through the app and a ChatServer: opening it from the
 * mine tab, the greeting and queue texts, sending text with an emoji, loading earlier messages by
 * pulling the list down, and the failure text when the chat server is down. Each test builds its
 * own AppDriver and starts a ChatServer on the driver's server, and stopChat stops it after every
 * test.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.base.ib.view.PullToRefreshLayout;

import net.dravoza.app.im.gui.IMActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import standin.ChatServer;

/** The customer-service chat the seller opens from the mine tab, over socket.io to the chat stand-in. */
@RunWith(ProcessPerTest.class)
public class SellerChatTest {

    private final AppDriver driver = new AppDriver();
    /**
     * Field initializers run in order, so driver already exists here and the chat server is bound
     * to its server.
     */
    private final ChatServer chat = ChatServer.start(driver.server);

    @After
    public void stopChat() {
        chat.stop();
    }

    /** Starts the program with the seed seller signed in and taps the mine tab's chat entry. */
    private Activity openChat() {
        // Signing in before launch starts the program with the seed seller's session.
        driver.signInSeller();
        Activity main = driver.launch(AppDriver.launcher());
        AppDriver.tap(main, "我的");
        // The tab switch must finish before 联系客服 can be found and tapped.
        driver.settle();
        AppDriver.tap(main, "联系客服");
        Activity im = driver.settle();
        assertTrue(im instanceof IMActivity);
        return im;
    }

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void chatGreetsQueuesAndAnswersAMessageWithEmoji() {
        Activity im = openChat();
        // The agent's greeting arrives over the socket after the screen opens, so a single settle
        // may be too early; this waits until its text is shown.
        driver.settleUntil(() -> AppDriver.texts(im).contains("客服小D为您服务"));
        List<String> texts = AppDriver.texts(im);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("联系客服",
                "您好，Dravoza小店！我是客服助手，请问有什么可以帮您？", "您前面还有0位访客，预计等待不到1分钟，请耐心等候", "客服小D为您服务")));

        EditText input = (EditText) im.findViewById(R.id.message_input);
        input.setText("这单什么时候发货");
        // Moves the cursor to the end so the emoji chosen below goes after the typed text, not
        // before it.
        input.setSelection(input.length());
        // Opens the emoji panel, and the settle lets the face grid fill before its first item is
        // clicked.
        im.findViewById(R.id.show_motion).performClick();
        driver.settle();
        GridView faces = (GridView) im.findViewById(R.id.chart_face_gv);
        faces.performItemClick(null, 0, 0);
        im.findViewById(R.id.im_msg_send).performClick();
        driver.settleUntil(() -> AppDriver.texts(im).contains("您好，关于您说的「这单什么时候发货\uFFFC」，我这就为您查看处理。"));

        JSONArray history = driver.server.db().getJSONObject("chat").getJSONArray("history");
        assertEquals("这单什么时候发货[微笑]", history.getJSONObject(history.size() - 2).getString("msgContent"));
        texts = AppDriver.texts(im);
        assertTrue(texts.toString(), texts.contains("这单什么时候发货\uFFFC"));
        // The sending indicator must be hidden once the message has gone out.
        assertEquals(View.GONE, im.findViewById(R.id.sendingImageView).getVisibility());
        assertTrue(texts.toString(), texts.contains("您好，关于您说的「这单什么时候发货\uFFFC」，我这就为您查看处理。"));

        // pulling the list down shows the messages from before this conversation above its greeting, none repeated
        PullToRefreshLayout pull = (PullToRefreshLayout) im.findViewById(R.id.mPullToRefreshLayout);
        // Dragging by the full layout height and releasing pulls far enough to start the refresh.
        pull.onDrag(pull.getHeight());
        pull.onRelease(pull.getHeight());
        driver.settle();
        // The first history request carries an empty t_min, because nothing older has been loaded
        // yet.
        assertEquals("", driver.server.last("chat/loadHisMsgs").get("t_min"));
        texts = AppDriver.texts(im);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("提现多久到账？", "您好，提现1-3个工作日到账。")));
        // The index check requires the last old answer to sit directly above the greeting, so old
        // messages come before this conversation and none is repeated between them.
        assertEquals(texts.toString(), texts.indexOf("您好，提现1-3个工作日到账。") + 1, texts.indexOf("您好，Dravoza小店！我是客服助手，请问有什么可以帮您？"));
    }

    @Test
    public void chatServerDownShowsTheConnectionFailure() {
        // Stopping the server before the chat opens makes its connection fail.
        chat.stop();
        Activity im = openChat();
        assertTrue(AppDriver.texts(im).toString(), AppDriver.texts(im).contains("在线客服链接失败，请稍后再试"));
    }
}
