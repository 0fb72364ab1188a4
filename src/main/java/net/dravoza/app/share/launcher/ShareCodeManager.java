/*
 * Keeps one process-wide cache of share-code data tied to a cacheKey: the access token, the invite
 * code, the ShareCodeBean they came in, and a decoded QR-code Bitmap. loadQrCode first fetches the
 * token and invite code when either is empty, then asks WxAcodeClient for image bytes and decodes
 * them. fetchShareCode returns the cached bean or requests a new one. Passing a key different from
 * the stored one clears or replaces the cached values, and getBitmap returns the bitmap only for
 * the matching key. The fields are read and written by callbacks on new threads and on the main
 * thread.
 */
package net.dravoza.app.share.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.base.app.MapBean;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.share.api.ShareCodeRequest;
import net.dravoza.app.share.api.WxAcodeClient;
import net.dravoza.app.share.bean.ShareCodeBean;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareCodeManager {
    private static ShareCodeManager instance;
    private ShareCodeBean shareCodeBean;
    private String access_token;
    private String cacheKey;
    private String inviteCode;
    private Bitmap qrBitmap;

    /**
     * Lazily creates the shared instance, so every caller sees the same cached token, invite code
     * and bitmap.
     */
    public static ShareCodeManager getInstance() {
        if (instance == null) {
            instance = new ShareCodeManager();
        }
        return instance;
    }

    //拿到access_token和invite_code接口
    private Observable<MapBean> requestShareCode(String cacheKey , int isCrouse) {
        // observeOn(newThread) moves downstream work, including the flatMap callback in
        // requestQrCodeBytes, off the main thread.
        return ShareCodeRequest.getShareCode(cacheKey,isCrouse)
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread());
    }

    private Observable<byte[]> requestQrCodeBytes(final String path, final String cacheKey, final String extra) {
        // Token and invite code are fetched only when one of them is empty; otherwise the cached
        // pair is reused directly.
        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(inviteCode)) {
            return requestShareCode(cacheKey , 1).flatMap(new Func1<MapBean, Observable<byte[]>>() {
                @Override
                public Observable<byte[]> call(MapBean mapBean) {
                    // Any code other than "1000" shows the server message and emits an empty byte
                    // array instead of an error.
                    if ("1000".equals(mapBean.getCode())) {
                        shareCodeBean = (ShareCodeBean) mapBean.getOfType("data");
                        access_token = shareCodeBean.getAccess_token();
                        inviteCode = shareCodeBean.getInvite_code();
                        // A new key drops the old bitmap and records the new key before the bytes
                        // are requested.
                        if (TextUtils.isEmpty(ShareCodeManager.this.cacheKey) || !cacheKey.equals(ShareCodeManager.this.cacheKey)) {
                            ShareCodeManager.this.cacheKey = cacheKey;
                            qrBitmap = null;
                        }
                        return Observable.just(WxAcodeClient.getUnlimitedQrCode(access_token, path, cacheKey, inviteCode, extra));
                    } else {
                        ToastUtils.showToast(mapBean.getMsg());
                        return Observable.just(new byte[0]);
                    }
                }
            });
        } else {
            // Credentials are cached here, so only the image request runs, deferred until
            // subscription and on a new thread.
            return Observable.create(new Observable.OnSubscribe<byte[]>() {
                @Override
                public void call(Subscriber<? super byte[]> subscriber) {
                    subscriber.onNext(WxAcodeClient.getUnlimitedQrCode(access_token, path, cacheKey, inviteCode, extra));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.newThread());
        }
    }


    public Observable<Bitmap> loadQrCode(String path, final String cacheKey, final String extra) {
        // With no stored key or a different key, the bitmap, token, invite code and bean are all
        // wiped, which forces a full refetch below.
        if (TextUtils.isEmpty(this.cacheKey) || !cacheKey.equals(this.cacheKey)) {
            clearCache();
        }
        if (qrBitmap == null) {
            // Keeps only the part before any query string and drops one leading slash, e.g.
            // "/pages/goods?id=5" becomes "pages/goods".
            if (path.contains("?")) {
                path = path.split("\\?")[0];
            }
            path = path.startsWith("/") ? path.substring(1) : path;
            return requestQrCodeBytes(path, cacheKey, extra).flatMap(new Func1<byte[], Observable<Bitmap>>() {
                @Override
                public Observable<Bitmap> call(byte[] bytes) {
                    // Records the key and caches the decoded bitmap, so a later call with the same
                    // key returns it without a request; an empty byte array decodes to null.
                    ShareCodeManager.this.cacheKey = cacheKey;
                    qrBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    return Observable.just(qrBitmap);
                }
            });
        }
        return Observable.just(qrBitmap);
    }

    /**
     * Returns the cached bitmap only when both keys are non-empty and equal; every other case
     * clears the cached bitmap and returns null.
     */
    public Bitmap getBitmap(String cacheKey) {
        if (TextUtils.isEmpty(this.cacheKey)) {
            qrBitmap = null;
            return qrBitmap;
        } else {
            if (TextUtils.isEmpty(cacheKey)) {
                qrBitmap = null;
                return qrBitmap;
            }
            if (!cacheKey.equals(this.cacheKey)) {
                qrBitmap = null;
                return qrBitmap;
            } else {
                return qrBitmap;
            }
        }
    }

    /*
    * 获取分享码信息
    * */
    public Observable<ShareCodeBean> fetchShareCode(final String cacheKey , int isCrouse) {
        // A different key blanks only the invite code, which is enough to force the request below
        // even when a bean is cached.
        if (TextUtils.isEmpty(this.cacheKey) || !cacheKey.equals(this.cacheKey)) {
            inviteCode = "";
        }
        //已有缓存的邀请码时直接返回
        if (shareCodeBean != null && !TextUtils.isEmpty(inviteCode)) {
            return Observable.just(shareCodeBean);
        }
        // The source still runs on the new thread set in requestShareCode, because the subscribeOn
        // nearest the source takes effect; observeOn moves the callback below to the main thread,
        // where its toasts are shown.
        return requestShareCode(cacheKey ,isCrouse)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<MapBean, Observable<ShareCodeBean>>() {
                    @Override
                    public Observable<ShareCodeBean> call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            shareCodeBean = (ShareCodeBean) mapBean.getOfType("data");
                            access_token = shareCodeBean.getAccess_token();
                            inviteCode = shareCodeBean.getInvite_code();
                            if (TextUtils.isEmpty(ShareCodeManager.this.cacheKey) || !cacheKey.equals(ShareCodeManager.this.cacheKey)) {
                                ShareCodeManager.this.cacheKey = cacheKey;
                                qrBitmap = null;
                            }
                            // A success reply with an empty invite code is still emitted, after a
                            // toast.
                            if (TextUtils.isEmpty(inviteCode)) {
                                ToastUtils.showToast("邀请码获取为空");
                            }
                            return Observable.just(shareCodeBean);
                        } else {
                            ToastUtils.showToast(mapBean.getMsg());
                            // Failure emits a blank ShareCodeBean rather than an error, so
                            // subscribers must check its fields.
                            return Observable.just(new ShareCodeBean());
                        }
                    }
                });
    }

    /**
     * Sets the key without clearing anything, so values already cached are then treated as
     * belonging to this key.
     */
    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * Leaves cacheKey unchanged; the next successful fetch records its key.
     */
    public void clearCache() {
        qrBitmap = null;
        inviteCode = "";
        access_token = "";
        shareCodeBean = null;
    }
}
