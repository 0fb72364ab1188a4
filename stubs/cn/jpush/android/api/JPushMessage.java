/*
 * Stand-in for the unserved JPush Android SDK (cn.jpush.android): the result of a tag or alias
 * operation, handed to JPushMessageReceiver callbacks: its sequence and error code (0: done).
 */
package cn.jpush.android.api;

public class JPushMessage {
    private final int sequence;
    private final int errorCode;

    public JPushMessage(int sequence, int errorCode) {
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
