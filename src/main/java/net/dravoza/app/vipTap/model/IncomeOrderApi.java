/*
 * Fetches one page of shared orders for a type and a day, parses the data object into a
 * ShareOrderBean, and flattens its entries into a single list for display. The request runs
 * synchronously on the thread that subscribes. The emitted map carries the bean under "data" and
 * the flat list under "listData", and then the Observable completes. A missing body or data object
 * falls back to an empty JSON object before parsing.
 */
package net.dravoza.app.vipTap.model;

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

public class IncomeOrderApi {
    /**
     * 分享订单
     */
    public static Observable<MapBean> getIncomeOrders(final String type, final String day, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("page", "" + page);
                // String concatenation turns a null type or day into the string value "null" in
                // the parameter map.
                params.put("type", "" + type);
                params.put("day", "" + day);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/income_order"), params);
                JSONObject json_temp = mapBean.popJson();
                if (json_temp == null) {
                    json_temp = new JSONObject();
                }
                JSONObject data = json_temp.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                ShareOrderBean shareOrderBean = JSON.parseObject(data.toString(), ShareOrderBean.class);

                mapBean.put("data", shareOrderBean);

                // Flatten orders into a single list: tab rows (view type 1) and goods rows (view type 2)
                List<ShareOrderBean.ListBean.OrderGoodsBean> mList = new ArrayList<>();
                // Entries with server view_type 2 become new header rows marked viewType 1.
                // Entries with view_type 1 expand their goods into rows marked viewType 2. Any
                // other view_type adds nothing. For example, a header entry followed by an entry
                // with three goods yields four rows: header, goods, goods, goods.
                for (int i = 0; i < shareOrderBean.getList().size(); i++) {
                    if (shareOrderBean.getList().get(i).getView_type() == 2) {
                        // A fresh bean is created, so a header row carries only the order-level
                        // fields copied below.
                        ShareOrderBean.ListBean.OrderGoodsBean ordersBean = new ShareOrderBean.ListBean.OrderGoodsBean();
                        ordersBean.setUsername(shareOrderBean.getList().get(i).getUsername());
                        ordersBean.setOrder_time(shareOrderBean.getList().get(i).getOrder_time());
                        ordersBean.setViewType(1);
                        ordersBean.setCount(shareOrderBean.getList().get(i).getCount());
                        ordersBean.setOrder_no(shareOrderBean.getList().get(i).getOrder_no());
                        ordersBean.setTab_title(shareOrderBean.getList().get(i).getTab_title());
                        // The first entry gets no top space, and a later header also gets none
                        // when the row before it has a comment button title. Otherwise showSpace
                        // is left at the bean's own default.
                        if (i == 0) {
                            ordersBean.setShowSpace(false);
                        } else {
                            if (mList.get(mList.size() - 1) != null && !TextUtils.isEmpty(mList.get(mList.size() - 1).getComment_btn().getTitle())) {
                                ordersBean.setShowSpace(false);
                            }
                        }

                        mList.add(ordersBean);
                    } else if (shareOrderBean.getList().get(i).getView_type() == 1) {
                        // Each goods bean is updated in place with its order's fields, so the bean
                        // stored under "data" shares these objects with "listData".
                        for (int j = 0; j < shareOrderBean.getList().get(i).getOrder_goods().size(); j++) {
                            shareOrderBean.getList().get(i).getOrder_goods().get(j).setUsername(shareOrderBean.getList().get(i).getUsername());
                            shareOrderBean.getList().get(i).getOrder_goods().get(j).setOrder_time(shareOrderBean.getList().get(i).getOrder_time());
                            shareOrderBean.getList().get(i).getOrder_goods().get(j).setViewType(2);
                            shareOrderBean.getList().get(i).getOrder_goods().get(j).setCount(shareOrderBean.getList().get(i).getCount());
                            shareOrderBean.getList().get(i).getOrder_goods().get(j).setOrder_no(shareOrderBean.getList().get(i).getOrder_no());
                            shareOrderBean.getList().get(i).getOrder_goods().get(j).setTab_title(shareOrderBean.getList().get(i).getTab_title());
                            mList.add(shareOrderBean.getList().get(i).getOrder_goods().get(j));
                        }
                    }
                }
                // Both keys are filled before onNext, so subscribers can read the raw bean and the
                // flat list from the same map.
                mapBean.put("listData", mList);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
