/*
 * Wraps a private AsyncTask and forwards each lifecycle hook to overridable methods here, so
 * subclasses get AsyncTask threading without extending it. After onPostExecute runs on the main
 * thread, the optional ResultCallback receives the same result. A cancelled task gets onCancelled
 * and no callback.
 */
package com.base.app;

import android.os.AsyncTask;

/**
 * 异步任务: AsyncTask的接口, execute返回任务本身; 可带结果回调,
 * 在主线程把doInBackground的结果交给ResultCallback
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private ResultCallback<Result> callback;
    private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
        @Override
        protected void onPreExecute() {
            MyAsyncTask.this.onPreExecute();
        }

        @Override
        protected final Result doInBackground(Params... params) {
            return MyAsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            MyAsyncTask.this.onPostExecute(result);
            // The callback fires after the subclass's own onPostExecute hook.
            if (callback != null) {
                callback.call(result);
            }
        }

        @Override
        protected void onCancelled() {
            MyAsyncTask.this.onCancelled();
        }
    };

    public MyAsyncTask() {
    }

    public MyAsyncTask(ResultCallback<Result> callback) {
        this.callback = callback;
    }

    protected void onPreExecute() {
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        // AsyncTask.execute throws IllegalStateException if this instance was already started, so
        // each MyAsyncTask runs at most once.
        task.execute(params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return task.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return task.isCancelled();
    }

    public final Status getStatus() {
        // Maps by name, so both Status enums must keep the same constant names.
        return Status.valueOf(task.getStatus().name());
    }

    /**
     * 任务为空或已结束
     */
    public static boolean isFinish(MyAsyncTask<?, ?, ?> task) {
        // A null task counts as finished.
        return task == null || task.getStatus() == Status.FINISHED;
    }
}
