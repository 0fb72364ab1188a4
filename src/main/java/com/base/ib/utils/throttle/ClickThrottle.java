/*
 * Reports whether a call comes within intervalMs of the previous one; the single static timestamp
 * resets on every call, accepted or not.
 */
package com.base.ib.utils.throttle;

public class ClickThrottle {

    private static long lastClickTime = 0;

    /**
     * @param intervalMs ms单位
     * @return 是否在间隔内
     */
    public static boolean isWithinInterval(long intervalMs) {
        boolean ifIn = System.currentTimeMillis() - lastClickTime < intervalMs;
        lastClickTime = System.currentTimeMillis();
        return ifIn;
    }
}
