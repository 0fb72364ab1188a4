/*
 * Stand-in for the unserved JPush Android SDK (cn.jpush.android): the result of a tag or alias
 * operation, handed to JPushMessageReceiver callbacks. The project only passes it on, so it
 * carries nothing; with no push service none is ever created.
 */
package cn.jpush.android.api;

public class JPushMessage {

    public int getSequence() {
        return 0;
    }

    public int getErrorCode() {
        return 0;
    }
}
