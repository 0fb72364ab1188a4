/*
 * Contract for a host that launches sharing and reports the user's level.
 */
package net.dravoza.app.baseGoodsList.presenter;

import net.dravoza.app.share.bean.ShareBean;

public interface ShareHost {

    void share(String share_desc, String icon, String desc, ShareBean bean);

    int getUserLevel();

}
