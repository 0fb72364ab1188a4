/*
 * Names ten Fragment lifecycle stages, from ATTACH to DETACH, as plain enum constants with no
 * fields.
 */
package com.base.ib.rxLifecycleHelper;

/**
 * Fragment生命周期事件
 */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
