/*
 * Stand-in for the unserved AndroidEventBus library (org.simple.eventbus): marks a one-parameter
 * method as an event receiver. It receives events posted with an equal tag whose type fits the
 * parameter; post(event) without a tag uses DEFAULT_TAG, the same value as tag()'s default.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String DEFAULT_TAG = "default_tag";

    String tag() default DEFAULT_TAG;

    ThreadMode mode() default ThreadMode.MAIN;
}
