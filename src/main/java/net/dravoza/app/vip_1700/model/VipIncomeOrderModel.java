/*
 * Fetches a page of the account's own orders for a type and day from income/self_order and
 * reshapes it for a list view. On subscription it posts the parameters and parses data into a
 * VipIncomeOrderBean. From that it builds a flat list in which each order becomes either one
 * summary row or one row per ordered item. The parsed bean goes under data and the flat list under
 * listData, and both are emitted together in one MapBean.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 账户订单列表
 */

public class VipIncomeOrderModel {
    public static Observable<MapBean> fetchSelfOrders(final String type,final String day,final int page,final int size){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", "" + page);
                map.put("size", "" + size);
                map.put("type", "" + type);
                map.put("day", "" + day);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/self_order"), map);
                JSONObject json = mapBean.popJson();
                // Because a missing body or data falls back to an empty object, the parsed bean
                // itself is not null here.
                JSONObject data = (json == null) ? new JSONObject() : json;
                JSONObject jsonData = data.optJSONObject("data");
                VipIncomeOrderBean bean = JSON.parseObject((null == jsonData ? new JSONObject() : jsonData).toString(), VipIncomeOrderBean.class);
                mapBean.put("data", bean);
                // 将订单及其商品展开为一个平铺列表
                List<Object> list = new ArrayList<>();
                // Orders are visited in server order and their rows are appended in that order, so
                // the flat list keeps the page's sequence. Orders whose view_type is neither 1 nor
                // 2 add no rows.
                for (int i = 0; i < bean.getList().size(); i++) {
                    // A view_type 2 order becomes one new OrderGoodsBean that holds only
                    // order-level fields.
                    if (bean.getList().get(i).getView_type() == 2) {
                        VipIncomeOrderBean.ListBean.OrderGoodsBean listBean = new VipIncomeOrderBean.ListBean.OrderGoodsBean();
                        listBean.setUsername(bean.getList().get(i).getUsername());
                        listBean.setOrder_time(bean.getList().get(i).getOrder_time());
                        // Row view types are the reverse of the server's: server view_type 2
                        // becomes row viewType 1 here, and server view_type 1 becomes row viewType
                        // 2 below.
                        listBean.setViewType(1);
                        listBean.setCount(bean.getList().get(i).getCount());
                        listBean.setOrder_no(bean.getList().get(i).getOrder_no());
                        listBean.setTab_title(bean.getList().get(i).getTab_title());
                        list.add(listBean);
                    } else if (bean.getList().get(i).getView_type() == 1) {
                        // A view_type 1 order contributes each of its goods, mutated in place so
                        // every item also carries the order's user, time, count, number and tab
                        // title. For example, an order with three goods yields three rows of
                        // viewType 2.
                        for (int j = 0; j < bean.getList().get(i).getOrder_goods().size(); j++) {
                            bean.getList().get(i).getOrder_goods().get(j).setUsername(bean.getList().get(i).getUsername());
                            bean.getList().get(i).getOrder_goods().get(j).setOrder_time(bean.getList().get(i).getOrder_time());
                            bean.getList().get(i).getOrder_goods().get(j).setViewType(2);
                            bean.getList().get(i).getOrder_goods().get(j).setCount(bean.getList().get(i).getCount());
                            bean.getList().get(i).getOrder_goods().get(j).setOrder_no(bean.getList().get(i).getOrder_no());
                            bean.getList().get(i).getOrder_goods().get(j).setTab_title(bean.getList().get(i).getTab_title());
                            list.add(bean.getList().get(i).getOrder_goods().get(j));
                        }
                    }
                }
                mapBean.put("listData", list);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }


        });
    }
}
