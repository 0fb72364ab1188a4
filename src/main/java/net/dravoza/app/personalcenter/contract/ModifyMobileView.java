/*
 * Callbacks the change-mobile presenter uses to toggle the send button, start the timer task after
 * a code is sent, and end a request.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface ModifyMobileView extends ContentHost<RxActivity,ContentLayout>{
    void setSendEnabled(boolean enabled);
    void startTimeTask();
    void finishRequest();
}
