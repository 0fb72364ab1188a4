/*
 * Uses reflection to call the first method declared directly on the object's class whose
 * APresenterView annotation carries the given tag, passing args. Inherited methods are not
 * searched.
 */
package com.base.ib.rxHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Presenter视图帮助调用的调用器
 */
public class TaggedMethodInvoker {
    /**
     * At most one method runs. getDeclaredMethods has no defined order, so with duplicate tags the
     * method chosen is unspecified. Access and invocation failures are only printed.
     */
    public synchronized static void invokeTaggedMethod(Object o, String tagName, Object... args) {
        Method[] methods = o.getClass().getDeclaredMethods();
        try {
            for (Method method : methods) {
                APresenterView presenterView = method.getAnnotation(APresenterView.class);
                if (presenterView != null) {
                    if (tagName.equals(presenterView.tagName())) {
                        method.invoke(o, args);
                        break;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
