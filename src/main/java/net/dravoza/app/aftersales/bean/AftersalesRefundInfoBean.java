/*
 * Turns one after-sales refund detail JSON object into fields, nested beans, lists and an amount
 * map, all inside the constructor; the getters only return what the constructor stored. Top-level
 * keys are read directly, the "applyInfo", "sellerInfo" and "messages" sub-objects are flattened
 * into fields of this class, and other sub-objects and arrays are handed to their own bean
 * constructors. Nothing changes a field after construction. A null JSON object leaves strings and
 * nested beans null, numbers zero, and the initialized lists and map empty.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款信息bean
 */
public class AftersalesRefundInfoBean implements Serializable {
    /**
     * Read with optLong, so it is 0 when the key is missing or not numeric.
     */
    private long expire;
    private String operate_time;
    private String helpurl;
    private String apply_time;
    private int left_num;
    private String reason;
    private String type;
    private String order_no;
    private String goods_nums;
    private String typeDesc;
    private String boid;
    private int apply_num;
    int consult_max_id;
    private String express_money;
    private int show_remind_seller;//是否显示提醒卖家的开关
    private String seller_name;
    private String seller_adress;
    private String seller_phone;
    private String shop_name;
    /**
     * Filled from the "oprate" array. It starts as an empty list and stays empty when that array
     * is missing or empty.
     */
    List<AftersalesOprateBean> obs = new ArrayList<>();
    /**
     * Filled only from "amountInfo". When that object is present, all eleven fixed keys are put,
     * with "" for any value it lacks; when it is absent, the map stays empty. Callers can
     * therefore test emptiness to tell whether amount data came at all.
     */
    private Map<String, String> goodsMap = new HashMap<>();//商品和价格信息
    private AftersalesDeliveryBean express;
    private int dealStatus;//当前申请状态
    private int reapply_status;
    private int customer_apply_status;
    private String reapplyErr;//重新申请客服介入错误信息
    private String cusSerInterErr;
    private String pageTitle;
    private long customer_deal_time;
    private String applyMaxErr;//申请达到最大次数错误提示信息
    private String returnAddrTips;
    private String refuseReason;
    /**
     * Unlike items, obs and subsidys, this list has no initializer, so it stays null, not empty,
     * when "flow" is missing or has no entries.
     */
    private List<AftersalesFlowBean> flows;
    private String cusSerInterApplyNotice;
    private AftersalesViewInfoBean svib;
    AftersalesDescBean descBean;
    /**
     * Filled from the "refundFlow" array, not from "flow", which goes to flows.
     */
    private List<AftersalesCustomerStepItem> items = new ArrayList<>();
    private String closeReason;
    /**
     * Filled from "subsidy"; only entries that are JSON objects are added.
     */
    private List<AftersalesCouponBean> subsidys = new ArrayList<>();
    private AftersalesRefundInfoPopupBean popupBean;
    private AftersalesTopNoticeBean antb;
    private AftersalesModifyInfoBean amib;
    /**
     * Built from "contactCusSer" with the same bean type as the obs entries from "oprate".
     */
    private AftersalesOprateBean oprateBean;

    /**
     * Parsing order does not matter for the result, because each key is read on its own and no
     * field depends on another.
     */
    public AftersalesRefundInfoBean(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Top-level strings read with optString become "" when the key is missing, never null.
            expire = jsonObject.optLong("expire");
            operate_time = jsonObject.optString("operate_time");
            helpurl = jsonObject.optString("helpurl");

            // itemJson is reused for every sub-object and array entry; each block assigns it
            // before reading, so an earlier value is never read by a later block.
            JSONObject itemJson = jsonObject.optJSONObject("applyInfo");
            // When "applyInfo" is absent, its seven fields stay null or 0 rather than "". Example:
            // no "applyInfo" gives getReason() null, but "applyInfo" without "reason" gives "".
            if (itemJson != null) {
                apply_time = itemJson.optString("apply_time");
                left_num = itemJson.optInt("left_num");
                reason = itemJson.optString("reason");
                type = itemJson.optString("type");
                order_no = itemJson.optString("order_no");
                goods_nums = itemJson.optString("goods_nums");
                typeDesc = itemJson.optString("typeDesc");
            }
            boid = jsonObject.optString("boid");
            dealStatus = jsonObject.optInt("dealStatus");

            // Seller fields stay null when "sellerInfo" is absent.
            itemJson = jsonObject.optJSONObject("sellerInfo");
            if (itemJson != null) {
                seller_name = itemJson.optString("seller_name");
                seller_adress = itemJson.optString("seller_adress");
                seller_phone = itemJson.optString("seller_phone");
            }
            // express stays null unless "express" is a JSON object.
            itemJson = jsonObject.optJSONObject("express");
            if (itemJson != null) {
                express = new AftersalesDeliveryBean(itemJson);
            }
            shop_name = jsonObject.optString("shop_name");
            pageTitle = jsonObject.optString("pageTitle");
            apply_num = jsonObject.optInt("apply_num");
            consult_max_id = jsonObject.optInt("consult_max_id");
            express_money = jsonObject.optString("express_money");
            show_remind_seller = jsonObject.optInt("show_remind_seller");
            reapply_status = jsonObject.optInt("reapply_status");
            customer_apply_status = jsonObject.optInt("customer_apply_status");
            // All four message strings stay null when "messages" is absent, and "" when only the
            // key inside is missing.
            itemJson = jsonObject.optJSONObject("messages");
            if (itemJson != null) {
                reapplyErr = itemJson.optString("reapplyErr");
                cusSerInterErr = itemJson.optString("cusSerInterErr");
                applyMaxErr = itemJson.optString("applyMaxErr");
                cusSerInterApplyNotice = itemJson.optString("cusSerInterApplyNotice");
            }
            customer_deal_time = jsonObject.optLong("customer_deal_time");
            refuseReason = jsonObject.optString("refuseReason");
            returnAddrTips = jsonObject.optString("returnAddrTips");
            JSONArray jsonArray = jsonObject.optJSONArray("flow");
            // The list is created only when there is at least one entry, which is why flows can be
            // null.
            if (jsonArray != null && jsonArray.length() > 0) {
                flows = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject yields null for a non-object entry, and that null is passed on
                    // to AftersalesFlowBean.
                    itemJson = jsonArray.optJSONObject(i);
                    flows.add(new AftersalesFlowBean(itemJson));
                }
            }
            // The key is looked up twice; both calls return the same object.
            if (jsonObject.optJSONObject("viewinfo") != null) {
                svib = new AftersalesViewInfoBean(jsonObject.optJSONObject("viewinfo"));
            }
            jsonArray = jsonObject.optJSONArray("refundFlow");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemJson = jsonArray.optJSONObject(i);
                    items.add(new AftersalesCustomerStepItem(itemJson));
                }
            }
            itemJson = jsonObject.optJSONObject("amountInfo");
            // Example: {"amountInfo":{"real_amount":"9.90"}} gives a map of eleven entries,
            // "real_amount" to "9.90" and the other ten to "".
            if (itemJson != null) {
                goodsMap.put("coupon_amount", itemJson.optString("coupon_amount"));
                goodsMap.put("reduce_amount", itemJson.optString("reduce_amount"));
                goodsMap.put("goods_amount", itemJson.optString("goods_amount"));
                goodsMap.put("real_amount", itemJson.optString("real_amount"));
                goodsMap.put("shipping_amount", itemJson.optString("shipping_amount"));
                goodsMap.put("pay_type_name", itemJson.optString("pay_type_name"));
                goodsMap.put("shipping_coupon", itemJson.optString("shipping_coupon"));
                goodsMap.put("refundTips", itemJson.optString("refundTips"));
                goodsMap.put("encourageAmount", itemJson.optString("encourageAmount"));
                goodsMap.put("memberCardAmount", itemJson.optString("memberCardAmount"));
                goodsMap.put("memberCardTxt", itemJson.optString("memberCardTxt"));
            }
            itemJson = jsonObject.optJSONObject("desc");
            if (itemJson != null) {
                descBean = new AftersalesDescBean(itemJson);
            }
            closeReason = jsonObject.optString("closeReason");
            jsonArray = jsonObject.optJSONArray("oprate");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries are passed as optJSONObject returns them, so a non-object entry
                    // reaches the bean constructor as null; "subsidy" below checks for this.
                    AftersalesOprateBean ob = new AftersalesOprateBean(jsonArray.optJSONObject(i));
                    obs.add(ob);
                }
            }
            jsonArray = jsonObject.optJSONArray("subsidy");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    itemJson = jsonArray.optJSONObject(i);
                    // Non-object entries in "subsidy" are skipped.
                    if (itemJson != null) {
                        subsidys.add(new AftersalesCouponBean(itemJson));
                    }
                }
            }
            // Each of these four optional beans stays null when its key is missing or not a JSON
            // object.
            itemJson = jsonObject.optJSONObject("popup");
            if (itemJson != null) {
                popupBean = new AftersalesRefundInfoPopupBean(itemJson);
            }
            itemJson = jsonObject.optJSONObject("topNotice");
            if (itemJson != null) {
                antb = new AftersalesTopNoticeBean(itemJson);
            }
            itemJson = jsonObject.optJSONObject("modifyInfo");
            if (itemJson != null) {
                amib = new AftersalesModifyInfoBean(itemJson);
            }
            itemJson = jsonObject.optJSONObject("contactCusSer");
            if (itemJson != null) {
                oprateBean = new AftersalesOprateBean(itemJson);
            }
        }
    }


    public long getExpire() {
        return expire;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public String getApply_time() {
        return apply_time;
    }


    public String getReason() {
        return reason;
    }

    public String getBoid() {
        return boid;
    }

    /**
     * Returns the same field as getDealStatus.
     */
    public int getDeal_status() {
        return dealStatus;
    }

    public String getSeller_adress() {
        return seller_adress;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getSeller_phone() {
        return seller_phone;
    }

    public AftersalesDeliveryBean getExpress() {
        return express;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public int getApply_num() {
        return apply_num;
    }

    public String getApplyMaxErr() {
        return applyMaxErr;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    public int getLeft_num() {
        return left_num;
    }

    public String getExpress_money() {
        return express_money;
    }

    public int getShow_remind_seller() {
        return show_remind_seller;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    /**
     * Can return null; see the flows field.
     */
    public List<AftersalesFlowBean> getFlows() {
        return flows;
    }

    public AftersalesViewInfoBean getSvib() {
        return svib;
    }

    public int getReapply_status() {
        return reapply_status;
    }

    public int getCustomer_apply_status() {
        return customer_apply_status;
    }

    public String getReapplyErr() {
        return reapplyErr;
    }

    public String getCusSerInterErr() {
        return cusSerInterErr;
    }

    public int getDealStatus() {
        return dealStatus;
    }

    public long getCustomer_deal_time() {
        return customer_deal_time;
    }

    public String getReturnAddrTips() {
        return returnAddrTips;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public List<AftersalesCustomerStepItem> getItems() {
        return items;
    }

    /**
     * Returns the stored map itself, so any change a caller makes is seen by every later caller.
     */
    public Map<String, String> getGoodsMap() {
        return goodsMap;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public AftersalesDescBean getDescBean() {
        return descBean;
    }

    public List<AftersalesOprateBean> getObs() {
        return obs;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getGoods_nums() {
        return goods_nums;
    }

    public List<AftersalesCouponBean> getSubsidys() {
        return subsidys;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public String getCusSerInterApplyNotice() {
        return cusSerInterApplyNotice;
    }

    public AftersalesRefundInfoPopupBean getPopupBean() {
        return popupBean;
    }

    public AftersalesTopNoticeBean getAntb() {
        return antb;
    }

    public AftersalesModifyInfoBean getAmib() {
        return amib;
    }

    public String getType() {
        return type;
    }

    public AftersalesOprateBean getOprateBean() {
        return oprateBean;
    }
}
