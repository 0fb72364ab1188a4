/*
 * Exposes a page object through getData() along with its ContentLayout and a way to switch its
 * visible layer. The defaults return that same object as an Activity, which throws
 * ClassCastException if it is not one, or as T.
 */
package com.base.ib.rxHelper;

import android.app.Activity;

import com.base.ib.view.ContentLayout;

/**
 * Activity用户接口
 */
public interface ContentHost<T, E extends ContentLayout> {
    public T getData();

    /**
     * 获取当前Activity的内容展示层
     */
    public E getContentLayout();


    /**
     * 设置当前Activity的展示视图
     *
     * @param layer
     */
    void setLayer(int layer);

    /**
     * 页面为Activity时即getData()
     */
    default Activity getActivity() {
        return (Activity) getData();
    }

    /**
     * 页面为Fragment时即getData()
     */
    default T getFragment() {
        return getData();
    }
}
