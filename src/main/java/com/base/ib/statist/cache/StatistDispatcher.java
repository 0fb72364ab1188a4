/*
 * Reports statistics as switched on whenever the saved policy type is non-zero. The key argument
 * is ignored.
 */
package com.base.ib.statist.cache;

import com.base.app.AppEngine;
import com.base.ib.statist.StatistSettings;

/**
 * 统计开关: 服务端策略type不为0时开启
 */
public class StatistDispatcher {

    public static boolean isSwitchOn(String key) {
        return StatistSettings.getInstance(AppEngine.getApplication()).getPolicy_type() != 0;
    }
}
