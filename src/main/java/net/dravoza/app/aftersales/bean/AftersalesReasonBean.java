package net.dravoza.app.aftersales.bean;

import java.util.List;

/**
 * Refund reasons of one after-sales type (refundapply/reason): the reason list and the refund types a reason can lead to.
 */
public class AftersalesReasonBean {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String typeTitle;

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    private String comParam;

    public String getComParam() {
        return comParam;
    }

    public void setComParam(String comParam) {
        this.comParam = comParam;
    }

    private List<ReasonsBean> reasons;

    public List<ReasonsBean> getReasons() {
        return reasons;
    }

    public void setReasons(List<ReasonsBean> reasons) {
        this.reasons = reasons;
    }

    private List<RefundTypeBean> refundType;

    public List<RefundTypeBean> getRefundType() {
        return refundType;
    }

    public void setRefundType(List<RefundTypeBean> refundType) {
        this.refundType = refundType;
    }

    public static class ReasonsBean {
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        private String rightText;

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        private String tips;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        private String extraParam;

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }

        private List<ReasonTypeBean> type;

        public List<ReasonTypeBean> getType() {
            return type;
        }

        public void setType(List<ReasonTypeBean> type) {
            this.type = type;
        }
    }

    public static class RefundTypeBean {
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        private String extraParam;

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }
    }

    public static class ReasonTypeBean {
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        private String extraParam;

        public String getExtraParam() {
            return extraParam;
        }

        public void setExtraParam(String extraParam) {
            this.extraParam = extraParam;
        }
    }
}
