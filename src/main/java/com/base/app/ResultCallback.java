/*
 * Single-method callback that receives the result of an asynchronous task or request.
 */
package com.base.app;

/**
 * 异步任务/请求结果回调
 */
public interface ResultCallback<T> {
    void call(T result);
}
