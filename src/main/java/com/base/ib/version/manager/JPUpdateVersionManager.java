/*
 * Checks for a new app version and shows an update dialog on the current foreground Activity. On
 * confirmation it downloads the package and hands it to the system installer. The host app
 * supplies the URL, parameters, download folder and exit behaviour through UpdateVersionInterface,
 * which must be registered first or checks do nothing. A check either hands the request to the
 * host or runs its own GET in a background task. The callback then picks a dialog or a toast
 * depending on whether the check was manual. In a forced update, the exit button, a missing link
 * and the end of any download all call forceExit.
 */
package com.base.ib.version.manager;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.utils.ToastUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.network.NetEngine;
import com.base.ib.version.bean.AppVersionBean;
import com.base.ib.view.CustomDialog;

import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 版本更新检查: 有新版本时在前台页面弹框, 确认后下载安装包并交给系统安装; 强制更新时不更新则退出
 */
public class JPUpdateVersionManager {

    public interface UpdateVersionInterface {
        String getCheckUpdateUrl();

        Map<String, String> getParams();

        String getApkPath();

        boolean isExecuteExternalVersionCheckRequest();

        MyAsyncTask executeExternalVersionCheckRequest(BaseCallback callback);

        void TMUpdate();

        void forceExit();

        void exit();
    }

    private static JPUpdateVersionManager manager;
    private UpdateVersionInterface updateInterface;
    /**
     * Weak, so the remembered Activity can still be garbage collected. It starts empty, so a
     * dialog requested before any Activity has resumed is skipped.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private MyAsyncTask task;

    private JPUpdateVersionManager() {
        // Registered once, when the singleton is built. Only onActivityResumed updates the
        // reference, so it keeps pointing at the last resumed Activity until another one resumes.
        AppEngine.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static synchronized JPUpdateVersionManager getManager() {
        if (manager == null) {
            manager = new JPUpdateVersionManager();
        }
        return manager;
    }

    public void registUpdateVerisonInterface(UpdateVersionInterface updateInterface) {
        this.updateInterface = updateInterface;
    }

    /**
     * 自动检查: 只在有新版本且允许弹框时提示
     */
    public void checkVersion() {
        check(false);
    }

    /**
     * 手动检查: 没有新版本或请求失败时也给出提示
     */
    public void checkVersionManual() {
        check(true);
    }

    private void check(final boolean manual) {
        // Returns early when no interface is registered or when MyAsyncTask.isFinish reports the
        // previous check task as not finished.
        if (updateInterface == null || !MyAsyncTask.isFinish(task)) {
            return;
        }
        BaseCallback callback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean response) {
                // handleCode comes from BaseCallback. When it returns true the response is
                // ignored, and only a manual check shows the network toast.
                if (handleCode()) {
                    if (manual) {
                        ToastUtils.showToast("网络异常，请稍后再试");
                    }
                    return;
                }
                AppVersionBean info = response.getOfType("info");
                if ("1000".equals(code) && info != null) {
                    // Automatic checks show the dialog only when pop_switch is 1 or the update is
                    // forced. For example, pop_switch 0 with force 0 shows nothing unless the
                    // check is manual.
                    if (manual || info.pop_switch == 1 || info.force == 1) {
                        showUpdateDialog(info);
                    }
                } else if (manual) {
                    // A 1000 code without info, or an empty server message, reads as already up to
                    // date. Otherwise the server's message is shown.
                    ToastUtils.showToast("1000".equals(code) || TextUtils.isEmpty(response.getMsg()) ? "已是最新版本" : response.getMsg());
                }
            }
        };
        if (updateInterface.isExecuteExternalVersionCheckRequest()) {
            // The host's task is stored too, so the in-flight guard above covers both request
            // paths.
            task = updateInterface.executeExternalVersionCheckRequest(callback);
        } else {
            final String url = updateInterface.getCheckUpdateUrl();
            final Map<String, String> params = updateInterface.getParams();
            task = new MyAsyncTask<Void, Void, MapBean>(callback) {
                @Override
                protected MapBean doInBackground(Void... voids) {
                    MapBean result = NetEngine.request(NetEngine.HttpMethod.GET, url, params);
                    JSONObject json = result.popJson();
                    JSONObject data = json == null ? null : json.optJSONObject("data");
                    // Info is attached only when data.status is 1. Any other status leaves it
                    // absent, which the callback treats as no new version.
                    if (data != null && data.optInt("status") == 1) {
                        result.put("info", new AppVersionBean(data.optJSONObject("info")));
                    }
                    return result;
                }
            }.execute();
        }
    }

    private void showUpdateDialog(final AppVersionBean info) {
        final Activity activity = topActivity.get();
        // The dialog is skipped when no Activity has resumed yet or the remembered one is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final boolean force = info.force == 1;
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle(TextUtils.isEmpty(info.title) ? "发现新版本" + info.version : info.title);
        builder.setMessage(info.log);
        builder.setCancelable(!force);
        // The left label defaults to an exit text for forced updates and a later text otherwise.
        // On a forced update this button calls forceExit after dismissing.
        builder.setNegativeButton(TextUtils.isEmpty(info.left_button) ? (force ? "退出" : "以后再说") : info.left_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (force) {
                            updateInterface.forceExit();
                        }
                    }
                });
        builder.setPositiveButton(TextUtils.isEmpty(info.right_button) ? "立即更新" : info.right_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With no link there is nothing to download, so a forced update calls
                        // forceExit and an optional one just closes the dialog.
                        if (!TextUtils.isEmpty(info.link)) {
                            download(activity, info.link, force);
                        } else if (force) {
                            updateInterface.forceExit();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * 下载安装包到 getApkPath(), 完成后交给系统安装; 强制更新时随后退出
     */
    private void download(final Activity activity, final String link, final boolean force) {
        ToastUtils.showToast("正在下载新版本");
        new MyAsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                // The package is always saved as update.apk under getApkPath(). mkdirs creates the
                // folder when it is missing.
                File apk = new File(updateInterface.getApkPath(), "update.apk");
                apk.getParentFile().mkdirs();
                // A false result from download maps to null, which onPostExecute reports with the
                // failure toast.
                return new HttpRequest(link).download(link, apk.getPath(), null) ? apk : null;
            }

            @Override
            protected void onPostExecute(File apk) {
                if (apk != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // NEW_TASK starts the installer in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showToast("下载失败，请稍后再试");
                }
                // Runs after both success and failure, so a forced update exits even while the
                // installer is opening.
                if (force) {
                    updateInterface.forceExit();
                }
            }
        }.execute();
    }
}
