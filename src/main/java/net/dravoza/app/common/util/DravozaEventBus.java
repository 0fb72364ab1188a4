/*
 * Keeps a map from string keys to serialized publish processors so that code can share event
 * streams by name. registerType returns the processor for a key and creates it on first use, post
 * sends one item to the processor under a key, and unRrgisterType or destory drop entries. A
 * subscriber gets posts only while its key stays in the map, and a post to a key that is not
 * registered is silently dropped.
 */
package net.dravoza.app.common.util;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Iterator;

public class DravozaEventBus {

    private final String TAG = "DravozaEventBus";
    private ArrayMap<String, FlowableProcessor<?>> mSubjects;

    public DravozaEventBus() {
        mSubjects = new ArrayMap<>();
    }

    public void destory() {
        mSubjects.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> FlowableProcessor<T> registerType(Class<T> tClass, String type) {
        FlowableProcessor<T> subject;
        if (mSubjects.containsKey(type)) {
            subject = (FlowableProcessor<T>) mSubjects.get(type);
        } else {
            // toSerialized lets onNext be called from several threads without overlapping
            // emissions.
            subject = PublishProcessor.<T>create().toSerialized();
            mSubjects.put(type, subject);
        }

        return subject;
    }

    public void unRrgisterType(String type) {
        if (mSubjects.containsKey(type)) {
            mSubjects.remove(type);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void post(@NonNull String type, @NonNull T data) {
        if (!mSubjects.isEmpty()) {

            Iterator<String> iterator = mSubjects.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(type)) {
                    ((FlowableProcessor<T>) mSubjects.get(key)).onNext(data);
                    break;
                }
            }
        }
    }
}
