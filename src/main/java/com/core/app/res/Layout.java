package com.core.app.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class Layout {
    public static final int web_simple_activity = net.dravoza.business.R.layout.web_simple_activity;
}
