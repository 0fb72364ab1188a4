/*
 * View contract for an activity-hosted screen that receives one QrCodeBean through showQrCode to
 * display.
 */
package net.dravoza.app.vipTap.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.vipTap.model.bean.QrCodeBean;

/**
 * 二维码
 */

public interface QrCodeView extends ContentHost<RxActivity, ContentLayout> {


    public void  showQrCode(QrCodeBean qrCodeBean);
}
