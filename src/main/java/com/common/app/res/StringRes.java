package com.common.app.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class StringRes {
    public static final int app_name = net.dravoza.business.R.string.app_name;
}
