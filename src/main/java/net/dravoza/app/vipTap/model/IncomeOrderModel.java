/*
 * Requests one page of income orders and flattens the nested response for a list. The data object
 * is parsed into VipIncomeOrderBean and stored under data. Each order then becomes a header row
 * followed by its goods rows, kept in a flat list under listData. Both travel in the single
 * MapBean that the cold Observable emits.
 */
package net.dravoza.app.vipTap.model;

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

public class IncomeOrderModel {
    public static Observable<MapBean> getIncomeOrderList(final String type, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> map = new HashMap<>();
                // Page, size and type are sent as strings. A null type becomes the text "null"
                // through the concatenation.
                map.put("page",page+"");
                map.put("size",size+"");
                map.put("type",type+"");
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/order_list"), map);
                JSONObject jsonData = mapBean.popJson();
                JSONObject dataJson = (jsonData == null ? new JSONObject() : jsonData).optJSONObject("data");
                VipIncomeOrderBean tabBean = JSON.parseObject((dataJson == null ? new JSONObject() : dataJson).toString(),VipIncomeOrderBean.class);
                mapBean.put("data",tabBean);
                // Rows keep server order. Example: two orders with 2 and 1 goods give five rows:
                // header, goods, goods, header, goods.
                List list = new ArrayList();
                for (int i = 0; i <tabBean.getList().size() ; i++) {
                    // The header row reuses the goods class. It carries only the order's username
                    // and order time, and its view type is set to 1, which the goods rows added
                    // below do not receive here.
                    VipIncomeOrderBean.ListBean.OrderGoodsBean headerBean = new VipIncomeOrderBean.ListBean.OrderGoodsBean();
                    headerBean.setUsername(tabBean.getList().get(i).getUsername());
                    headerBean.setOrder_time(tabBean.getList().get(i).getOrder_time());
                    headerBean.setViewType(1);
                    list.add(headerBean);
                    for (int j = 0; j <tabBean.getList().get(i).getOrder_goods().size() ; j++) {
                        list.add(tabBean.getList().get(i).getOrder_goods().get(j));
                    }
                }
                // The flattened rows sit next to the parsed bean, so one emission serves both the
                // summary and the list.
                mapBean.put("listData",list);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}
