package com.base.app;

import android.os.AsyncTask;

/**
 * 异步任务: 可带结果回调, 在主线程把doInBackground的结果交给ResultCallback
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private ResultCallback<Result> callback;

    public MyAsyncTask() {
    }

    public MyAsyncTask(ResultCallback<Result> callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (callback != null) {
            callback.call(result);
        }
    }

    /**
     * 任务为空或已结束
     */
    public static boolean isFinish(MyAsyncTask<?, ?, ?> task) {
        return task == null || task.getStatus() == Status.FINISHED;
    }
}
