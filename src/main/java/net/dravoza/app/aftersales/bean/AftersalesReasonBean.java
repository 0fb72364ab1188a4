/*
 * A data holder for the refund reasons of one after-sales type, with plain getters and setters and
 * no checks. The top level holds titles, a common parameter and two lists. ReasonsBean describes
 * one reason and carries a list of ReasonTypeBean; RefundTypeBean describes one refund option.
 * Fields stay null, or 0 for ints, until set.
 */
package net.dravoza.app.aftersales.bean;

import java.util.List;

/**
 * Refund reasons of one after-sales type (refundapply/reason): the reasons and the refund types a reason can lead to.
 */
public class AftersalesReasonBean {
    private String title;
    private String typeTitle;
    private String comParam;
    /**
     * Both lists are stored and returned by reference, not copied, so changing a returned list
     * changes this bean.
     */
    private List<ReasonsBean> reasons;
    private List<RefundTypeBean> refundType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getComParam() {
        return comParam;
    }

    public void setComParam(String comParam) {
        this.comParam = comParam;
    }

    public List<ReasonsBean> getReasons() {
        return reasons;
    }

    public void setReasons(List<ReasonsBean> reasons) {
        this.reasons = reasons;
    }

    public List<RefundTypeBean> getRefundType() {
        return refundType;
    }

    public void setRefundType(List<RefundTypeBean> refundType) {
        this.refundType = refundType;
    }

    /**
     * One selectable reason: description, optional right-side text and tips, an extra parameter,
     * and its type entries.
     */
    public static class ReasonsBean {
        private String desc;
        private String rightText;
        private String tips;
        private String extraParam;
        /**
         * Null unless set; callers must check before iterating.
         */
        private List<ReasonTypeBean> type;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }

        public List<ReasonTypeBean> getType() {
            return type;
        }

        public void setType(List<ReasonTypeBean> type) {
            this.type = type;
        }
    }

    /**
     * One refund option: icon, title, message and extra parameter. It is a separate class from the
     * RefundTypeBean nested in AftersalesTypeBean, which has more fields, so the two cannot be
     * used in place of each other.
     */
    public static class RefundTypeBean {
        private String icon;
        private String title;
        private String msg;
        private String extraParam;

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

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }
    }

    /**
     * Pairs an int index with an extra parameter.
     */
    public static class ReasonTypeBean {
        /**
         * A primitive int, so an unset index reads as 0, the same as an explicit 0.
         */
        private int index;
        private String extraParam;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }
    }
}
