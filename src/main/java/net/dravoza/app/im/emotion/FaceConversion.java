/*
 * Turns emotion entries into a lookup from bracketed keys to drawable names and into fixed-size
 * pages for a picker. It also rewrites message text so each known key becomes an HTML img tag
 * carrying a drawable id. One shared instance holds this state, so loadEmotions must run before
 * filterText can match anything. filterText stores its result for getFilteredText to return.
 * imageGetter turns the img sources back into drawables: a local resource, or a placeholder that
 * loads from a URL.
 */
package net.dravoza.app.im.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.app.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravoza.app.R;
import net.dravoza.app.im.model.bean.EmotionBean;
import net.dravoza.app.im.view.ImageLoadDrawable;

public class FaceConversion {
    private FaceConversion() {
    }

    private static FaceConversion instance;

    public static FaceConversion getInstance() {
        if (instance == null) {
            instance = new FaceConversion();
        }
        return instance;
    }

    /**
     * Emotions per page; buildPage then appends a delete entry, so every page holds 21 items.
     */
    private int pageSize = 20;

    private HashMap<String, String> emotionNameMap = new HashMap<>();

    /**
     * 所有的表情
     */
    private List<EmotionBean> allEmotions = new ArrayList<>();

    /**
     * 每一页表情的list
     */
    public List<List<EmotionBean>> pages = new ArrayList<>();

    /**
     * Returns null for empty source; otherwise one image span of the resource, scaled to 45 by 45
     * pixels, covers the whole text.
     */
    public SpannableString buildImageSpan(final Context context, int res, String source) {
        SpannableString spannableString;
        if (TextUtils.isEmpty(source)) {
            spannableString = null;
        } else {
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), res);
            Bitmap bitmap = Bitmap.createScaledBitmap(b, 45, 45, true);
            ImageSpan span = new ImageSpan(context, bitmap);//构建一个ImageSpan
            spannableString = new SpannableString(source);
            spannableString.setSpan(span, 0, source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private String filteredText = "";

    /**
     * Handles one bracketed token per call and recurses on the rewritten text until no token is
     * left; the img tags it inserts contain no brackets, so each pass removes a token and the
     * recursion ends.
     */
    public synchronized void filterText(String text) {
        AppLog.i("FaceConversionUtil", "filterText:" + filteredText);
        if (!TextUtils.isEmpty(text)) {
            String source = stripParagraphTags(text);
            Pattern pattern = Pattern.compile("(\\[[^]]+\\])");
            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                String key = matcher.group();
                String res = emotionNameMap.get(key);
                if (TextUtils.isEmpty(res)) {
                    // String.replace changes every occurrence, so an unknown key is dropped
                    // everywhere in one step.
                    int end = matcher.start() + key.length();
                    String target = source.substring(matcher.start(), end);
                    filterText(source.replace(target, ""));
                } else {
                    int resId = AppEngine.getApplication().getResources().getIdentifier(res, "drawable", AppEngine.getApplication().getPackageName());
                    if (resId != 0) {
                        int end = matcher.start() + key.length();
                        String target = source.substring(matcher.start(), end);
                        // The src is the numeric drawable id, which imageGetter parses back into a
                        // resource.
                        String replacement = "<img src = '" + resId + "'/>";
                        filterText(source.replace(target, replacement));
                    } else {
                        int end = matcher.start() + key.length();
                        String target = source.substring(matcher.start(), end);
                        filterText(source.replace(target, ""));
                    }
                }
            } else {
                filteredText = source;
            }
        } else {
            // Empty or null input clears the previous result.
            filteredText = "";
        }
    }

    public String getFilteredText() {
        return filteredText;
    }

    /**
     * 解析表情列表，建立表情字符到资源名的映射，并按页分组
     */
    public void loadEmotions(List<String> emotionStrList, Context context) {
        try {
            if (emotionStrList != null) {
                // Only allEmotions is cleared; emotionNameMap keeps keys from earlier loads.
                allEmotions.clear();
                for (String emotionStr : emotionStrList) {
                    // Each line is split on commas: the first part is a file name whose last
                    // extension is cut off to give the drawable name, and the second is the key
                    // filterText looks for.
                    String[] emotion = emotionStr.split(",");
                    String resName = emotion[0].substring(0, emotion[0].lastIndexOf("."));
                    // The key is mapped even when no drawable exists; filterText then gets a zero
                    // id and drops the key.
                    emotionNameMap.put(emotion[1], resName);
                    int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
                    if (resId != 0) {
                        EmotionBean bean = new EmotionBean();
                        bean.setId(resId);
                        bean.setCharacter(emotion[1]);
                        bean.setFaceName(resName);
                        allEmotions.add(bean);
                    }
                }
                // Example: 45 emotions give 45 / 20 = 2 in integer division, and 2.1 rounds up to
                // 3 pages; with no emotions, one page of blanks is still built.
                int pageCount = (int) Math.ceil(allEmotions.size() / pageSize + 0.1);
                Log.v("pageCount", "pageCount:" + pageCount);
                pages.clear();
                for (int i = 0; i < pageCount; i++) {
                    pages.add(buildPage(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String stripParagraphTags(String source) {
        source = source.replaceAll("<p>","").replaceAll("</p>","").replaceAll("<div>","").replaceAll("</div>","");
        source = source.replaceAll("<P>","").replaceAll("</P>","").replaceAll("<DIV>","").replaceAll("</DIV>","");
        return source;
    }

    /**
     * 构造指定页的表情数据，不足一页时用空表情补齐
     */
    private List<EmotionBean> buildPage(int page) {
        // Example: page 2 of 45 emotions takes indices 40 to 44, pads 15 blank entries to reach
        // 20, then adds the delete entry.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        if (endIndex > allEmotions.size()) {
            endIndex = allEmotions.size();
        }
        List<EmotionBean> list = new ArrayList<>();
        list.addAll(allEmotions.subList(startIndex, endIndex));
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                EmotionBean object = new EmotionBean();
                list.add(object);
            }
        }
        //添加删除按钮到每一页的最后一位
        if (list.size() == pageSize) {
            EmotionBean object = new EmotionBean();
            object.setId(R.mipmap.emotion_del_normal);
            list.add(object);
        }
        return list;
    }

    /**
     * Reads the emoji.txt asset as UTF-8, one entry per line, in the form loadEmotions splits; a
     * read error is logged and whatever was read before it is returned.
     */
    public List<String> readEmojiFile(Context context) {
        BufferedReader br = null;
        InputStream is = null;
        List<String> emotionList = new ArrayList<>();
        try {
            is = context.getResources().getAssets().open("emoji.txt");
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String s;
            while (null != (s = br.readLine())) {
                emotionList.add(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return emotionList;
    }


    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String key) {
            Drawable drawable = null;
            // URLs get the default picture wrapped in an ImageLoadDrawable together with the URL;
            // anything else is taken as a resource id.
            if (key.startsWith("http") || key.startsWith("https")) {
                drawable = AppEngine.getApplication().getResources()
                        .getDrawable(R.drawable.pic_default);
                drawable = new ImageLoadDrawable(AppEngine.getApplication(), drawable, key);
            } else {
                try {
                    drawable = AppEngine.getApplication().getResources().getDrawable(Integer.parseInt(key));
                }catch (Exception e){
                    drawable = AppEngine.getApplication().getResources().getDrawable(R.drawable.pic_default);
                }

                // Local images are given 20 by 20 dp bounds.
                drawable.setBounds(0, 0, AppUtils.dipToPx(20), AppUtils.dipToPx(20));
            }
            return drawable;
        }
    };

    public Html.ImageGetter getImageGetter() {
        return imageGetter;
    }
}
