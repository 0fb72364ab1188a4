/*
 * Holds everything one order detail view needs as a tree of mutable beans: the top-level object
 * groups the order's sections, and each section is a nested static class of plain fields with
 * accessors. Every field in every class starts non-null (empty strings, zero numbers, empty
 * ArrayLists or a freshly built child bean), so a caller can walk the whole tree before any setter
 * runs without meeting a null. No method computes, converts or checks anything. Getters hand back
 * the stored reference and setters replace it as given, so whatever fills the tree decides every
 * value.
 */
package net.dravoza.app.order.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.pay.bean.MethodBean;

/**
 * 订单详情的数据
 */
public class OrderDetailBean {
    /**
     * Each child bean is built eagerly, so a chained read such as getInfo().getOrder_no() yields
     * an empty string instead of throwing; that holds only until a setter stores null in its
     * place.
     */
    private InfoBean info = new InfoBean();
    private StatusBean status = new StatusBean();
    private AmountBean money = new AmountBean();
    private PayBean pay = new PayBean();
    private ContactBean contact = new ContactBean();
    /**
     * One entry per seller group, kept in list order; getShop_goods returns this same list object,
     * so adding or removing through the getter changes the bean itself.
     */
    private List<ShopGoodsBean> shop_goods = new ArrayList<>();
    /**
     * Order-level buttons, held separately from the per-goods operate list inside each GoodsBean
     * even though both use OperateBean.
     */
    private List<OperateBean> operate = new ArrayList<>();
    private ExtraBean extra = new ExtraBean();
    /**
     * Stays 0 until setServer_current_time is called; no unit or clock is fixed here, and nothing
     * in this class compares it with the time fields in InfoBean.
     */
    private long server_current_time = 0;
    private String timeout_msg = "";
    private String aftersale_msg = "";
    private ExpressBean express = new ExpressBean();
    private String contact_service_url = "";//联系平台jumpUrl

    /**
     * Kept as text exactly as set, so any arithmetic on it needs the caller to parse it first.
     */
    private String return_amount = "";
    private String tips_info = "";

    public String getTips_info() {
        return tips_info;
    }

    /**
     * Stores the argument unchanged; null is accepted and replaces the empty-string default.
     */
    public void setTips_info(String tips_info) {
        this.tips_info = tips_info;
    }

    public String getReturn_amount() {
        return return_amount;
    }

    public InfoBean getInfo() {
        return info;
    }

    public StatusBean getStatus() {
        return status;
    }

    public AmountBean getMoney() {
        return money;
    }

    public PayBean getPay() {
        return pay;
    }

    public ContactBean getContact() {
        return contact;
    }

    public List<ShopGoodsBean> getShop_goods() {
        return shop_goods;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public ExtraBean getExtra() {
        return extra;
    }


    public long getServer_current_time() {
        return server_current_time;
    }

    public String getTimeout_msg() {
        return timeout_msg;
    }

    public String getAftersale_msg() {
        return aftersale_msg;
    }

    public void setReturn_amount(String return_amount) {
        this.return_amount = return_amount;
    }

    /**
     * Stores the reference as given with no null check; after setInfo(null), a chained call like
     * getInfo().getOrder_no() throws NullPointerException, which the eager default otherwise
     * prevents.
     */
    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public void setMoney(AmountBean money) {
        this.money = money;
    }

    public void setPay(PayBean pay) {
        this.pay = pay;
    }

    public void setContact(ContactBean contact) {
        this.contact = contact;
    }

    /**
     * Keeps the caller's list instance rather than a copy, so later changes the caller makes
     * through that list also show up in this bean.
     */
    public void setShop_goods(List<ShopGoodsBean> shop_goods) {
        this.shop_goods = shop_goods;
    }

    /**
     * Same sharing rule as setShop_goods: the passed list becomes the bean's list, and null is
     * stored as-is.
     */
    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }


    /**
     * Any long is accepted, including negatives; there is no range or unit check.
     */
    public void setServer_current_time(long server_current_time) {
        this.server_current_time = server_current_time;
    }

    public void setTimeout_msg(String timeout_msg) {
        this.timeout_msg = timeout_msg;
    }

    public void setAftersale_msg(String aftersale_msg) {
        this.aftersale_msg = aftersale_msg;
    }

    public ExpressBean getExpress() {
        return express;
    }

    public void setExpress(ExpressBean express) {
        this.express = express;
    }

    public String getContact_service_url() {
        return contact_service_url;
    }

    public void setContact_service_url(String contact_service_url) {
        this.contact_service_url = contact_service_url;
    }

    /**
     * Delivery summary of three strings; time is held as a String, so no date parsing or
     * formatting happens in this class.
     */
    public static class ExpressBean{
        private String title = "";
        private String time = "";
        private String jump_url = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
    /**
     * One cancel-reason key/value pair; nothing here enforces unique keys across the
     * cancel_reasons list, so duplicates stay side by side in their list order.
     */
    public static class CancelReasonsBean{
        private String key = "";
        private String value = "";

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
    /**
     * Groups the extra order options: the accepted pay methods as MethodBean objects from the pay
     * package, a cancel tip, the list of cancel reasons and the refund-direction block.
     */
    public static class ExtraBean{
        private List<MethodBean> pay_way_list = new ArrayList<>();
        private String cancelTips = "";
        private List<CancelReasonsBean> cancel_reasons = new ArrayList<>();
        /**
         * Built eagerly like the other children, so getRefundDirection().getIsShow() yields 0 on a
         * bean whose refund direction was never set.
         */
        private RefundDirection refundDirection = new RefundDirection();

        public List<MethodBean> getPay_way_list() {
            return pay_way_list;
        }

        public String getCancelTips() {
            return cancelTips;
        }

        public List<CancelReasonsBean> getCancel_reasons() {
            return cancel_reasons;
        }

        public RefundDirection getRefundDirection() {
            return refundDirection;
        }

        public void setPay_way_list(List<MethodBean> pay_way_list) {
            this.pay_way_list = pay_way_list;
        }

        public void setCancelTips(String cancelTips) {
            this.cancelTips = cancelTips;
        }

        public void setCancel_reasons(List<CancelReasonsBean> cancel_reasons) {
            this.cancel_reasons = cancel_reasons;
        }

        public void setRefundDirection(RefundDirection refundDirection) {
            this.refundDirection = refundDirection;
        }
    }
    /**
     * Refund-direction block of a subject, a description and an int show flag.
     */
    public static class RefundDirection{
        private String subject="";
        private String desc="";
        /**
         * Plain int flag defaulting to 0; no range is enforced, so any int value set is stored and
         * returned unchanged.
         */
        private int isShow = 0;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }
    }

    /**
     * Three-string status record with type, value and extra; the top-level status field uses
     * StatusBean, not this class.
     */
    public static class Status{
        private String status_type = "";
        private String status_value = "";
        private String status_extra = "";

        public String getStatus_type() {
            return status_type;
        }

        public String getStatus_value() {
            return status_value;
        }

        public String getStatus_extra() {
            return status_extra;
        }

        public void setStatus_type(String status_type) {
            this.status_type = status_type;
        }

        public void setStatus_value(String status_value) {
            this.status_value = status_value;
        }

        public void setStatus_extra(String status_extra) {
            this.status_extra = status_extra;
        }
    }

    /**
     * Core order facts. The three status fields are raw ints with no mapping to names here, and
     * the two time fields are longs stored exactly as set.
     */
    public static class  InfoBean{
        private String order_no = "";
        /**
         * The three status codes all default to 0, so a bean that was never filled cannot be told
         * apart from one whose codes were set to 0.
         */
        private int  order_status = 0;
        private int  pay_status = 0;
        private int  deliver_status = 0;
        private String create_time = "";
        /**
         * Both start at 0 and nothing in this class counts down or relates them to
         * server_current_time; any remaining-time arithmetic happens in the caller.
         */
        private long leftTime = 0;
        private long close_time = 0;
        /**
         * Text like order_no; stays empty unless set.
         */
        private String original_order_no = "";
        private String express_company = "";

        public String getOrder_no() {
            return order_no;
        }

        public int getOrder_status() {
            return order_status;
        }

        public int getPay_status() {
            return pay_status;
        }

        public int getDeliver_status() {
            return deliver_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public long getLeftTime() {
            return leftTime;
        }

        public long getClose_time() {
            return close_time;
        }

        public String getOriginal_order_no() {
            return original_order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public void setPay_status(int pay_status) {
            this.pay_status = pay_status;
        }

        public void setDeliver_status(int deliver_status) {
            this.deliver_status = deliver_status;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setLeftTime(long leftTime) {
            this.leftTime = leftTime;
        }

        public void setClose_time(long close_time) {
            this.close_time = close_time;
        }

        public void setOriginal_order_no(String original_order_no) {
            this.original_order_no = original_order_no;
        }

        public String getExpress_company() {
            return express_company;
        }

        public void setExpress_company(String express_company) {
            this.express_company = express_company;
        }
    }
    /**
     * Status text block of six strings; code is the only string in it with a non-empty default.
     */
    public static class StatusBean{
        private String msg = "";
        private String detail = "";
        /**
         * Defaults to "1" rather than empty, so getCode() on a StatusBean never given a code
         * returns "1"; a caller that treats an empty code as unset will not see that case here.
         */
        private String code = "1";
        private String content = "";
        private String remark = "";
        private String closed_reason = "";

        public String getMsg() {
            return msg;
        }

        public String getDetail() {
            return detail;
        }

        public String getCode() {
            return code;
        }

        public String getContent() {
            return content;
        }

        public String getRemark() {
            return remark;
        }

        public String getClosed_reason() {
            return closed_reason;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setClosed_reason(String closed_reason) {
            this.closed_reason = closed_reason;
        }
    }

    /**
     * 价格信息的实体类
     */
    public static class AmountBean{
        /**
         * Every amount here is a String kept in whatever format it was set, so "10.00" and "10"
         * are different values to equals(); comparing or summing amounts needs parsing first.
         */
        private String pay_amount = "";
        private String wallet_amount="";
        private String obligation_amount = "";
        private String paid_amount= "";
        /**
         * Eager PayTips child, so getPayTips().getTop() yields an empty string before any payTips
         * is set.
         */
        private PayTips payTips = new PayTips();
        private String totalTips = "";
        private String amount_txt = "";
        /**
         * Breakdown rows in list order; getDetail returns the live list.
         */
        private List<MoneyDetail> detail = new ArrayList<>();

        public String getPay_amount() {
            return pay_amount;
        }

        public String getObligation_amount() {
            return obligation_amount;
        }

        public String getPaid_amount() {
            return paid_amount;
        }

        public PayTips getPayTips() {
            return payTips;
        }

        public String getTotalTips() {
            return totalTips;
        }

        public List<MoneyDetail> getDetail() {
            return detail;
        }

        public void setPay_amount(String pay_amount) {
            this.pay_amount = pay_amount;
        }

        public void setObligation_amount(String obligation_amount) {
            this.obligation_amount = obligation_amount;
        }

        public void setPaid_amount(String paid_amount) {
            this.paid_amount = paid_amount;
        }

        public void setPayTips(PayTips payTips) {
            this.payTips = payTips;
        }

        public void setTotalTips(String totalTips) {
            this.totalTips = totalTips;
        }

        public void setDetail(List<MoneyDetail> detail) {
            this.detail = detail;
        }

        public String getWallet_amount() {
            return wallet_amount;
        }

        public void setWallet_amount(String wallet_amount) {
            this.wallet_amount = wallet_amount;
        }

        public String getAmount_txt() {
            return amount_txt;
        }

        public void setAmount_txt(String amount_txt) {
            this.amount_txt = amount_txt;
        }
    }

    /**
     * Two-line tip pair of top and bottom text, both empty until set.
     */
    public static class PayTips{
        private String top = "";
        private String bottom = "";

        public String getTop() {
            return top;
        }

        public String getBottom() {
            return bottom;
        }

        public void setTop(String top) {
            this.top = top;
        }

        public void setBottom(String bottom) {
            this.bottom = bottom;
        }
    }

    /**
     * One price-breakdown row: title, desc, icon_txt and desc_extend, all strings defaulting to
     * empty.
     */
    public static class MoneyDetail{
        private String title = "";
        private String desc = "";
        private String icon_txt = "";
        private String desc_extend = "";

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon_txt() {
            return icon_txt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setIcon_txt(String icon_txt) {
            this.icon_txt = icon_txt;
        }

        public String getDesc_extend() {
            return desc_extend;
        }

        public void setDesc_extend(String desc_extend) {
            this.desc_extend = desc_extend;
        }
    }

    /**
     * Payment record; pay_type is held as a String, so any comparison against a code must be a
     * string comparison, e.g. "1".equals(getPay_type()), not a numeric one.
     */
    public static class PayBean{
        private String pay_type = "";
        private String pay_type_name = "";
        private String pay_no = "";
        private String extraPay_name = "";//平台支付的 金额标识

        public String getExtraPay_name() {
            return extraPay_name;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getPay_type_name() {
            return pay_type_name;
        }

        public String getPay_no() {
            return pay_no;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public void setPay_type_name(String pay_type_name) {
            this.pay_type_name = pay_type_name;
        }

        public void setPay_no(String pay_no) {
            this.pay_no = pay_no;
        }

        public void setExtraPay_name(String extraPay_name) {
            this.extraPay_name = extraPay_name;
        }
    }

    /**
     * Contact record of six strings, including separate mobile and telphone fields; no format
     * checks are applied to any of them.
     */
    public static class ContactBean{
        private String pca = "";
        private String address = "";
        private String user = "";
        private String mobile = "";
        private String code = "";
        private String telphone = "";

        public String getPca() {
            return pca;
        }

        public String getAddress() {
            return address;
        }

        public String getUser() {
            return user;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setPca(String pca) {
            this.pca = pca;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }
    }

    /**
     * One seller group: seller id and name, a note field and that seller's goods in list order.
     */
    public static class ShopGoodsBean{
        private String seller_id = "";
        private String seller_name = "";
        private String user_note = "";
        /**
         * Returned live by getGoods and replaced outright by setGoods, which keeps the caller's
         * list instance.
         */
        private List<GoodsBean> goods = new ArrayList<>();

        public String getUser_note() {
            return user_note;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public void setUser_note(String user_note) {
            this.user_note = user_note;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getSeller_name() {
            return seller_name;
        }

        public void setSeller_name(String seller_name) {
            this.seller_name = seller_name;
        }

        public void setGoods(List<GoodsBean> goods) {
            this.goods = goods;
        }
    }

    /**
     * One goods line in the detail view; num, oprice and cprice are Strings here, while
     * OrderItemBean.OrderGoods stores num as an int, so code moving values between the two must
     * convert.
     */
    public static class GoodsBean{
        private String goods_id = "";
        private String sku_id="";
        private String title ="";
        private String av_zvalue = "";
        private String av_fvalue = "";
        private String oprice = "";
        private String cprice = "";
        private String images = "";
        private String num = "";
        private String is_sale_back = "";
        private String sale_back_msg = "";
        private String sgid = "";
        /**
         * Int flag defaulting to 0 and stored as set, with no range check.
         */
        private int isSupport7DayRefund = 0;
        private String boid="";
        /**
         * Per-goods buttons, using the same OperateBean type as the order-level operate list.
         */
        private List<OperateBean> operate = new ArrayList<>();
        private String jumpUrl = "";
        /**
         * Built eagerly so getIcon() returns an IconBean, not null, until setIcon(null) is called.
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

        public String getOprice() {
            return oprice;
        }

        public String getCprice() {
            return cprice;
        }

        public String getImages() {
            return images;
        }

        public String getNum() {
            return num;
        }

        public String getIs_sale_back() {
            return is_sale_back;
        }

        public String getSale_back_msg() {
            return sale_back_msg;
        }

        public String getSgid() {
            return sgid;
        }

        public int getIsSupport7DayRefund() {
            return isSupport7DayRefund;
        }

        public String getBoid() {
            return boid;
        }

        public List<OperateBean> getOperate() {
            return operate;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public IconBean getIcon(){
            return icon;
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

        public void setOprice(String oprice) {
            this.oprice = oprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setIs_sale_back(String is_sale_back) {
            this.is_sale_back = is_sale_back;
        }

        public void setSale_back_msg(String sale_back_msg) {
            this.sale_back_msg = sale_back_msg;
        }

        public void setSgid(String sgid) {
            this.sgid = sgid;
        }

        public void setIsSupport7DayRefund(int isSupport7DayRefund) {
            this.isSupport7DayRefund = isSupport7DayRefund;
        }

        public void setBoid(String boid) {
            this.boid = boid;
        }

        public void setOperate(List<OperateBean> operate) {
            this.operate = operate;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }
    }

    /**
     * Button record: btn, btnTxt, jumpUrl and comParam; unlike OrderItemBean.OrderOperateBean it
     * carries comParam and does not implement Serializable.
     */
    public static class OperateBean{
        private String btn = "";
        private String btnTxt = "";
        private String jumpUrl = "";
        private String comParam = "";

        public String getBtn() {
            return btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getComParam() {
            return comParam;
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

        public void setComParam(String comParam) {
            this.comParam = comParam;
        }
    }
}
