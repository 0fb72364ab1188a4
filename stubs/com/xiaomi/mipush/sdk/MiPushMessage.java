/*
 * Stand-in for the unserved Xiaomi push SDK (com.xiaomi.mipush.sdk): a received push message
 * with the getters the app's receiver reads. With no push service none is ever created; an
 * instance made by hand has null fields and an empty extra map.
 */
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {

    private String title;
    private String description;
    private String content;
    private final Map<String, String> extra = new HashMap<String, String>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description
                + ", content=" + content + ", extra=" + extra + "}";
    }
}
