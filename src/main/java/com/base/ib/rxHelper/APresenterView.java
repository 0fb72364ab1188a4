/*
 * Runtime-retained method annotation carrying a tagName, so the method can be found by reflection
 * and invoked by that tag.
 */
package com.base.ib.rxHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可由TaggedMethodInvoker按tagName调用的视图方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface APresenterView {
    String tagName();
}
