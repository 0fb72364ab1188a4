/*
 * Requests Android runtime permissions and reports the outcome as an RxJava Observable of
 * Permission lists. One manager exists per Context, cached weakly. requestForPermission answers at
 * once when nothing is missing or the context is not a FragmentActivity; otherwise it attaches a
 * headless RequestFragment that issues the system request and emits the result. The transformers
 * turn that list into a boolean, a 1–3 code, or the same list, sometimes showing a CustomDialog.
 * The dialog's button choice arrives separately through getmDialogSubject, which must be
 * subscribed before the user answers.
 */
package com.base.ib.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.base.ib.view.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

/**
 * 运行时权限请求(RxJava): 由系统授予或拒绝
 */
public class RXPermissionManager {
    private static final String FRAGMENT_TAG = "RXPermissionManager";
    /**
     * Weak keys let a destroyed Activity drop its manager. The value reaches the context only
     * through contextRef, because a strong reference in the value would keep its own key alive.
     */
    private static final Map<Context, RXPermissionManager> instances = new WeakHashMap<>();

    private final WeakReference<Context> contextRef;
    /**
     * A PublishSubject does not replay, so only subscribers present when a dialog button is
     * pressed see the answer.
     */
    private final PublishSubject<Boolean> mDialogSubject = PublishSubject.create();

    private RXPermissionManager(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Synchronized because the WeakHashMap is not thread-safe.
     */
    public static synchronized RXPermissionManager getInstance(Context context) {
        RXPermissionManager manager = instances.get(context);
        if (manager == null) {
            manager = new RXPermissionManager(context);
            instances.put(context, manager);
        }
        return manager;
    }

    /**
     * 请求权限, 结果按请求顺序给出; 非Activity的Context只能查询当前状态
     */
    public Observable<List<Permission>> requestForPermission(String[] permissions) {
        Context context = contextRef.get();
        List<String> missing = new ArrayList<>();
        // missing only decides whether a system request is needed. The fragment still asks for the
        // whole array, so results keep the caller's order.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When nothing is missing, or there is no FragmentActivity, the current state is emitted
        // synchronously as one list.
        if (missing.isEmpty() || !(context instanceof FragmentActivity)) {
            return Observable.just(toResult(context, permissions));
        }
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // Committed immediately so the fragment is attached before request calls
            // requestPermissions, which needs an attached fragment.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        // The fragment is found again by its tag, so repeated calls share one pending map.
        return fragment.request(permissions);
    }

    private static List<Permission> toResult(Context context, String[] permissions) {
        List<Permission> result = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            // Only an Activity can answer the rationale question, so for other contexts every
            // denied permission reports false.
            boolean rationale = !granted && context instanceof Activity
                    && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
            result.add(new Permission(permission, granted, rationale));
        }
        return result;
    }

    /**
     * 全部授予为true; 拒绝但可再询问时弹框说明, 弹框关闭后getmDialogSubject()发出结果
     */
    public Observable.Transformer<List<Permission>, Boolean> defultHandler(final Activity activity) {
        return new Observable.Transformer<List<Permission>, Boolean>() {
            @Override
            public Observable<Boolean> call(Observable<List<Permission>> source) {
                return source.map(new Func1<List<Permission>, Boolean>() {
                    @Override
                    public Boolean call(List<Permission> permissions) {
                        // Only the first denied permission decides. For example, [granted, denied
                        // with rationale, denied without] shows the explanation dialog and returns
                        // false without looking at the third entry.
                        for (Permission permission : permissions) {
                            if (!permission.granted) {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    showDialog(activity, "需要相应权限才能使用此功能，请允许授权", false);
                                }
                                return false;
                            }
                        }
                        return true;
                    }
                });
            }
        };
    }

    /**
     * 被拒绝且不再询问的权限: 弹框引导到应用设置页, 结果原样传下去
     */
    public Observable.Transformer<List<Permission>, List<Permission>> handlerNoGranted(final Activity activity) {
        return new Observable.Transformer<List<Permission>, List<Permission>>() {
            @Override
            public Observable<List<Permission>> call(Observable<List<Permission>> source) {
                return source.map(new Func1<List<Permission>, List<Permission>>() {
                    @Override
                    public List<Permission> call(List<Permission> permissions) {
                        for (Permission permission : permissions) {
                            // At most one dialog is shown per result, for the first denied
                            // permission the system will no longer ask about.
                            if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                                showDialog(activity, "权限已被禁止，请在应用设置中打开权限", true);
                                break;
                            }
                        }
                        return permissions;
                    }
                });
            }
        };
    }

    /**
     * 不弹框: 1 全部授予, 2 拒绝但可再询问, 3 拒绝且不再询问
     */
    public Observable.Transformer<List<Permission>, Integer> defultHandlerNoDialog() {
        return new Observable.Transformer<List<Permission>, Integer>() {
            @Override
            public Observable<Integer> call(Observable<List<Permission>> source) {
                return source.map(new Func1<List<Permission>, Integer>() {
                    @Override
                    public Integer call(List<Permission> permissions) {
                        int result = 1;
                        // A permanent denial ends the scan with 3. For example, [denied with
                        // rationale, denied without] sets 2 and then returns 3. With a
                        // non-Activity context, any denial yields 3, because its rationale is
                        // always false.
                        for (Permission permission : permissions) {
                            if (!permission.granted) {
                                if (!permission.shouldShowRequestPermissionRationale) {
                                    return 3;
                                }
                                result = 2;
                            }
                        }
                        return result;
                    }
                });
            }
        };
    }

    public Observable<Boolean> getmDialogSubject() {
        // take(1) completes each subscription after the first button press it sees.
        return mDialogSubject.asObservable().take(1);
    }

    private void showDialog(final Activity activity, String message, final boolean openSettings) {
        // For a null or finishing Activity, nothing is shown and nothing is emitted.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitleVisible(false);
        builder.setMessage(message);
        // Not cancelable, so the dialog closes only through a button and therefore always emits.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mDialogSubject.onNext(false);
            }
        });
        builder.setPositiveButton(openSettings ? "去设置" : "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (openSettings) {
                    // Opens this app's page in system settings, using a package: uri.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }
                mDialogSubject.onNext(true);
            }
        });
        builder.create().show();
    }

    /**
     * 无界面的Fragment, 接收系统的权限请求结果
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x52;
        /**
         * Keyed by Arrays.toString of the permission array; for example, {"A","B"} becomes "[A,
         * B]". The same names in the same order share one subject while still pending, and a
         * different order counts as a separate request.
         */
        private final Map<String, ReplaySubject<List<Permission>>> pending = new java.util.HashMap<>();
        private String requesting;

        Observable<List<Permission>> request(String[] permissions) {
            String key = java.util.Arrays.toString(permissions);
            ReplaySubject<List<Permission>> subject = pending.get(key);
            if (subject == null) {
                // ReplaySubject keeps the result, so a subscriber that arrives after the system
                // answers still receives it.
                subject = ReplaySubject.create();
                pending.put(key, subject);
                // requesting is non-null only while requestPermissions runs, so an empty result
                // delivered during that call is attributed to this key alone.
                requesting = key;
                requestPermissions(permissions, REQUEST_CODE);
                requesting = null;
            }
            return subject.asObservable();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_CODE && permissions.length == 0) {
                // 请求被系统中断: 结束它, 之后可重新询问; 已有请求进行中时系统只取消刚发出的这个
                if (requesting != null) {
                    // Completing without a value ends the subscriber's stream with no list, so the
                    // transformers emit nothing.
                    pending.remove(requesting).onCompleted();
                    return;
                }
                for (ReplaySubject<List<Permission>> interrupted : pending.values()) {
                    interrupted.onCompleted();
                }
                // Clearing the map lets the same arrays be requested again.
                pending.clear();
                return;
            }
            // The entry is removed before the request code is checked. The key matches only if the
            // system returns the same names in the same order.
            ReplaySubject<List<Permission>> subject = pending.remove(java.util.Arrays.toString(permissions));
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            List<Permission> result = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // The rationale comes from the Fragment's own check, made after the system has
                // recorded the answer.
                result.add(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            subject.onNext(result);
            // Completion follows the single list, so each request emits exactly once.
            subject.onCompleted();
        }
    }
}
