package com.common.lib.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class Layout {
    public static final int jp_base_title = net.dravoza.business.R.layout.jp_base_title;
}
