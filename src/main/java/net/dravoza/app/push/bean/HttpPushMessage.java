/*
 * Holds one push message read from a JSON object and keeps the raw JSON text. The constructor
 * fills every field with optString, optInt or optLong, so a missing key gives "" or 0 rather than
 * an error. The nested BgData is read from the "bgData" object. Three color getters turn the
 * stored hex strings into int color values.
 */
package net.dravoza.app.push.bean;

import com.base.app.utils.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class HttpPushMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    // 消息id
    private String push_id;
    // 分组id
    private String group_id;
    private String app_name;
    // 消息内容
    private String content;
    // 内容颜色值
    private String content_color;
    // 消息标题
    private String title;
    // 标题颜色值
    private String title_color;
    // 背景图
    private String bg_pic;
    // 背景色
    private String bg_color;
    // 消息类型
    private int msg_type;
    private int cssType;
    // 图标
    private String icon;
    private long showTime;
    // 消息过期时间
    private long expiredTime;
    private String custom_property;
    private int sound;
    // 签名
    private String sign;
    private int isshow;
    private BgData bgData;
    // 原始json字符串
    private String jsonStr;
    private int isVibrate;


    /**
     * BgData is a non-static inner class, so each instance holds a reference to its enclosing
     * HttpPushMessage. Creating one needs an outer instance, and serializing one also serializes
     * the outer message.
     */
    public class BgData implements Serializable {
        private int request_type;
        private long start_time;
        private long end_time;
        private String push_token;

        public BgData() {

        }

        /**
         * A null json, which happens when "bgData" is missing, leaves the numbers at 0 and
         * push_token null. A present object that lacks "push_token" gives "" instead.
         */
        public BgData(JSONObject json) {
            if (json != null) {
                request_type = json.optInt("request_type");
                start_time = json.optLong("start_time");
                end_time = json.optLong("end_time");
                push_token = json.optString("push_token");
            }
        }

        public int getRequest_type() {
            return request_type;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public String getPush_token() {
            return push_token;
        }

        @Override
        public String toString() {
            return "{request_type=" + request_type + ",start_time=" + start_time + ",end_time="
                    + end_time + ",push_token=" + push_token + "}";
        }
    }

    public HttpPushMessage(JSONObject json) {
        // When AppUtils.isJsonObjectNull reports the input as null, nothing is read. Every field
        // then stays null or 0, including jsonStr and bgData.
        if (!AppUtils.isJsonObjectNull(json)) {
            // The full input is kept here, including any keys that have no matching field.
            jsonStr = json.toString();
            push_id = json.optString("push_id");
            group_id = json.optString("group_id");
            app_name = json.optString("app_name");
            content = json.optString("content");
            content_color = json.optString("content_color");
            title = json.optString("title");
            title_color = json.optString("title_color");
            bg_pic = json.optString("bg_pic");
            bg_color = json.optString("bg_color");
            msg_type = json.optInt("msg_type");
            cssType = json.optInt("cssType");
            icon = json.optString("icon");
            showTime = json.optLong("showTime");
            expiredTime = json.optLong("expiredTime");
            custom_property = json.optString("custom_property");
            sound = json.optInt("sound");
            sign = json.optString("sign");
            // The JSON key is "isShow" in camel case, although the field is all lower case.
            isshow = json.optInt("isShow");
            // This always creates a BgData, even when "bgData" is missing, so after a normal parse
            // the field is non-null.
            bgData = new BgData(json.optJSONObject("bgData"));
            isVibrate = json.optInt("isVibrate");
        }
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_color() {
        return content_color;
    }

    public void setContent_color(String content_color) {
        this.content_color = content_color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    /**
     * The hex text has any "#" removed and is parsed as base 16, then 0x1000000 is subtracted so
     * six-digit RGB becomes an opaque ARGB int. For "#FF0000", 0xFF0000 is 16711680, minus
     * 16777216 gives -65536, which is 0xFFFF0000. An eight-digit value such as "FFFF0000" is too
     * large for parseInt and returns 0. A null or empty string also returns 0.
     */
    public int getIntContent_color() {
        int color = 0;
        try {
            color = Integer.parseInt(content_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
        }
        return color;
    }

    /**
     * Uses the same conversion as getIntContent_color, applied to title_color; null, empty or
     * out-of-range text gives 0.
     */
    public int getIntTitle_color() {
        int color = 0;
        try {
            color = Integer.parseInt(title_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
        }
        return color;
    }

    public String getBg_pic() {
        return bg_pic;
    }

    public void setBg_pic(String bg_pic) {
        this.bg_pic = bg_pic;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    /**
     * Uses the same conversion as getIntContent_color, applied to bg_color; a bad value gives 0,
     * not an exception.
     */
    public int getIntBg_color() {
        int color = 0;
        try {
            color = Integer.parseInt(bg_color.replace("#", ""), 16) - 0x1000000;
        } catch (Exception e) {
        }
        return color;
    }


    public int getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public int getCssType() {
        return cssType;
    }

    public void setCssType(int cssType) {
        this.cssType = cssType;
    }

    public String getCustom_property() {
        return custom_property;
    }

    public void setCustom_property(String custom_property) {
        this.custom_property = custom_property;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getIsshow() {
        return isshow;
    }

    public void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    /**
     * Creates an empty BgData on first access when none exists, for example after a skipped parse
     * or setBgData(null). This means callers never get null.
     */
    public BgData getBgData() {
        if (bgData == null) {
            bgData = new BgData();
        }
        return bgData;
    }

    public void setBgData(BgData bgData) {
        this.bgData = bgData;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public int getIsVibrate() {
        return isVibrate;
    }


}
