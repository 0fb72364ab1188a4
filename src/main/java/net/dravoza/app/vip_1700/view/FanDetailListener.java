/*
 * Callback FanDetailPresenter fires with each successful first-page response, even when the list
 * is empty.
 */
package net.dravoza.app.vip_1700.view;

import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

public interface FanDetailListener {
    void onFanDetailLoaded(FanDetailListBean  fanDetailListBean);
}
