package com.common.lib.res;

/**
 * Resource ids under the names this code uses; the values are the generated R's.
 */
public final class Color2 {
    public static final int common_grey_33 = net.dravoza.business.R.color.common_grey_33;
}
