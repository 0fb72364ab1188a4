package net.dravoza.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.login.session.SellerSession;

import standin.ShopServer;

/**
 * Runs the program as the host would: starts the stand-in server and network setting, launches an
 * intent's activity, and keeps the main looper and the activities the program starts going until
 * the flow settles. The program keeps its first Application in static fields, as one process
 * does, so a test class runs one program start (surefire forks a JVM per class).
 */
public final class AppDriver {
    public final ShopServer server = ShopServer.start();

    /** A fresh device: no seller is kept from an earlier test (the session is a process-wide singleton). */
    public AppDriver() {
        SellerSession.getInstance(RuntimeEnvironment.getApplication()).clear();
    }
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Keeps the stand-in's first seller signed in, as a login before this start would have. */
    public void signInSeller() {
        SellerSession.getInstance(RuntimeEnvironment.getApplication())
                .saveSellerInfo(server.db().getJSONArray("sellers").getJSONObject(0).toJavaObject(SellerInfo.class));
    }

    /** Keeps the stand-in's first shopper signed in on the shopping screens. */
    public void signInShopper() {
        UserStorage.getInstance(RuntimeEnvironment.getApplication())
                .saveUser(server.db().getJSONArray("users").getJSONObject(0).toJavaObject(UserBean.class));
    }

    /** Opens a link as the host does: a VIEW intent to the activity that takes its scheme. */
    public Activity view(String link) {
        return launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Intents the program started that no activity of the program takes (a browser, another app...). */
    public final List<Intent> outside = new ArrayList<>();

    /** Launches the activity that the intent resolves to in the manifest. */
    public Activity launch(Intent intent) {
        open(intent);
        return settle();
    }

    /** The launcher intent of the manifest. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Runs the main looper (its clock included) while background work answers, opening the
     * activities the program starts, until no new activity has started for a while (two seconds
     * of real time, eight on the looper's clock); returns the activity on top.
     */
    public Activity settle() {
        for (int quiet = 0, round = 0; quiet < 40 && round < 600; round++, quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Robolectric hands the started intents back last first: opened in the order they were started.
            List<Intent> next = new ArrayList<>();
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                next.add(0, intent);
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
                for (Intent intent; (intent = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
                    next.add(0, intent);
                }
            }
            for (Intent intent : next) {
                open(intent);
                quiet = 0;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return top();
    }

    /** Every activity opened so far, in order. */
    public List<Activity> opened() {
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> c : started) {
            activities.add(c.get());
        }
        return activities;
    }

    /** The last started activity that is not finishing. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                outside.add(intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            outside.add(intent);
            return;
        }
        started.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** The texts shown on the activity's screen, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file and returns the file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
