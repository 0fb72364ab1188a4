/*
 * Shows a Toast that, on API level 25 only, first uses reflection to replace the callback of the
 * Handler held in its mTN field. The replacement runs that same handler's handleMessage inside a
 * try/catch, so exceptions thrown while the toast processes its messages are printed instead of
 * propagating. show() applies the swap just before delegating to Toast.show(), and any reflection
 * failure leaves the toast unchanged.
 */
package com.base.ib.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 在API 25上通过反射替换Toast内部Handler的回调，吞掉处理消息时抛出的异常
 */
public class CompatToast extends Toast {

    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.
     */
    public CompatToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        if (needsToastWorkaround()) {
            applyToastWorkaround();
        }
        super.show();
    }

    /**
     * Protected, so a subclass can change which API levels get the swap; here only level 25
     * matches.
     */
    protected boolean needsToastWorkaround() {
        return Build.VERSION.SDK_INT == 25;
    }

    private void applyToastWorkaround() {
        // Any Throwable ends the attempt and keeps the original callback, including the
        // NullPointerException from replaceField when findField returns null.
        try {

            Object tn = readField(this, "mTN");

            if (tn == null)
                return;

            Object mHandler = readField(tn, "mHandler");

            if (mHandler == null)
                return;

            replaceField(mHandler, "mCallback", new ToastHandlerCallback((Handler) mHandler));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void replaceField(Object target, String fieldName, Object fieldValue) throws Exception {

        Field field = findField(target, fieldName);

        // Clears the FINAL bit in the runtime's accessFlags of the Field object so that set() will
        // write the field even if it is declared final; a runtime without that field throws here.
        Field accessFlags = Field.class.getDeclaredField("accessFlags");

        accessFlags.setAccessible(true);

        accessFlags.setInt(field, field.getModifiers() & ~Modifier.FINAL);

        if (!field.isAccessible()) {
            field.setAccessible(true);
        }
        field.set(target, fieldValue);
    }

    private static Object readField(Object target, String fieldName) throws Exception {

        Field field = findField(target, fieldName);

        Object result = null;

        if (field != null) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            result = field.get(target);
        }

        return result;
    }

    private static Field findField(Object target, String fieldName) {

        Class<?> currentClass = target.getClass();

        Field field = null;

        // Walks from the object's own class up the superclass chain, stopping before Object, and
        // returns null when no class declares the name.
        while (currentClass != Object.class) {
            try {

                field = currentClass.getDeclaredField(fieldName);
                break;

            } catch (NoSuchFieldException e) {

                currentClass = currentClass.getSuperclass();
            }
        }

        return field;
    }

    /**
     * 转发消息给原Handler处理，并捕获处理过程中抛出的异常
     */
    private class ToastHandlerCallback implements Handler.Callback {

        private final Handler mHandler;

        public ToastHandlerCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Returning true tells Handler.dispatchMessage the message is handled, so the wrapped
            // handler's handleMessage is not run a second time.
            return true;
        }
    }
}
