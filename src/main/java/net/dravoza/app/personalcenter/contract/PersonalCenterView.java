/*
 * Callbacks the personal-center presenter uses to render loaded page data, the message red-dot
 * state and message counts pushed from the message bus.
 */
package net.dravoza.app.personalcenter.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;

public interface PersonalCenterView extends ContentHost<RxFragment, ContentLayout> {

    void showPersonalCenterData(PersonalCenterDataBean data);
    void showMessageReddot(MessageReddotBean data);
    /**
     * Called with each Integer posted on the MessageManager bus until the fragment is destroyed.
     */
    void showMessageCount(int count);
}
