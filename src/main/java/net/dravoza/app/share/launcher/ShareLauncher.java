/*
 * Static entry points that open the share screen. Each method builds an Intent for the share
 * activity and attaches a ShareBean under "sharebean". Depending on the method, it also adds
 * goods, comment or coupon extras, then hands the Intent to startShareActivity. When the startup
 * config's share-login flag is 1, that method waits for the login result before starting the
 * activity, or shows a toast if the result is false. Otherwise it starts the activity at once.
 */
package net.dravoza.app.share.launcher;

import android.content.Intent;

import com.base.app.utils.ToastUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.account.LoginWaiter;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.start.manager.StartManager;

public class ShareLauncher {
    /*
    * 启动分享界面
    * */
    public static void launch(ShareBean shareBean) {
        // The target activity is named by a string, so the compiler does not check that the class
        // exists.
        Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        //将分享信息传入分享界面
        intent.putExtra("sharebean", shareBean);
        //启动分享
        startShareActivity(intent);
    }

    /*
    * 启动商品分享
    * */
    public static void launchWithGoods(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, boolean isAutoDownload) {
        Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        //将分享信息传入分享界面
        intent.putExtra("sharebean", shareBean);
        // Goods extras use the key "goods_id" with an underscore, while the other keys are
        // camelCase; any reader must use these exact strings.
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("isAutoDownload", isAutoDownload);
        //启动分享
        startShareActivity(intent);
    }

    public static void launchWithComment(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, boolean isAutoDownload, String commentInfo, String name, String imageUrl) {
        Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        //将分享信息传入分享界面
        intent.putExtra("sharebean", shareBean);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("isAutoDownload", isAutoDownload);
        intent.putExtra("commentInfo", commentInfo);
        intent.putExtra("name", name);
        intent.putExtra("imageUrl", imageUrl);
        //启动分享
        startShareActivity(intent);
    }

    /*
    * 优惠券分享
    * */
    public static void launchWithCoupon(ShareBean shareBean, String goodsId, String goodsTitle, String goodsPrice, String couponUrl, String couponDesc) {
        Intent intent = DravozaController.createIntent("net.dravoza.app.share.gui.HGShareActivity");
        //将分享信息传入分享界面
        intent.putExtra("sharebean", shareBean);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goodsTitle", goodsTitle);
        intent.putExtra("goodsPrice", goodsPrice);
        intent.putExtra("couponUrl", couponUrl);
        intent.putExtra("couponDesc", couponDesc);
        //启动分享
        startShareActivity(intent);
    }

    private static void startShareActivity(final Intent intent) {
        // The init bean and its config are dereferenced without checks, so StartManager must have
        // loaded them before any share launch.
        if (StartManager.getInstance().getInitBean().getConfig().getIsShareLogin() == 1) {
            // The start is deferred until the login wait emits: true starts the activity, and
            // false shows the not-logged-in toast instead.
            LoginWaiter.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        DravozaController.startActivity(intent);
                    } else {
                        ToastUtils.showToast("用户未登录");
                    }
                }
            });
        } else {
            DravozaController.startActivity(intent);
        }
    }
}
