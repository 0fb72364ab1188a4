/*
 * Contract for the QR code screen. Besides what ContentHost provides, it only needs to display the
 * generated bitmap.
 */
package net.dravoza.business.shop.view;

import android.graphics.Bitmap;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface QrcodeView extends ContentHost<RxActivity, ContentLayout> {
    void showQrcode(Bitmap bitmap);
}
