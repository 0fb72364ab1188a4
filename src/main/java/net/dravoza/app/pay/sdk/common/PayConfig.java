package net.dravoza.app.pay.sdk.common;

import net.dravoza.app.share.launcher.WxShareManager;

/**
 * Payment constants: the WeChat app id the pay requests are registered under (the same app as
 * sharing and login).
 */
public class PayConfig {
    public static final String WX_APP_ID = WxShareManager.getAppId();
}
