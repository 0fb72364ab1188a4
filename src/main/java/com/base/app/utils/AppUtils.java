/*
 * Static helpers for parsing numbers and colors, reading screen metrics, building app and device
 * identifiers, formatting strings, showing or hiding the soft keyboard and wrapping string
 * encryption. Most helpers read resources or system services from the application returned by
 * AppEngine.getApplication(), so that application must be ready before they are called. Most
 * failures are swallowed and turned into defaults such as 0, opaque white, null, false or an empty
 * string. The highlight helpers depend on each other: buildHighlightedText gets span ranges from
 * parseHighlightRanges and then strips the same markers, so those ranges index into the stripped
 * text.
 */
package com.base.app.utils;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.StatistManager;
import com.common.app.res.R;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Returns 0 instead of throwing for null, empty or unparsable text, including "12a" and
     * out-of-range values such as "99999999999".
     */
    public static int parseInt(String text){
        int i = 0;
        try {
            if (!TextUtils.isEmpty(text)){
                i = Integer.parseInt(text);
            }
        }catch (Exception e){
            i = 0;
        }
        return i;
    }

    /**
     * A 0x prefix is rewritten into an opaque #AARRGGBB form, e.g. "0x336699" becomes "#ff336699";
     * color must not be null because startsWith is called on it directly.
     */
    public static int parseHexColor(String color){
        if (color.startsWith("0x")){
            return parseColor(color.replace("0x", "#ff"));
        }else {
            return parseColor(color);
        }
    }

    public static int parseColor(String color){
        // Opaque white is what comes back when Color.parseColor rejects the string.
        int i = 0xffffffff;
        try {
            i = Color.parseColor(color);
        }catch (Exception e){

        }
        return i;
    }

    /**
     * <p>Checks if a list is null or empty.</p>
     *
     * @param list  the List to check
     * @return <code>true</code> if the List is null or empty
     */
    public static <T> boolean isListEmpty(List<T> list) {
        return (list == null || list.isEmpty());
    }

    public static boolean isJsonObjectNull(JSONObject json){
        return json == null;
    }

    public static boolean isJsonArrayEmpty(JSONArray json){
        return json == null || json.length() == 0;
    }

    /**
     * 判断网络连接是否并存在
     *
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppEngine.getApplication().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        try {
            // Any exception from the connectivity service is reported as no network.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return (info != null && info.isAvailable());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测外部存储器
     *
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the shorter screen side in pixels whatever the orientation, e.g. 1080 for both
     * 1080x1920 and 1920x1080; getHeight returns the longer side.
     */
    public static int getWidth(){
        DisplayMetrics metrics = AppEngine.getApplication().getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
    }

    public static int getHeight(){
        DisplayMetrics metrics = AppEngine.getApplication().getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * Longer side first, e.g. "1920x1080".
     */
    public static String getScreenSize(){
        return getHeight() + "x" + getWidth();
    }

    public static int dipToPx(float dip){
        Resources r = AppEngine.getApplication().getResources();
        // The cast truncates rather than rounds: 10 dp at density 2.75 is 27.5 and returns 27.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, r.getDisplayMetrics() );
    }

    @TargetApi(9)
    public static void disableOverScroll(AbsListView view){
        // setOverScrollMode exists only from API level 9, so older releases are skipped, and a
        // null view is ignored.
        if (Build.VERSION.SDK_INT > 8) {
            if (view != null){
                view.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
            }
        }
    }

    @TargetApi(9)
    public static void disableOverScroll(ScrollView view){
        if (Build.VERSION.SDK_INT > 8) {
            if (view != null){
                view.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
            }
        }
    }

    /**
     * MD5
     */

    public static String md5(final String str) {

        // Stays null when hashing fails, including when str is null, because the
        // NullPointerException from getBytes is caught below.
        String result = null;

        try {

            MessageDigest md5 = MessageDigest.getInstance("MD5");

            md5.reset();

            // getBytes uses the platform default charset, so non-ASCII input only hashes the same
            // where that charset is the same.
            md5.update(str.getBytes());

            byte[] b = md5.digest();

            result = toHexString(b);

        } catch (Exception e) {

        }

        return result;

    }



    /**
     * Writes each byte as two lowercase hex digits, so an MD5 digest becomes 32 characters.
     */
    private static String toHexString(final byte[] b) {

        final StringBuilder builder = new StringBuilder(); // 高效存储字符串



        for (final byte aB : b) {

            // Masking with 0xFF maps a negative byte into 0 to 255, e.g. -1 becomes 255 and prints
            // as ff.
            int value = aB & 0xFF; // 转化为整数

            if (value < 16)

                builder.append("0"); // 如果值小于16*1，则补零

            builder.append(Integer.toHexString(value)); // 转化为十六进制字符串

        }



        return builder.toString();

    }

    public static String getVersionName() {
        return AppConfig.VERSION_NAME;
    }

    public static String getAppName(){
        return AppEngine.getApplication().getResources().getText(R.string.app_name).toString();
    }

    public static int getVersionCode(){
        return AppConfig.VERSION_CODE;
    }

    public static String getChannel() {
        return DeviceInfo.getValue(DeviceInfo.KEY_CHANNEL);
    }

    public static String getAppId() {
        return AppConfig.CHANNEL_CODE;
    }

    public static String getDeviceType(){
        // A device type of 1 from DeviceUtil is reported as "AndroidPad"; any other value as
        // "Android".
        return (DeviceUtil.getInstance(AppEngine.getApplication()).getDeviceType() == 1 ? "AndroidPad" : "Android");
    }

    /**
     * Uses the last character's UTF-16 code, not its digit value, and keeps that code's last
     * decimal digit: for "ab7" the char '7' has code 55, so the result is "5". Null or empty input
     * yields "0".
     */
    public static String getCheckDigit(String abAttr){
        int value = 0;
        if (!TextUtils.isEmpty(abAttr)) {
            char[] temp = abAttr.toCharArray();
            char last = temp[temp.length - 1];
            value = Integer.valueOf(last);
            AppLog.info("Utils", "AbAttr [" + abAttr + "]" + last + ">>" + value);
        }
        return String.valueOf(value % 10);
    }

    /**
     * Builds appId + "_" + token. Token type 1 always uses the statistics device id; otherwise the
     * first of the cu token and vip token that is neither empty nor "0" is used, with the device
     * id as the last fallback.
     */
    public static String getDeviceToken(Context context) {
        String channel = getAppId();
        String push_token;
        if (1 == PushPrefs.getInstance(context).getPushTokenType()) {
            push_token = channel + "_" + StatistManager.getInstance().getDeviceId();
        } else {
            String cu_token = DeviceUtil2.getInstance().getCuToken();
            String vip_token = DeviceUtil2.getInstance().getVipToken();
            if (!TextUtils.isEmpty(cu_token) && !"0".equals(cu_token)) {
                push_token = channel + "_" + cu_token;
            } else if (!TextUtils.isEmpty(vip_token) && !"0".equals(vip_token)) {
                push_token = channel + "_" + vip_token;
            } else {
                push_token = channel + "_" + StatistManager.getInstance().getDeviceId();
            }
        }
        return push_token;
    }

    public static boolean isPackageInstalled(String packagename){

        PackageInfo packageInfo=null;
        try{

            // getPackageInfo throws when the package is absent, which leaves packageInfo null and
            // makes the result false.
            packageInfo=AppEngine.getApplication().getPackageManager().getPackageInfo(
                    packagename, 0);
        }catch(Exception e){

        }

        if(packageInfo==null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Six fields joined by ';': app id, version name, OS version, device type, device model and
     * channel.
     */
    public static String getCustomUserAgent(){
        return getAppId()+';'+getVersionName()+';'+DeviceUtil2.getInstance().getOsVersion()
                +';'+getDeviceType() + ';' + DeviceUtil2.getInstance().getDeviceModel() + ';' + DeviceInfo.getValue(DeviceInfo.KEY_CHANNEL);
    }

    public static String joinWithTimestamp(String key, String value){
        // E.g. key "a" and value "b" give "a,b," followed by the current milliseconds since the
        // epoch.
        return key + "," + value + "," + System.currentTimeMillis();
    }

    public static String getUserType(Context context){
        PushPrefs prefs = PushPrefs.getInstance(context);
        // Returns the stored push channels when push notifications are enabled, otherwise the
        // fixed value "2".
        return prefs.isPushNotificationEnabled() ? prefs.getPushChannels() : "2";
    }

    /**
     * Converts full-width forms to ASCII: U+3000 becomes a space and U+FF01 to U+FF5E shift down
     * by 0xFEE0, e.g. U+FF21 becomes 'A' (U+0041); other characters are kept, and null or empty
     * input gives "".
     */
    public static String toHalfWidth(String text){
        if (TextUtils.isEmpty(text)) return "";
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i){
            if (chars[i] == (char)0x3000) {
                chars[i] = (char)0x0020;
            }else if (chars[i] > (char)0xFF00 && chars[i] < (char)0xFF5f){
                chars[i] = (char)(chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    public static void callPhone(Context context, String phone){
        if (TextUtils.isEmpty(phone)){
            // An empty or null number falls back to a fixed default number.
            phone = "4000000000";
        }
        if (phone.startsWith("mailto:") || phone.startsWith("geo:")){
            // Keeps only the text between the first and second colon, e.g. "geo:123" becomes
            // "123".
            phone = phone.split(":")[1];
        }
        Uri uri = null;
        if (phone.startsWith("tel:")){
            uri = Uri.parse(phone);
        }else {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            uri = Uri.parse("tel:" + phone);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            // The new-task flag lets a non-Activity context start the dialer; a device without a
            // dialer is silently ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (ActivityNotFoundException e){}
    }

    public static String maskPhoneNumber(String phone){
        // Only 11-character numbers are masked, e.g. "13812345678" becomes "138****5678"; null and
        // other lengths come back unchanged.
        if (phone != null && phone.toCharArray().length == 11){
            return phone.substring(0,3)+"****"+phone.substring(7);
        }else {
            return phone;
        }
    }

    /**
     * 该方法根据字符串里面的标记, 切割字符串, 并设置文本中需要高亮的地方
     */
    public static SpannableString buildHighlightedText(Context context, String origin_text) {
        // Ranges are computed on the marked text, but parseHighlightRanges deletes each marker as
        // it goes, so its offsets match the stripped string built next.
        final List<SpanRange> ranges = parseHighlightRanges(origin_text);

        String highlight = origin_text.replaceAll("\\|\\|\\|", "");
        highlight = highlight.replaceAll("\\*", "");

        final SpannableString spanText = new SpannableString(highlight);
        if (ranges != null && ranges.size() > 0) {
            for (int i = 0; i < ranges.size(); i++) {
                final SpanRange range = ranges.get(i);
                // Starred segments get the app color; the unhighlighted prefix before ||| gets
                // dark grey.
                if (range.highlighted) {
                    spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_app)),
                            range.start,
                            range.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_grey_33)),
                            range.start,
                            range.end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spanText;
    }

    /**
     * 解析按规则拼接的原始高亮字符串
     */
    public static List<SpanRange> parseHighlightRanges(String text) {
        // Text before ||| forms an unhighlighted prefix and each pair of * encloses a highlighted
        // run; each range is [start, end) in the string with all markers removed.
        final List<SpanRange> ranges = new ArrayList<SpanRange>();

        //判断是否有C关键字, 如果存在, 则其前面的部分使用默认颜色
        if (text.contains("|||")) {
            // The prefix is measured before ||| is removed, so it covers exactly the characters in
            // front of it.
            final int index = text.indexOf("|||");
            final SpanRange cSpanRange = new SpanRange(0, index);
            cSpanRange.setHighlighted(false);
            ranges.add(cSpanRange);
            //去除关键字
            text = text.replaceAll("\\|\\|\\|", "");
        }

        //处理高亮的关键字
        int start = -1;
        // end doubles as the next search start: once a star is deleted, the character after it
        // moves into that index.
        int end = 0;
        int length = 0;
        String remain_text = text;
        // E.g. "ab*cd*ef": the star at 2 opens and is deleted, giving "abcd*ef"; the next star is
        // found at 4 and closes, so the range is 2 to 4, which is "cd" in "abcdef".
        while (text.contains("*")) {
            end = remain_text.indexOf("*", end);
            // An even count means an opening star and an odd count a closing one; only a completed
            // pair adds a range.
            if (length % 2 == 0) {
                start = end;
            } else {
                if (start != -1 && end != -1) {
                    ranges.add(new SpanRange(start, end));
                }
            }
            length++;
            //切掉当前start
            remain_text = remain_text.replaceFirst("\\*", "");
            // the rest after the removed marker decides whether another marker follows
            text = remain_text.substring(Math.min(end + 1, remain_text.length()), remain_text.length());
        }

        return ranges;
    }

    /**
     * A half-open character range [start, end) in the marker-free text; it is highlighted by
     * default, and only the ||| prefix range is set to false.
     */
    static class SpanRange {
        public boolean highlighted = true;
        public int start;
        public int end;

        SpanRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }
    }

    /**
     * 获取随机字符串
     * @param length
     */
    public static String randomAlphanumeric(int length) {
        // Draws from 36 symbols, lowercase letters and digits; a length of 0 or less returns an
        // empty string.
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String getAppPackageName(){
        // Null is returned if the application lookup throws.
        String packageName = null;
        try {
            packageName = AppEngine.getApplication().getPackageName();
        }catch (Exception e){

        }
        return packageName;
    }


    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name; 0 is returned when no
        // such resource id exists.
        int resourceId = AppEngine.getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = AppEngine.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Walks up the view hierarchy starting with Parent itself and returns the first instance of
     * parentType, or null once it passes the root.
     */
    public static ViewParent findParentOfType(ViewParent Parent, Class<?> parentType) {
        if (Parent == null) {
            return null;
        }
        if (parentType.isInstance(Parent)) {
            return Parent;
        }
        return findParentOfType(Parent.getParent(), parentType);
    }

    /**
     * 根据正则表达式获取（）之间的内容
     */
    public static String extractBracketContent(String sourceString){
        String result = "";
        if (!TextUtils.isEmpty(sourceString)){
            String string = sourceString;
            // The lookbehind and lookahead exclude the parentheses, and .+? stops at the first ),
            // so "a(bc)d(e)" yields "bc", while "()" has no match and gives "".
            Pattern pattern = Pattern.compile("(?<=\\()(.+?)(?=\\))");
            Matcher matcher = pattern.matcher(string);
            if (matcher.find()){
                result = matcher.group();
            }
        }
        return result;
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public static void showKeyboard(final View view) {
        if (view != null) {
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // thread that has one, normally the main thread; the show request runs 200 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                }
            }, 200);
        }
    }

    public static String encryptString(String value) {
        String result = "";
        try {
            // The key is the MD5 hex string of gY()'s result; any failure is printed and leaves
            // "".
            result = CryptoUtils.encrypt(value, AppUtils.md5(JuanpiJni.gY()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decryptString(String value) {
        // Empty input returns "" without attempting decryption, and failures also give "".
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String result = "";
        try {
            result = CryptoUtils.decrypt(value, AppUtils.md5(JuanpiJni.gY()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    public static void copyToClipboard(String content, boolean isCopied){
        ClipboardManager clip = (ClipboardManager) AppEngine.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // content is trimmed before copying and must not be null; the confirmation toast appears
        // only when isCopied is true.
        clip.setText(content.trim());
        if (isCopied){
            ToastUtils.showToast("复制成功");
        }
    }

    /** Closes the stream if there is one, ignoring a failure to close it. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
