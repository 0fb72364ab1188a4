package net.dravoza.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ib.imagepicker.gui.ImagePickerActivity;
import com.base.ib.imagepicker.gui.PhotoSelectDialogActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.app.pay.view.MyKeyboard;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.login.session.SellerSession;

import standin.ShopServer;

/**
 * Runs the program as the host would: starts the stand-in server and network setting, launches an
 * intent's activity, and keeps the main looper and the activities the program starts going until
 * the flow settles. The program keeps its first Application in static fields, as one process
 * does, so a test class runs one program start (surefire forks a JVM per class). Its static
 * methods are what the test classes share: finding and tapping shown views, the toasts, a result
 * handed back, the pay keyboard, the one-picture gallery, the picture an image view shows and a QR
 * code's text.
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

    /**
     * Settles until the condition holds, for work that answers on its own time (a socket's events):
     * a loaded machine may take longer than one settle. Gives up after a minute of settles.
     */
    public Activity settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            settle();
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
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in the view (a dialog's window, a row...), in view order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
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

    /** The shown view whose text is the text, or null. */
    public static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The shown view with the text that is on screen (a row of another page of a pager is not), else one scrolled away, or null. */
    public static View findOnScreen(View root, String text) {
        View view = find(root, text, true);
        return view != null ? view : find(root, text, false);
    }

    private static View find(View view, String text, boolean onScreen) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, onScreen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of the class, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown view with the text on the activity's screen, through its nearest parent that takes clicks. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with the text, through its nearest parent that takes clicks. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.isClickable() && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError(text + " not tappable in " + texts(root));
        }
        view.performClick();
    }

    /** Taps the view with the text, the one on screen first, through its nearest clickable parent, and runs the main looper. */
    public static void tapOnScreen(View root, String text) {
        View view = findOnScreen(root, text);
        if (view == null) {
            throw new AssertionError(text + " not shown in " + texts(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view with the text on the activity's screen, the one on screen first, and returns the activity on top once the program settles. */
    public Activity tapAndSettle(Activity activity, String text) {
        tapOnScreen(activity.getWindow().getDecorView(), text);
        return settle();
    }

    /** Types digits on the screen's pay password keyboard, as its keys do. */
    public static void typePayPassword(Activity activity, String digits) {
        MyKeyboard keyboard = activity.findViewById(R.id.mykeyboard);
        for (char digit : digits.toCharArray()) {
            keyboard.onKey(digit, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row that shows the text. */
    public static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A finger tap on a row of a list that takes taps through its touch listener. */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the first shown list of the activity to its last row, as a finger would, and lets the program load. */
    public void scrollToEnd(Activity activity) {
        scrollToEnd(find(activity.getWindow().getDecorView(), RecyclerView.class));
    }

    /** Scrolls the list to its last row, as a finger would, and lets the program load. */
    public void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
    }

    /** Picks the item of the latest list dialog. */
    public static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (item.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(item + " not in " + Arrays.toString(items));
    }

    /** On the photo dialog: 从相册选择, the picker's first picture, done; settles and returns the top. */
    public Activity pickFromGallery(Activity choose) {
        assertTrue(String.valueOf(choose), choose instanceof PhotoSelectDialogActivity);
        tap(choose, "从相册选择");
        Activity picker = settle();
        assertTrue(String.valueOf(picker), picker instanceof ImagePickerActivity);
        ((GridView) picker.findViewById(R.id.gridview)).getChildAt(0).performClick();
        picker.findViewById(R.id.ok_button).performClick();
        return settle();
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** The texts of the toasts shown so far, oldest first. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView()).getText().toString());
        }
        return texts;
    }

    /** Hands the finished activity's result to the activity that started it for one, as the host does. */
    public static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished + " has not finished");
        }
        for (ShadowActivity.IntentForResult request; (request = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            ComponentName started = request.intent.getComponent();
            if (started != null && started.getClassName().equals(finished.getClass().getName())) {
                shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                return;
            }
        }
        throw new AssertionError(finished + " was not started for a result");
    }

    /** Hands the result of the last opened activity back to the caller that started it for one, and runs the program on. */
    public void handBackResult(Activity caller) {
        returnResult(caller, opened().get(opened().size() - 1));
        settle();
    }

    /** The device's gallery: a green picture file of the name, which the media provider lists as its one picture and the program may read. */
    public static File galleryWithOnePicture(String name) throws IOException {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = "_data".equals(projection[i]) ? picture.getPath() : 1L;
                }
                cursor.addRow(row);
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return picture;
    }

    /** Puts a gallery app outside the program on the device, which picks an image as a content link. */
    public static void addGalleryApp() {
        ComponentName galleryApp = new ComponentName("gallery.example", "gallery.example.Pick");
        IntentFilter pickImage = new IntentFilter(Intent.ACTION_PICK);
        pickImage.addCategory(Intent.CATEGORY_DEFAULT);
        pickImage.addDataScheme("content");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(galleryApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(galleryApp, pickImage);
    }

    /** The text of the QR code in the bitmap. */
    public static String qrText(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The picture the image view shows, drawn at the view's size on white as a screen shows it, or null when it shows none. */
    public static Bitmap shown(ImageView view) {
        if (view.getDrawable() == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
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
