package com.common.widget.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class Id {
    public static final int tab_indicator_text = net.dravoza.business.R.id.tab_indicator_text;
    public static final int tab_indicator_pic_only = net.dravoza.business.R.id.tab_indicator_pic_only;
    public static final int tab_indicator_ll = net.dravoza.business.R.id.tab_indicator_ll;
    public static final int tab_indicator_pic = net.dravoza.business.R.id.tab_indicator_pic;
    public static final int tab_indicator_pic_text = net.dravoza.business.R.id.tab_indicator_pic_text;
}
