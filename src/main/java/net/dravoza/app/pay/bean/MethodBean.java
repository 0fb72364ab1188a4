/*
 * Serializable description of one payment method: type, name, status, display texts, hidden and
 * discount flags, and wallet password and selection settings. Every field starts with a default,
 * so an instance filled by a JSON parser keeps those values for absent keys. The only logic is
 * compareTo, which orders instances by descending sort value, so sorting a list of them, such as
 * PayResultBean's pay_way_list, puts the highest sort first.
 */
package net.dravoza.app.pay.bean;

import java.io.Serializable;

/**
 * 支付方式实体类
 */
public class MethodBean implements Serializable, Comparable<MethodBean> {
    private static final long serialVersionUID = 1L;
    /**
     * 支付方式类型标识
     */
    private String type = "5";
    /**
     * 支付方式名称
     */
    private String name = "";
    /**
     * 支付方式状态
     */
    private int status = 1000;
    /**
     * 排序值，按从大到小排列
     */
    private Integer sort = 0;
    /**
     * 提示消息
     */
    private String msg = "";
    /**
     * 支付方式图标地址
     */
    private String pic_url = "";
    /**
     * 是否隐藏，默认是2
     */
    private String is_hidden = "2";
    /**
     * 支付方式别名
     */
    private String alias = "";
    /**
     * 消息类型，默认是1
     */
    private String msg_type = "1";
    /**
     * 是否有优惠，默认是0
     */
    private String has_discount = "0";
    /**
     * 描述文案
     */
    private String desc = "";
    /**
     * 是否已设置支付密码
     */
    private int is_set_pwd = 0;
    /**
     * 是否开启校验
     */
    private int enable_check = 0;
    /**
     * 是否选择钱包
     */
    private int wallet_select = 0;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public Integer getSort() {
        return sort;
    }

    /**
     * Accepts null, but a null sort on either side of compareTo makes it throw
     * NullPointerException, since the comparison calls Integer.compareTo with both values.
     */
    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(String is_hidden) {
        this.is_hidden = is_hidden;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getHas_discount() {
        return has_discount;
    }

    public void setHas_discount(String has_discount) {
        this.has_discount = has_discount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * These flags are ints while is_hidden, msg_type and has_discount are strings, so callers must
     * compare each with the matching type.
     */
    public int getIs_set_pwd() {
        return is_set_pwd;
    }

    public void setIs_set_pwd(int is_set_pwd) {
        this.is_set_pwd = is_set_pwd;
    }

    public int getEnable_check() {
        return enable_check;
    }

    public void setEnable_check(int enable_check) {
        this.enable_check = enable_check;
    }

    public int getWallet_select() {
        return wallet_select;
    }

    public void setWallet_select(int wallet_select) {
        this.wallet_select = wallet_select;
    }

    @Override
    public int compareTo(MethodBean another) {
        // The operands are swapped to get descending order: with this sort 5 and another sort 3,
        // 3.compareTo(5) returns -1, so this instance sorts first; equal sorts return 0 and keep
        // their relative order under a stable sort.
        return another.getSort().compareTo(getSort());
    }

}
