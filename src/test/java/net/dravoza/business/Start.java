package net.dravoza.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.ChatServer;

/**
 * The start: runs the program under Robolectric against the stand-in server, from the launcher
 * or from a link given as -Dlink=..., and prints the activity on top, its texts and a screenshot.
 * -Dsignin=seller (or shopper, or seller,shopper) keeps the seed seller or shopper signed in, as an
 * earlier login would have; the stand-in chat server runs beside the shop's.
 * Left out of the plain test run; started with
 * {@code mvn -q test -Dtest=Start [-Dsignin=seller] [-Dlink=business://jump?type=8]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        ChatServer.start(driver.server);
        String signIn = System.getProperty("signin", "");
        if (signIn.contains("seller")) {
            driver.signInSeller();
        }
        if (signIn.contains("shopper")) {
            driver.signInShopper();
        }
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? AppDriver.launcher() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity top = driver.launch(intent);
        System.out.println("activity on top: " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) {
            System.out.println("texts: " + AppDriver.texts(top));
            File png = AppDriver.screenshot(top, new File("target/start.png").getAbsoluteFile());
            System.out.println("screenshot: " + png);
        }
    }
}
