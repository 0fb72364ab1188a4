/*
 * Loads one page of income orders, optionally filtered by keyword, and reshapes them for a list
 * with two row types. On subscription it POSTs the page, keyword and fixed type and day values,
 * then parses "data" into a ShareOrderBean. It walks that bean's list to build a flat "listData"
 * in which each order header becomes one row and each goods item becomes its own row carrying the
 * order's user, time, count, number and tab title. Both the parsed bean and the flat list go into
 * the emitted MapBean.
 */
package net.dravoza.app.vip.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * @Description 收益订单列表
 */
public class IncomeOrdersModel {

    public static Observable<MapBean> getIncomeOrders(final int page, final String keyword) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                final Map<String, String> map = new HashMap<>();
                // The int page is sent as its decimal string; type is fixed at "0" and day is
                // always sent empty.
                map.put("page", page + "");
                map.put("type", "0");
                map.put("day", "");
                map.put("keyword", keyword);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/income_order"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject jsonObject = json.optJSONObject("data");
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }

                ShareOrderBean orderBean = JSON.parseObject(jsonObject.toString(), ShareOrderBean.class);
                mapBean.put("data", orderBean);

                // flatten the orders into header rows (view type 1) followed by their goods rows (view type 2)
                List<ShareOrderBean.ListBean.OrderGoodsBean> listData = new ArrayList<>();
                // For a list [H with view_type 2, G with view_type 1 and goods g1, g2] the rows
                // become [copy of H as type 1 without space, g1 as type 2, g2 as type 2], with g1
                // and g2 taking G's username and order number.
                for (int i = 0; i < orderBean.getList().size(); i++) {
                    // Server view_type 2 marks a header entry; it is copied into a new
                    // OrderGoodsBean with row viewType 1, so the numbers are swapped between the
                    // server list and the flat rows.
                    if (orderBean.getList().get(i).getView_type() == 2) {
                        ShareOrderBean.ListBean.OrderGoodsBean orderGoodsBean = new ShareOrderBean.ListBean.OrderGoodsBean();
                        orderGoodsBean.setUsername(orderBean.getList().get(i).getUsername());
                        orderGoodsBean.setOrder_time(orderBean.getList().get(i).getOrder_time());
                        orderGoodsBean.setViewType(1);
                        orderGoodsBean.setCount(orderBean.getList().get(i).getCount());
                        orderGoodsBean.setOrder_no(orderBean.getList().get(i).getOrder_no());
                        orderGoodsBean.setTab_title(orderBean.getList().get(i).getTab_title());
                        // The first entry gets no leading space, and so does any header following
                        // a row whose comment button has a title; otherwise showSpace keeps the
                        // bean's default.
                        if (i == 0) {
                            orderGoodsBean.setShowSpace(false);
                        } else if (listData.get(listData.size() - 1) != null
                                && !TextUtils.isEmpty(listData.get(listData.size() - 1).getComment_btn().getTitle())) {
                            orderGoodsBean.setShowSpace(false);
                        }
                        listData.add(orderGoodsBean);
                    } else if (orderBean.getList().get(i).getView_type() == 1) {
                        for (int j = 0; j < orderBean.getList().get(i).getOrder_goods().size(); j++) {
                            orderBean.getList().get(i).getOrder_goods().get(j).setUsername(orderBean.getList().get(i).getUsername());
                            orderBean.getList().get(i).getOrder_goods().get(j).setOrder_time(orderBean.getList().get(i).getOrder_time());
                            orderBean.getList().get(i).getOrder_goods().get(j).setViewType(2);
                            orderBean.getList().get(i).getOrder_goods().get(j).setCount(orderBean.getList().get(i).getCount());
                            orderBean.getList().get(i).getOrder_goods().get(j).setOrder_no(orderBean.getList().get(i).getOrder_no());
                            orderBean.getList().get(i).getOrder_goods().get(j).setTab_title(orderBean.getList().get(i).getTab_title());
                            listData.add(orderBean.getList().get(i).getOrder_goods().get(j));
                        }
                    }
                }
                mapBean.put("listData", listData);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}
