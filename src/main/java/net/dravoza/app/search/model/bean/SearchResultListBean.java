/*
 * Search-result payload that adds a list of MsortBean entries and share information to the base
 * goods-list fields; both start as non-null empty values before any setter runs.
 */
package net.dravoza.app.search.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.share.bean.ShareBean;

public class SearchResultListBean extends BaseGoodsListBean {
    private List<MsortBean> msort = new ArrayList<>();
    private ShareBean share_info = new ShareBean();

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public List<MsortBean> getMsort() {
        return msort;
    }

    public void setMsort(List<MsortBean> msort) {
        this.msort = msort;
    }

}
