/*
 * Holds attribution values for the current and the previous report in a singleton with public
 * fields. setData and setDataFlagged fill either the current triple of channel, campaign and
 * content or the last triple, chosen by the boolean, and parseSource derives source from a URL.
 * Getters replace a null field with an empty string and store it, so callers never receive null
 * through them. clearData resets all seven fields to empty.
 */
package com.base.app.utils;

import android.net.Uri;
import android.text.TextUtils;

public class TrackingData {
    private static TrackingData instance = null;

    public String channel = ""; // 渠道
    public String campaign = ""; // 具体投放位置
    public String content = ""; // 本次上报 细分标签
    public String lastChannel = ""; // 上次 渠道
    public String lastCampaign = ""; // 上次 具体投放位置
    public String lastContent = ""; // 上次 细分标签
    public String source = "";

    public static TrackingData getInstance() {
        if (instance == null) {
            instance = new TrackingData();
        }
        return instance;
    }

    public TrackingData() {
    }

    public void setData(boolean isCurrent, String channel, String campaign) {
        // Content is set to empty, so a plain setData clears any earlier flag in the chosen
        // triple.
        setDataFlagged(isCurrent, channel, campaign, "");
    }

    public void setDataFlagged(boolean isCurrent, String channel, String campaign, String flag) {
        if (isCurrent) {
            this.channel = channel;
            this.campaign = campaign;
            this.content = flag;
        } else {
            this.lastChannel = channel;
            this.lastCampaign = campaign;
            this.lastContent = flag;
        }
    }

    public String getChannel() {
        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCampaign() {
        if (campaign == null) {
            campaign = "";
        }
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getContent() {
        if (content == null) {
            content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastChannel() {
        if (lastChannel == null) {
            lastChannel = "";
        }

        return lastChannel;
    }

    public String getLastCampaign() {
        if (lastCampaign == null) {
            lastCampaign = "";
        }

        return lastCampaign;
    }

    public String getLastContent() {
        if (lastContent == null) {
            lastContent = "";
        }
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public String getSource() {
        if (source == null) {
            source = "";
        }
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 解析url中source参数
     */
    public void parseSource(String url, String flag) {
        Uri uri = Uri.parse(url);
        // Null when the URL has no source parameter; getSource later turns that into an empty
        // string.
        this.source = uri.getQueryParameter("source");
        // With flag "push" and source "ad" the result is "push=ad", and with no source it is just
        // "push". An empty flag leaves the raw parameter as it is.
        if (!TextUtils.isEmpty(flag)) {
            if (!TextUtils.isEmpty(source)) {
                this.source = flag + "=" + source;
            } else {
                this.source = flag;
            }
        }
    }

    public void clearData() {
        channel = "";
        campaign = "";
        content = "";

        lastContent = "";
        lastChannel = "";
        lastCampaign = "";

        source = "";
    }
}
