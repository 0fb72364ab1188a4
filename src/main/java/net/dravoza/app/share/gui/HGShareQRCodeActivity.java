/*
 * Builds a product poster off screen and turns it into a bitmap. Both static starters put their
 * arguments into an Intent through createIntent and launch it from the application context.
 * onCreate stacks the image, text lines and a QR code of the share URL in a white vertical layout,
 * then loads the product picture. Once the picture arrives or fails, renderPoster measures the
 * layout at a fixed width, draws it into a bitmap, saves or shares it, and closes the activity.
 */
package net.dravoza.app.share.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.launcher.ShareImageHelper;
import net.dravoza.app.share.launcher.WxShareManager;

/**
 * 商品二维码海报：商品图、标题、价格、优惠信息和商品二维码，
 * 生成后自动保存到相册（startAutoDownload）或分享到朋友圈（startAutoShare），然后关闭
 */
public class HGShareQRCodeActivity extends Activity {
    /**
     * Poster width in pixels. The product image is this width minus 40 px padding on each side:
     * 750 - 80 = 670, as a square.
     */
    private static final int POSTER_WIDTH = 750;

    private LinearLayout poster;
    private boolean autoDownload;
    private String goodsId;

    /**
     * The caller chooses autoDownload. true saves the poster and false shares it. imageUrl is
     * checked before shareImage when onCreate picks the product picture.
     */
    public static void startAutoDownload(String title, String price, String goodsId, String shareUrl, String shareImage,
                                         boolean autoDownload, String qrcodeIcon, String couponText, String commentInfo,
                                         String name, String imageUrl, int wxshareType, String couponCode,
                                         List<String> servicePromise, String activityTime, String activityType) {
        Intent intent = createIntent(title, price, goodsId, shareUrl, shareImage, qrcodeIcon, couponText,
                wxshareType, servicePromise, activityTime, activityType);
        intent.putExtra("autoDownload", autoDownload);
        intent.putExtra("commentInfo", commentInfo);
        intent.putExtra("name", name);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("couponCode", couponCode);
        AppEngine.getApplication().startActivity(intent);
    }

    /**
     * Always sets autoDownload to false, so the poster is sent to WxShareManager.shareImage. No
     * imageUrl is passed, so shareImage supplies the picture.
     */
    public static void startAutoShare(String title, String price, String goodsId, String shareUrl, String shareImage,
                                      String qrcodeIcon, String couponText, int wxshareType, List<String> servicePromise,
                                      String activityTime, String activityType) {
        Intent intent = createIntent(title, price, goodsId, shareUrl, shareImage, qrcodeIcon, couponText,
                wxshareType, servicePromise, activityTime, activityType);
        intent.putExtra("autoDownload", false);
        AppEngine.getApplication().startActivity(intent);
    }

    private static Intent createIntent(String title, String price, String goodsId, String shareUrl, String shareImage,
                                       String qrcodeIcon, String couponText, int wxshareType,
                                       List<String> servicePromise, String activityTime, String activityType) {
        Context context = AppEngine.getApplication();
        Intent intent = new Intent(context, HGShareQRCodeActivity.class);
        // Required because the activity is started from the application context rather than from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("price", price);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("shareImage", shareImage);
        intent.putExtra("qrcodeIcon", qrcodeIcon);
        intent.putExtra("couponText", couponText);
        intent.putExtra("wxshareType", wxshareType);
        // Copied into an ArrayList because putStringArrayListExtra takes that type. A null list
        // becomes an empty one.
        intent.putStringArrayListExtra("servicePromise",
                servicePromise == null ? new ArrayList<String>() : new ArrayList<String>(servicePromise));
        intent.putExtra("activityTime", activityTime);
        intent.putExtra("activityType", activityType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Defaults to false when the extra is missing, which sends the poster to the share path.
        autoDownload = intent.getBooleanExtra("autoDownload", false);
        goodsId = intent.getStringExtra("goodsId");
        poster = new LinearLayout(this);
        poster.setOrientation(LinearLayout.VERTICAL);
        poster.setBackgroundColor(Color.WHITE);
        poster.setPadding(40, 40, 40, 40);
        final ImageView goodsImage = new ImageView(this);
        goodsImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Sized 670 x 670 so that the image fills the width inside the padding.
        poster.addView(goodsImage, new LinearLayout.LayoutParams(POSTER_WIDTH - 80, POSTER_WIDTH - 80));
        addText(intent.getStringExtra("title"), 30, Color.BLACK);
        // An empty price becomes null, so addText skips the line. A price of "99" is shown as
        // "￥99".
        addText(TextUtils.isEmpty(intent.getStringExtra("price")) ? null : "￥" + intent.getStringExtra("price"), 36, Color.RED);
        addText(intent.getStringExtra("couponText"), 26, Color.RED);
        addText(intent.getStringExtra("activityTime"), 24, Color.GRAY);
        List<String> promises = intent.getStringArrayListExtra("servicePromise");
        // Joins the promises with two spaces: ["A", "B"] gives "A  B". A null or empty list adds
        // no line.
        addText(promises == null || promises.isEmpty() ? null : TextUtils.join("  ", promises), 22, Color.GRAY);
        ImageView qrCode = new ImageView(this);
        // The 240 x 240 px QR code is created right away from shareUrl, before any image loading
        // starts.
        qrCode.setImageBitmap(ShareImageHelper.getInstance().createQrCode(intent.getStringExtra("shareUrl"), 240, 240));
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(240, 240);
        qrParams.topMargin = 30;
        poster.addView(qrCode, qrParams);
        // Setting the content view does not trigger the capture. renderPoster measures and lays
        // out the poster itself before drawing it.
        setContentView(poster);
        String image = intent.getStringExtra("imageUrl");
        // Falls back to shareImage when imageUrl is null or empty.
        if (TextUtils.isEmpty(image)) image = intent.getStringExtra("shareImage");
        // With no picture URL at all, the poster is rendered at once and the image area stays
        // blank.
        if (TextUtils.isEmpty(image)) {
            renderPoster();
            return;
        }
        // Loading is asynchronous. The success callback and the failure callback both call
        // renderPoster, so a failed load still produces a poster without the picture.
        ImageLoader.getInstance().loadBitmap(this, image, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                goodsImage.setImageBitmap(resource);
                renderPoster();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                renderPoster();
            }
        });
    }

    /**
     * Skips null or empty text, so missing fields leave no gap. Sizes are raw pixels, to match the
     * fixed 750 px poster width.
     */
    private void addText(String text, int sizePx, int color) {
        if (TextUtils.isEmpty(text)) return;
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        textView.setTextColor(color);
        textView.setPadding(0, 16, 0, 0);
        poster.addView(textView);
    }

    private void renderPoster() {
        // Width is exactly POSTER_WIDTH. The height is unspecified, so the poster grows to fit
        // however many lines were added.
        poster.measure(View.MeasureSpec.makeMeasureSpec(POSTER_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The layout must run before draw; otherwise the children have no positions and the bitmap
        // comes out empty.
        poster.layout(0, 0, poster.getMeasuredWidth(), poster.getMeasuredHeight());
        // The bitmap takes the measured size, so its height changes with the content.
        Bitmap bitmap = Bitmap.createBitmap(poster.getMeasuredWidth(), poster.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        poster.draw(new Canvas(bitmap));
        if (autoDownload) {
            // For goodsId "123" the name is "goods_123_" followed by the current time in
            // milliseconds, so saving twice does not reuse a name.
            ShareImageHelper.getInstance().saveImage(this, bitmap, "goods_" + goodsId + "_" + System.currentTimeMillis(), true);
        } else {
            WxShareManager.getInstance().shareImage(this, bitmap, 1);
        }
        // Runs after either branch, so the activity closes as soon as the bitmap has been passed
        // on.
        finish();
    }
}
