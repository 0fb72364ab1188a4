package com.core.app.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class Id {
    public static final int title = net.dravoza.business.R.id.title;
    public static final int webview_closebtn = net.dravoza.business.R.id.webview_closebtn;
    public static final int webview_title = net.dravoza.business.R.id.webview_title;
    public static final int webview_rightbtn = net.dravoza.business.R.id.webview_rightbtn;
    public static final int fragment_container = net.dravoza.business.R.id.fragment_container;
    public static final int title_line = net.dravoza.business.R.id.title_line;
}
