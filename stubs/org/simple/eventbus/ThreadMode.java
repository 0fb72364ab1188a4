/*
 * Stand-in for the unserved AndroidEventBus library (org.simple.eventbus): the thread a
 * subscriber method is called on. See EventBus for how each mode is delivered.
 */
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main looper; directly when the event is posted from the main thread (default). */
    MAIN,
    /** Synchronously on the thread that calls post. */
    POST,
    /** On a background worker thread. */
    ASYNC
}
