/*
 * Stand-in for the unserved Xiaomi push SDK (com.xiaomi.mipush.sdk): the result of a command
 * such as registration. The app's receiver only logs it; with no push service none is created.
 */
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {

    @Override
    public String toString() {
        return "MiPushCommandMessage{}";
    }
}
