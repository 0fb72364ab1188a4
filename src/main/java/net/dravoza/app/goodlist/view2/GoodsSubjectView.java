/*
 * Contract an activity-hosted subject screen implements. The presenter pushes the subject header
 * and goods pages into it, switches load-more, and reads the sort type for each request.
 */
package net.dravoza.app.goodlist.view2;

import com.base.ib.rxHelper.ContentHost;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;

public interface GoodsSubjectView extends ContentHost<RxActivity, ContentLayout> {
    void showSubject(GoodsSubjectBean data);

    void setLoadMoreEnabled(boolean enabled);

    void showGoods(List<BaseGoodsListBean.GoodsBean> goods, int page);

    int getSortType();
}
