/*
 * Serializable holder for the server's statistics policy: a type flag and an exposure retention
 * time that defaults to 1440. StatistSettings copies both into preferences.
 */
package com.base.ib.statist.bean;

import java.io.Serializable;

/**
 * 统计策略(初始化接口config.policy): type为0时不定时发送, exposure_gctime为曝光数据保留时长(分钟)
 */
public class Policy implements Serializable {
    private int type;
    private long exposure_gctime = 1440;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getExposure_gctime() {
        return exposure_gctime;
    }

    public void setExposure_gctime(long exposure_gctime) {
        this.exposure_gctime = exposure_gctime;
    }
}
