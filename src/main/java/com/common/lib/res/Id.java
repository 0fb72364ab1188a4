package com.common.lib.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class Id {
    public static final int head_top_icon = net.dravoza.business.R.id.head_top_icon;
    public static final int head_arrowImageView = net.dravoza.business.R.id.head_arrowImageView;
    public static final int head_progressBar = net.dravoza.business.R.id.head_progressBar;
    public static final int head_tipsTextView = net.dravoza.business.R.id.head_tipsTextView;
    public static final int jp_goodsinfo_titleLy = net.dravoza.business.R.id.jp_goodsinfo_titleLy;
    public static final int jp_title_back = net.dravoza.business.R.id.jp_title_back;
    public static final int custom_left_container = net.dravoza.business.R.id.custom_left_container;
    public static final int custom_container = net.dravoza.business.R.id.custom_container;
    public static final int right_btn_container = net.dravoza.business.R.id.right_btn_container;
    public static final int jp_title_text = net.dravoza.business.R.id.jp_title_text;
    public static final int iv_right = net.dravoza.business.R.id.iv_right;
    public static final int tv_right = net.dravoza.business.R.id.tv_right;
    public static final int lineView = net.dravoza.business.R.id.lineView;
}
