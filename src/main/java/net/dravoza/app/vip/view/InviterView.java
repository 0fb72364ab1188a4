/*
 * Adds nothing to ContentHost; GetInviterActivity implements it for InviterJumpPresenter.
 */
package net.dravoza.app.vip.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface InviterView extends ContentHost<RxActivity, ContentLayout> {
}
