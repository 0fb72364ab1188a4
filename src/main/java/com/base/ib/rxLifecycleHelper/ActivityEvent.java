/*
 * Names seven Activity lifecycle stages as plain enum constants with no fields or methods.
 */
package com.base.ib.rxLifecycleHelper;

/**
 * Activity生命周期事件
 */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    RESTART,
    DESTROY
}
