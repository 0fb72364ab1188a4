/*
 * Holds one mutable static feature switch, on by default.
 */
package com.base.ib.config;

/**
 * 功能开关标志
 */
public class FeatureFlags {

    public static boolean FEATURE_ENABLED = true;
}
