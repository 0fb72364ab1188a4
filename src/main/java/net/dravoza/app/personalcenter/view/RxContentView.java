/*
 * Interface that fixes ContentHost's type arguments to RxActivity and ContentLayout and adds no
 * members of its own.
 */
package net.dravoza.app.personalcenter.view;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

public interface RxContentView extends ContentHost<RxActivity,ContentLayout>{
}
