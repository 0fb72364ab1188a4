/*
 * Sends content to WeChat through the Open SDK. share checks that WeChat is installed and
 * optionally loads the share image. shareByType then picks a mini-program, image, webpage or text
 * message from the bean's wxshare_type, and each builder fills a WXMediaMessage for the SDK. The
 * api field is shared state: getApi creates and registers it on demand, and each send detaches and
 * clears it so the next share starts fresh.
 */
package net.dravoza.app.share.launcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import net.dravoza.app.R;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.start.manager.StartManager;

public class WxShareManager {

    private static WxShareManager instance;
    public IWXAPI api;// 发送消息到微信使用

    /**
     * Lazily creates the single instance on first call; all callers share the api field and
     * goods_id through it.
     */
    public static WxShareManager getInstance() {
        if (instance == null) instance = new WxShareManager();
        return instance;
    }

    /**
     * Creates and registers the API with the app id only when the field is empty; the result stays
     * in api, which share and the send methods read directly.
     */
    private IWXAPI getApi(Context context) {
        if (api == null) {
            String appId = getAppId();
            api = WXAPIFactory.createWXAPI(context, appId, false);
            api.registerApp(appId);
        }
        return api;
    }

    /**
     * Builds a separate, unregistered API instance just to read the installed WeChat's supported
     * API level and compare it with a fixed threshold; the api field is left untouched.
     */
    public boolean isTimelineSupported(Activity context) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, getAppId(), false);
        return wxApi.getWXAppSupportAPI() >= 553779201;
    }

    /**
     * A supported level of 0 is taken to mean WeChat is not usable.
     */
    public boolean isWxSupported(Activity context) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, getAppId(), false);
        return wxApi.getWXAppSupportAPI() != 0;
    }

    public void share(final Activity activity, final ShareBean shareBean, final int scene) {
        if (null == shareBean) {
            ToastUtils.showShortToast("分享内容不能为空");
            return;
        }
        // Called for its side effect of setting api, which the isWXAppInstalled check below reads.
        getApi(activity);
        if (api.isWXAppInstalled()) {
            if (!TextUtils.isEmpty(shareBean.getShare_image())) {
                // Both the success and failure callbacks go on to share, so a failed image load
                // still sends the message, with a null cover that the builders replace with the
                // app icon.
                ImageLoader.getInstance().loadBitmap(AppEngine.getApplication(), shareBean.getShare_image(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        shareByType(activity, shareBean, bitmap, scene);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        shareByType(activity, shareBean, null, scene);
                    }
                });
            } else {
                shareByType(activity, shareBean, null, scene);
            }

        } else {
            ToastUtils.showShortToast("请先安装微信");
        }
    }

    private void shareByType(Activity activity, ShareBean shareBean, Bitmap cover, int scene) {
        //微信样式类型,0微信小程序类型，1图片类型，2分享链接类型
        switch (shareBean.getWxshare_type()) {
            case 0:
                shareMiniProgram(activity, shareBean, cover, scene);
                break;
            case 1:
                shareImage(activity, cover, scene);
                break;
            case 2:
                shareWebpage(activity, shareBean, cover, scene);
                break;
            case 3:
                shareText(activity, shareBean, scene);
                break;
        }
    }

    /**
     * 微信小程序分享
     */
    private void shareMiniProgram(Activity activity, ShareBean shareBean, Bitmap cover, final int scene) {
        if (cover == null) {
            cover = getAppIcon(activity);
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareBean.getShare_webpager_url(); // 兼容低版本的网页链接
        miniProgramObj.userName = shareBean.getAppid();     // 小程序原始id
        miniProgramObj.path = shareBean.getShare_url();            // 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = shareBean.getShare_title();                    // 小程序消息title
        msg.description = shareBean.getShare_content();

        // The cover is scaled to 300 by 300, then its top 300 by 245 region is cut out as the
        // thumbnail.
        Bitmap bmp = Bitmap.createScaledBitmap(cover, 300, 300, true);
        Bitmap thumbBmp = Bitmap.createBitmap(bmp, 0, 0, 300, 245, null, true);
        // The watermark is drawn only when the start-up config flag equals 1; if drawWatermark
        // returns null the unmarked thumbnail is kept.
        if (StartManager.getInstance().getInitBean().getConfig().getOpenWaterMark() == 1) {//水印开启后才加水印
            Bitmap wmPic = ShareImageHelper.getInstance().createWatermarkBitmap(activity);
            Bitmap markedBmp = ShareImageHelper.getInstance().drawWatermark(thumbBmp, wmPic, 12, 12);//水印位置
            if (markedBmp != null) {
                thumbBmp = markedBmp;
            }
        }
        // 32 * 1024 * 4 is 131072 bytes, the 128k cap noted below; if compression returns null the
        // thumbnail stays unset and the message is still sent.
        byte[] bytes = bitmapToBytes(thumbBmp, 32 * 1024 * 4);
        if (bytes != null) msg.thumbData = bytes;        // 小程序消息封面图片，小于128k

        sendMessage(activity, msg, scene);
    }

    private void shareWebpage(Activity activity, ShareBean shareBean, Bitmap cover, final int scene) {
        if (cover == null) {
            cover = getAppIcon(activity);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareBean.getShare_url();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Both branches set the title; only a scene other than 1 also gets the description.
        if (scene == 1) {
            msg.title = shareBean.getShare_title();
        } else {
            msg.title = shareBean.getShare_title();
            msg.description = shareBean.getShare_content();
        }
        byte[] bytes = null;
        // The webpage thumbnail is a 120 by 120 scaling of the cover, capped at 32 * 1024 = 32768
        // bytes.
        Bitmap bmp = Bitmap.createScaledBitmap(cover, 120, 120, true);
        bytes = bitmapToBytes(bmp, 32 * 1024);
        if (bytes != null) msg.thumbData = bytes;

        sendMessage(activity, msg, scene);
    }

    public void shareImage(Activity activity, Bitmap cover, final int scene) {
        if (cover == null) {
            cover = getAppIcon(activity);
        }
        // The full cover bitmap goes into the message as is, with no thumbnail or size cap applied
        // here.
        WXImageObject imageObject = new WXImageObject(cover);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        sendMessage(activity, msg, scene);
    }

    private void shareText(Activity activity, ShareBean shareBean, final int scene) {
        //初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareBean.getShare_content();

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = shareBean.getShare_content();

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = AppUtils.joinWithTimestamp("1", ""); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        //调用api接口，发送数据到微信
        if (api == null) {
            getApi(activity);
        }
        api.sendReq(req);
        detachApi();
    }

    private void sendMessage(Activity activity, WXMediaMessage msg, final int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = AppUtils.joinWithTimestamp("1", ""); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;

        // Same rebuild-then-detach cycle as shareText, leaving api null for the next share.
        if (api == null) {
            getApi(activity);
        }
        api.sendReq(req);
        detachApi();
    }

    public static String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static String getAppSecret() {
        return "YOUR_WECHAT_APP_SECRET";
    }

    /**
     * Returns PNG bytes if they fit maxSize, otherwise re-encodes as JPEG at quality 100, 90 and
     * so on down to 20, keeping the first that fits. For example, with maxSize 32768, a 50000-byte
     * PNG and a 40000-byte JPEG at 100 lead to a try at 90, which is kept if it comes in at 30000.
     * Once quality reaches 10 the loop stops and the quality-20 bytes are returned even if they
     * are still larger. An exception before the bytes are taken leaves the result null.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, int maxSize) {
        byte[] bytes = null;
        int quality = 0;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            quality = 100;

            while (output.toByteArray().length > maxSize) {
                if (quality != 10) {

                    AppLog.info("", "bitmap2Bytes# output=" + output.toByteArray().length);
                    output.reset();

                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
                    quality -= 10;
                } else {
                    break;
                }
            }
            bytes = output.toByteArray();
            AppLog.info("", "bitmap2Bytes# bytes=" + bytes.length);
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * User cancellations are dropped; any other error code goes into a Bundle under "share_extra"
     * with the action under "share_action", and is posted to ShareImageHelper as "shareResult".
     */
    public void postShareResult(String action, int result) {
        if(result != BaseResp.ErrCode.ERR_USER_CANCEL){
            Bundle extra = new Bundle();
            extra.putInt("share_extra", result);
            extra.putString("share_action", action);

            ShareImageHelper.getInstance().post(extra, "shareResult");
        }


    }

    /**
     * Fallback cover used whenever no share image bitmap is available.
     */
    private Bitmap getAppIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
    }

    /**
     * Goods id kept on the singleton for other code to set and read; starts as an empty string.
     */
    private String goods_id = "";

    /**
     * Detaches the SDK instance and clears the field so the next getApi call creates and registers
     * a new one.
     */
    private void detachApi() {
        if (api != null) {
            api.detach();
            api = null;
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
