/*
 * Declares what a message-list screen hosted by an RxActivity in a ContentLayout accepts: message
 * lists, a single message, a confirm prompt, an empty state, plus reading back its current list.
 */
package net.dravoza.app.im.contract;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;

public interface IMMessageListView extends ContentHost<RxActivity, ContentLayout> {
    void showMessages(List<BaseMessageBean> messages);
    void appendMessages(List<BaseMessageBean> messages);

    void showMessage(BaseMessageBean message);

    void showConfirm(ConfirmBean confirmBean);

    void showEmptyView();

    List<BaseMessageBean> getMessageList();
}
