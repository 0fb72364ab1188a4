package com.common.widget.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class Layout {
    public static final int tab_indicator_item = net.dravoza.business.R.layout.tab_indicator_item;
}
