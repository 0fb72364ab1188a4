/*
 * Holds one order as read from JSON: its goods lines, summary info, available operations and a
 * message string. Every field starts non-null, as an empty string, zero or an empty list. A key
 * missing from the parsed JSON therefore leaves a usable default, and OrderListAdapter relies on
 * this when it reads the goods size and info text. The class and its nested classes are
 * Serializable, so a whole order can be passed around as one object.
 */
package net.dravoza.business.order.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;

/**
 * Serializing an order also serializes every nested goods, info and operation object and each
 * IconBean. Each of those types must be Serializable for that to succeed.
 */
public class OrderItemBean implements Serializable {
    /**
     * The setters accept any value, including null. The non-null defaults hold only until a setter
     * is given null.
     */
    private List<OrderGoods> goods = new ArrayList<>();
    private OrderInfoBean info = new OrderInfoBean();
    private List<OrderOperateBean> operate = new ArrayList<>();
    private String no_operate_msg = "";

    public List<OrderGoods> getGoods() {
        return goods;
    }

    public OrderInfoBean getInfo() {
        return info;
    }

    public List<OrderOperateBean> getOperate() {
        return operate;
    }

    public String getNo_operate_msg() {
        return no_operate_msg;
    }


    public void setGoods(List<OrderGoods> goods) {
        this.goods = goods;
    }

    public void setInfo(OrderInfoBean info) {
        this.info = info;
    }

    public void setOperate(List<OrderOperateBean> operate) {
        this.operate = operate;
    }

    public void setNo_operate_msg(String no_operate_msg) {
        this.no_operate_msg = no_operate_msg;
    }

    /**
     * One product line of an order. The list adapter passes each one to a goods row view, and
     * shows at most three per order.
     */
    public static class OrderGoods implements Serializable {
        private String goods_id = "";
        private String sku_id = "";
        private String title = "";
        private String av_zvalue = "";
        private String av_fvalue = "";
        private String cprice = "";
        private String images = "";
        /**
         * cprice and the other text fields are kept exactly as received, while num and selectedNum
         * are ints that default to 0 when their keys are absent.
         */
        private int num = 0;
        private int selectedNum = 0;
        private String applyNumTips = "";
        /**
         * Held as an int, not a boolean, and it defaults to 0 when the key is absent.
         */
        private int isSupport7DayRefund = 0;

        /**
         * Starts as a new IconBean, so getIcon returns an object even for an item parsed without
         * an icon.
         */
        private IconBean icon = new IconBean();


        public String getGoods_id() {
            return goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public String getTitle() {
            return title;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public String getCprice() {
            return cprice;
        }

        public String getImages() {
            return images;
        }

        public int getNum() {
            return num;
        }

        public int getIsSupport7DayRefund() {
            return isSupport7DayRefund;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setIsSupport7DayRefund(int isSupport7DayRefund) {
            this.isSupport7DayRefund = isSupport7DayRefund;
        }

        public int getSelectedNum() {
            return selectedNum;
        }

        public void setSelectedNum(int selectedNum) {
            this.selectedNum = selectedNum;
        }

        public String getApplyNumTips() {
            return applyNumTips;
        }

        public void setApplyNumTips(String applyNumTips) {
            this.applyNumTips = applyNumTips;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }
    }

    /**
     * Summary of an order. The list adapter shows create_time as plain text and amountTips as
     * HTML. It shows goods_num_info only when that value is non-empty.
     */
    public static class OrderInfoBean implements Serializable {
        private String create_time = "";
        private String order_no = "";
        /**
         * Amounts are kept as strings as received, so this class does no rounding or number
         * formatting.
         */
        private String pay_amount = "";
        private String return_amount = "";
        private String status_msg = "";
        private String status_code = "";
        /**
         * Defaults to 0 when the key is absent. It is the only long field in the class.
         */
        private long leftTime = 0;
        private String title_tip = "";
        private String goods_num_info = "";
        private String jumpUrl = "";
        private String amountTips = "";
        private String delay_tips = "";

        public String getCreate_time() {
            return create_time;
        }

        public String getOrder_no() {
            return order_no;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getReturn_amount() {
            return return_amount;
        }

        public String getStatus_msg() {
            return status_msg;
        }

        public String getStatus_code() {
            return status_code;
        }

        public long getLeftTime() {
            return leftTime;
        }

        public String getTitle_tip() {
            return title_tip;
        }

        public String getGoods_num_info() {
            return goods_num_info;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getAmountTips() {
            return amountTips;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public void setReturn_amount(String return_amount) {
            this.return_amount = return_amount;
        }

        public void setStatus_msg(String status_msg) {
            this.status_msg = status_msg;
        }

        public void setStatus_code(String status_code) {
            this.status_code = status_code;
        }

        public void setLeftTime(long leftTime) {
            this.leftTime = leftTime;
        }

        public void setTitle_tip(String title_tip) {
            this.title_tip = title_tip;
        }

        public void setGoods_num_info(String goods_num_info) {
            this.goods_num_info = goods_num_info;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setAmountTips(String amountTips) {
            this.amountTips = amountTips;
        }

        public String getDelay_tips() {
            return delay_tips;
        }

        public void setDelay_tips(String delay_tips) {
            this.delay_tips = delay_tips;
        }
    }

    /**
     * One entry of the operate list. Its three values are strings that default to empty when their
     * keys are absent.
     */
    public static class OrderOperateBean implements Serializable {
        private String btn = "";
        private String btnTxt = "";
        private String jumpUrl = "";

        public String getBtn() {
            return btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
