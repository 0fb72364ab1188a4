/*
 * info and list start as an empty object and an empty list, so readers do not need null checks
 * unless the parser writes null over them.
 */
package net.dravoza.business.cash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdrawal detail from cashout/info: the amount and the progress flow
 * (status 0 applied, 1 in progress, 2 failed, 3 done).
 */
public class WithdrawalsInfoBean {

    public InfoBean info = new InfoBean();
    public List<ListBean> list = new ArrayList<>();

    public InfoBean getInfo() {
        return info;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class InfoBean {
        public String money;

        public String getMoney() {
            return money;
        }
    }

    /**
     * One step of the flow: status is the numeric code from the table above, while status_text and
     * content are the texts to show for it.
     */
    public static class ListBean {
        public int status;
        public String status_text;
        public String content;

        public int getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getContent() {
            return content;
        }
    }
}
