/*
 * Stand-in for the unserved AndroidEventBus library (org.simple.eventbus): a small working
 * in-process event bus with the calls the project makes (getDefault, named instances, register,
 * unregister, post with and without a tag).
 *
 * register(o) collects the methods of o's class and its superclasses (up to the first java.*,
 * javax.*, android.* or androidx.* class) that carry @Subscriber and take exactly one parameter.
 * A method overridden in a subclass is collected once. post(event, tag) calls every collected
 * method whose tag equals the given tag and whose parameter type accepts the event (a primitive
 * parameter accepts its boxed type, e.g. int takes an Integer). post(event) uses
 * Subscriber.DEFAULT_TAG. Receivers are called in registration order, on the thread their
 * ThreadMode names: MAIN on the main looper (directly when posting from the main thread), POST on
 * the posting thread, ASYNC on a worker thread. An object registers at most once; unregister
 * removes all its methods, including deliveries already queued for another thread. Unchecked
 * exceptions thrown by a receiver reach the caller of the delivery; checked ones are logged.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventBus {

    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus("default");
    private static final Map<Class<?>, List<Method>> METHOD_CACHE =
            new ConcurrentHashMap<Class<?>, List<Method>>();
    private static volatile Handler mainHandler;
    private static volatile ExecutorService worker;

    private final String descriptor;
    /** All subscriptions, in registration order. Guarded by this. */
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();

    public EventBus(String descriptor) {
        this.descriptor = descriptor;
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = subscriberMethods(subscriber.getClass());
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.target == subscriber) {
                    return; // already registered
                }
            }
            for (Method m : methods) {
                subscriptions.add(new Subscription(subscriber, m));
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (this) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                Subscription s = subscriptions.get(i);
                if (s.target == subscriber) {
                    s.active = false;
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        post(event, Subscriber.DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null || tag == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (tag.equals(s.tag) && s.eventType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    @Override
    public String toString() {
        return "EventBus(" + descriptor + ")";
    }

    private static void deliver(final Subscription s, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                s.invoke(event);
            }
        };
        switch (s.mode) {
            case POST:
                call.run();
                break;
            case ASYNC:
                worker().execute(call);
                break;
            default: // MAIN
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    call.run();
                } else {
                    mainHandler().post(call);
                }
                break;
        }
    }

    private static Handler mainHandler() {
        if (mainHandler == null) {
            synchronized (EventBus.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    private static ExecutorService worker() {
        if (worker == null) {
            synchronized (EventBus.class) {
                if (worker == null) {
                    worker = Executors.newCachedThreadPool();
                }
            }
        }
        return worker;
    }

    /** The @Subscriber methods of a class and its superclasses, subclass first. */
    private static List<Method> subscriberMethods(Class<?> type) {
        List<Method> cached = METHOD_CACHE.get(type);
        if (cached != null) {
            return cached;
        }
        List<Method> found = new ArrayList<Method>();
        Set<String> overridable = new HashSet<String>();
        for (Class<?> c = type; c != null && !isFrameworkClass(c.getName()); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isBridge() || m.isSynthetic() || m.getParameterTypes().length != 1
                        || !m.isAnnotationPresent(Subscriber.class)) {
                    continue;
                }
                boolean isPrivate = Modifier.isPrivate(m.getModifiers());
                String signature = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                if (!isPrivate && overridable.contains(signature)) {
                    continue; // overridden by a subclass method already collected
                }
                if (!isPrivate) {
                    overridable.add(signature);
                }
                m.setAccessible(true);
                found.add(m);
            }
        }
        METHOD_CACHE.put(type, found);
        return found;
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static final class Subscription {
        final Object target;
        final Method method;
        final Class<?> eventType;
        final String tag;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object target, Method method) {
            Subscriber annotation = method.getAnnotation(Subscriber.class);
            this.target = target;
            this.method = method;
            this.eventType = boxed(method.getParameterTypes()[0]);
            this.tag = annotation.tag();
            this.mode = annotation.mode();
        }

        void invoke(Object event) {
            if (!active) {
                return; // unregistered while the delivery was queued
            }
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                Log.e(TAG, "subscriber " + method + " threw", cause);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call subscriber " + method, e);
            }
        }
    }
}
