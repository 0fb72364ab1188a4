/*
 * Eager singleton entry point that forwards initialisation and the ready flag to StatistManager.
 * setReady decides whether ActionStatistics records anything at all.
 */
package com.base.ib.statist;

import android.app.Application;

/**
 * 购物端的统计入口, 交给StatistManager
 */
public class StatistAgent {
    private static final StatistAgent instance = new StatistAgent();

    public static StatistAgent getInstance() {
        return instance;
    }

    public void init(Application application) {
        StatistManager.getInstance().init(application);
    }

    public void setReady(boolean ready) {
        StatistManager.getInstance().setEnabled(ready);
    }
}
