/*
 * Thin wrapper over the default EventBus for the picker's own screens. Subscribers register
 * through it, and each notify method posts its tag string as both the event and the tag, so
 * handlers match on that tag with a String parameter.
 */
package com.base.ib.imagepicker.event;

import org.simple.eventbus.EventBus;

/**
 * 图片选择内部的事件: 预览页提交时关掉选图列表页, 预览页改了选择时通知列表页刷新
 */
public class ImageEventBus {

    public static final String TAG_SUBMIT = "finishPhotoListActivity";
    public static final String TAG_SELECTION_CHANGED = "photoSelectionChanged";

    private static final ImageEventBus INSTANCE = new ImageEventBus();

    public static ImageEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void notifySubmit() {
        EventBus.getDefault().post(TAG_SUBMIT, TAG_SUBMIT);
    }

    public void notifySelectionChanged() {
        EventBus.getDefault().post(TAG_SELECTION_CHANGED, TAG_SELECTION_CHANGED);
    }
}
