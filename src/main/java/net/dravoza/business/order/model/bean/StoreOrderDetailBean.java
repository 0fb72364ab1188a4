/*
 * Groups the data of one order as plain nested holders: order identity and timing, status text,
 * amounts, payment, delivery contact, goods grouped by seller, action buttons, extra payment and
 * cancel options, and logistics. No method computes anything; each getter returns its field as
 * stored and each setter replaces it. Every field in every class starts non-null (strings empty,
 * numbers zero, nested beans and lists freshly created), so a caller can chain
 * getMoney().getPayTips().getTop() on a new instance without null checks, until a setter is given
 * null. Lists and nested beans go in and out by reference, so a change made through one holder
 * shows in the bean.
 */
package net.dravoza.business.order.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.pay.bean.MethodBean;

/**
 * Top level of the order. Plain texts and the server time sit here directly, while each related
 * group lives in one of the static nested classes below and is created together with this holder.
 */
public class StoreOrderDetailBean {
    /**
     * Kept as a String like the other money fields; nothing here parses it, so a reader that needs
     * a number must handle the empty default first.
     */
    private String return_amount = "";
    private String tips_info = "";
    /**
     * Each nested group is a new instance per bean, so two beans share no group unless a setter
     * hands the same object to both.
     */
    private InfoBean info = new InfoBean();
    private StatusBean status = new StatusBean();
    /**
     * The field is named money but typed AmountBean; its accessors are getMoney and setMoney.
     */
    private AmountBean money = new AmountBean();
    private PayBean pay = new PayBean();
    private ContactBean contact = new ContactBean();
    /**
     * Goods are grouped per seller, so a full walk takes two loops, outer over sellers and inner
     * over each seller's goods. For example, two sellers holding three and one goods give four
     * goods in all, while a new bean gives zero sellers and so zero goods.
     */
    private List<ShopGoodsBean> shop_goods = new ArrayList<ShopGoodsBean>();
    /**
     * These actions belong to the whole order; each GoodsBean carries its own operate list for
     * actions on that item, and both lists use OperateBean.
     */
    private List<OperateBean> operate = new ArrayList<OperateBean>(); //操作列表
    private ExtraBean extra = new ExtraBean(); //额外的订单相关状态
    /**
     * A plain long with a zero default, so an unset value and a real zero look the same; this
     * class does no arithmetic on it or on the times in InfoBean.
     */
    private long server_current_time =0; //服务器当前时间
    private String timeout_msg = "";//文字提示
    private String aftersale_msg = ""; //申请售后期限提示
    private ExpressBean express = new ExpressBean();//物流信息
    /**
     * Stored as text only; nothing here checks its form.
     */
    private String contact_service_url = "";//联系客服链接

    public String getTips_info() {
        return tips_info;
    }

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

    /**
     * Returns the live list, not a copy, so adding to or clearing the result changes this bean.
     */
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
     * Stores the given list by reference with no null check; passing null replaces the empty
     * default, and getShop_goods() then returns null.
     */
    public void setShop_goods(List<ShopGoodsBean> shop_goods) {
        this.shop_goods = shop_goods;
    }

    /**
     * Same contract as setShop_goods: the reference is kept as given, and later changes to the
     * caller's list show here.
     */
    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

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
     * Identity and timing of the order. order_status, pay_status and deliver_status are int codes
     * that this file never reads or compares, so their meaning is set by whoever fills and uses
     * them.
     */
    public static class InfoBean{
        private String order_no = ""; //订单号
        private int order_status = 0; //订单状态
        private int pay_status = 0; //支付状态
        private int deliver_status = 0; //配送状态
        /**
         * create_time is a String while leftTime and close_time are longs, so the creation time
         * arrives as ready text and the other two arrive as numbers for the reader to work with.
         */
        private String create_time = "";
        /**
         * The only camelCase field in this class; its accessors follow it as getLeftTime and
         * setLeftTime, unlike the snake_case ones around it.
         */
        private long leftTime = 0;
        private long close_time = 0;
        private String uname = "";//商城订单售卖者昵称
        private String icon_str = "";// 图标的code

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

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getIcon_str() {
            return icon_str;
        }

        public void setIcon_str(String icon_str) {
            this.icon_str = icon_str;
        }
    }

    /**
     * Status text group. Every field is a String, code included, so compare code with equals
     * rather than as a number.
     */
    public static class StatusBean{
        private String msg = "";
        private String detail = "";
        /**
         * The only field in this class whose default is not empty: a new StatusBean reports code
         * "1" before any setter runs.
         */
        private String code = "1"; //状态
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
     * Money group. Every amount is a String, so values keep whatever formatting they were given,
     * and no amount is checked against another here; pay_amount and paid_amount, for instance, are
     * never compared.
     */
    public static class AmountBean{
        private String pay_amount = ""; //实付款
        private String wallet_amount =""; //余额支付
        private String obligation_amount = ""; //优惠额
        private String paid_amount = ""; //已付款
        /**
         * Created eagerly like the outer groups, so getPayTips().getTop() returns an empty string
         * on a new bean instead of failing.
         */
        private PayTips payTips = new PayTips();
        private String totalTips = "";
        private String amount_txt = ""; /*实付款左边属性文字*/
        private String totalPoint = ""; /* 花费法币 */

        /**
         * Rows of MoneyDetail, empty by default; returned and stored by reference like the outer
         * lists.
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

        public String getTotalPoint() {
            return totalPoint;
        }

        public void setTotalPoint(String totalPoint) {
            this.totalPoint = totalPoint;
        }
    }

    /**
     * A top and a bottom string held by AmountBean; nothing in this class joins or orders them
     * beyond the two names.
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
     * One row of AmountBean.detail. desc_extend is a second text beside desc, and this class sets
     * no rule between them, so either may be empty while the other is set.
     */
    public static class MoneyDetail{
        private String title = ""; //文字标题
        private String desc = ""; //文字内容
        private String icon_txt = ""; //图标标题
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
     * Payment group. pay_type is kept as a string next to pay_type_name, so a reader can show the
     * name without looking up the type.
     */
    public static class PayBean{
        private String pay_type = ""; //支付类型
        private String pay_type_name = "";
        private String pay_no = ""; //支付单号

        private String extraPay_name = ""; //组合支付文案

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
     * Delivery contact. mobile and telphone are separate strings, and code here is its own field,
     * apart from StatusBean.code despite the shared name.
     */
    public static class ContactBean{
        private String pca = ""; //省市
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
     * One seller's part of the order: seller identity, the user note and that seller's goods.
     */
    public static class ShopGoodsBean{
        private String seller_id = ""; //商户ID
        private String seller_name = "";//商户名
        private String user_note = "";
        /**
         * Each ShopGoodsBean gets its own empty list, so goods added to one seller never appear
         * under another unless the same list is set on both.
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
     * One item line. oprice, cprice and num are strings and this class does no math on them, so a
     * caller that needs numbers must parse them and handle the empty default.
     */
    public static class GoodsBean{
        private String goods_id = "";
        private String sku_id = "";
        private String title = "";
        private String av_zvalue = ""; //规格
        private String av_fvalue = "";
        private String oprice = "";
        private String cprice = "";
        private String images = ""; //图片url
        private String num = "";
        private String is_sale_back = "";
        private String sale_back_msg = "";
        private String sgid = "";
        /**
         * An int with a 0 default, while is_sale_back beside it is a String; test the two with
         * different comparisons.
         */
        private int isSupport7DayRefund = 0;  //是否支持7天退货
        private String boid = "";//子单id
        /**
         * Item-level actions, apart from the order-level list on the outer bean; each GoodsBean
         * starts with its own empty list.
         */
        private List<OperateBean> operate = new ArrayList<>(); //单个商品的操作列表

        private String jumpUrl = "";//商品跳转链接
        /**
         * Created eagerly so getIcon() is non-null on a new bean; IconBean comes from the shared
         * icon view package.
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

        public IconBean getIcon() {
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
     * Three strings grouped as one status entry. It is a separate class from StatusBean above,
     * with other fields, so the two are not interchangeable.
     */
    public static class Status{
        private String status_type = ""; //状态类型
        private String status_value = ""; //最终显示类型
        private String status_extra = ""; //附加说明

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
     * One action entry, used both in the outer operate list and in each GoodsBean's list. btn and
     * btnTxt are two separate strings, and jumpUrl and comParam are carried as text for the caller
     * to act on.
     */
    public static class OperateBean {
        private String btn = ""; //按钮标题
        private String btnTxt = ""; //按钮文字标题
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

    /**
     * Extra order options: payment ways, cancel tip text, cancel reasons and the refund note. Its
     * lists start empty, so a new bean offers zero payment ways and zero cancel reasons until a
     * setter fills them.
     */
    public static class ExtraBean {
        /**
         * Holds MethodBean from the pay package; the list is returned and stored by reference like
         * the others.
         */
        private List<MethodBean> pay_way_list = new ArrayList<>(); // 支付方式列表
        private String cancelTips = "";
        private List<CancelReasonsBean> cancel_reasons = new ArrayList<>(); //取消订单原因列表
        /**
         * Created eagerly, so getRefundDirection().getIsShow() is 0 on a new bean.
         */
        private RefundDirection refundDirection = new RefundDirection(); //说明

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

    //说明
    public static class RefundDirection {
        /**
         * isShow is an int flag beside subject and desc; this class does not check it, so a reader
         * decides from it whether to use the other two.
         */
        private String subject = ""; //标题
        private String desc = ""; //内容
        private int isShow = 0; //是否显示说明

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
     * Key and value strings for one cancel reason. Nothing here checks for repeated keys, so the
     * cancel_reasons list can hold two entries with the same key.
     */
    public static class CancelReasonsBean {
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
     * Logistics summary. time is a String, not a long like the times in InfoBean, and jump_url is
     * kept as plain text.
     */
    public static class ExpressBean {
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
}
