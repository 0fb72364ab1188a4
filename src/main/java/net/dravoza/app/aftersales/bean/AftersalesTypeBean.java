/*
 * A data holder for the after-sales type page, with plain getters and setters and no checks. The
 * top level holds a notice, help and customer-service strings, a common parameter and a list of
 * ListBean groups. Each group has a title and its own list of RefundTypeBean options. Lists are
 * stored and returned by reference, and every field stays null until set.
 */
package net.dravoza.app.aftersales.bean;

import java.util.List;
import net.dravoza.app.common.view.noticeview.NoticeBean;

/**
 * The after-sales type page (refundapply/type): notice, help link, customer service entry and the type groups.
 */
public class AftersalesTypeBean {
    /**
     * Reuses NoticeBean from the shared notice view package.
     */
    private NoticeBean notice;
    private String helpurl;
    private String comParam;
    private String customerServiceEntry;
    private String customerServiceUrl;
    /**
     * Groups are kept in the order given.
     */
    private List<ListBean> list;

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public void setHelpurl(String helpurl) {
        this.helpurl = helpurl;
    }

    public String getComParam() {
        return comParam;
    }

    public void setComParam(String comParam) {
        this.comParam = comParam;
    }

    public String getCustomerServiceEntry() {
        return customerServiceEntry;
    }

    public void setCustomerServiceEntry(String customerServiceEntry) {
        this.customerServiceEntry = customerServiceEntry;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One titled group of refund options.
     */
    public static class ListBean {
        private String title;
        private List<RefundTypeBean> refundType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<RefundTypeBean> getRefundType() {
            return refundType;
        }

        public void setRefundType(List<RefundTypeBean> refundType) {
            this.refundType = refundType;
        }

        /**
         * One refund option. It differs from AftersalesReasonBean.RefundTypeBean by adding tag,
         * status and type, so the two classes are not interchangeable.
         */
        public static class RefundTypeBean {
            private String extraParam;
            private String tag;
            private String icon;
            private String title;
            private String msg;
            /**
             * status and type are kept as raw strings with no parsing, so any comparison must be
             * by string value.
             */
            private String status;
            private String type;

            public String getExtraParam() {
                return extraParam;
            }

            public void setExtraParam(String extraParam) {
                this.extraParam = extraParam;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
