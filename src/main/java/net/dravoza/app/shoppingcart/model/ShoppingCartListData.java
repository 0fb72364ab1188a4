/*
 * Fetches the shopping cart from the cart/lists endpoint and prepares it for display.
 * getShoppingCartListDataNet returns an RxJava Observable that, on each subscription, issues a
 * blocking POST and parses the response's "data" object into a ShoppingBagBean stored under "data"
 * in the MapBean. It then builds a styled CharSequence from each item's flashsale left and right
 * descriptions and sets it on that item, before emitting the MapBean once and completing. The
 * private test method builds a MapBean from a canned JSON body through NetEngine.parseCommonParams
 * instead of the network, and it skips the flashsale styling step.
 */
package net.dravoza.app.shoppingcart.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.base.app.HttpRequest;
import com.base.app.MapBean;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ShoppingCartListData {
    /**
     * Nothing runs until subscription. Each subscriber triggers its own request on the thread it
     * subscribes from, so the calling thread is chosen with subscribeOn.
     */
    public static Observable<MapBean> getShoppingCartListDataNet() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The request body carries no cart-specific fields. Only the common parameters
                // added by DravozaNetEngine identify the cart.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cart/lists"), params);
                // The JSON is taken from the MapBean with popJson. A null result is replaced by an
                // empty object so the following lookup has something to read.
                JSONObject jo = mapBean.popJson();
                if(jo==null)jo=new JSONObject();
                // optJSONObject returns null when "data" is missing or is not an object, and that
                // case also maps to an empty object. parseObject therefore always gets at least
                // "{}" and returns a bean with default field values.
                jo = jo.optJSONObject("data");
                if(jo==null)jo=new JSONObject();
                ShoppingBagBean shoppingBagBean = JSON.parseObject(jo.toString(),ShoppingBagBean.class);
                mapBean.put("data",shoppingBagBean);
                // For each cart item, up to two styled pieces are joined in one builder: first the
                // left description as a filled label, then the right description as colored text.
                for (int i = 0; i < shoppingBagBean.getGoods_list().size(); i++) {
                    SpannableStringBuilder spanned2 = new SpannableStringBuilder();
                    if (!TextUtils.isEmpty(shoppingBagBean.getGoods_list().get(i).getFlashsale().getDesc_left())) {
                        // Each description is padded with one space on both sides, so the span end
                        // is the description length plus 2 and covers the whole padded string. For
                        // example, "ABC" becomes " ABC " of length 5, and both spans run from 0 to
                        // 5.
                        SpannableString spanned1 = new SpannableString(" "+shoppingBagBean.getGoods_list().get(i).getFlashsale().getDesc_left() + " ");
                        // The left piece gets a #FF464E background with white text. Because of
                        // SPAN_INCLUSIVE_EXCLUSIVE, text appended after it in the builder, such as
                        // the right piece, does not take on these spans.
                        spanned1.setSpan(new BackgroundColorSpan(Color.parseColor("#FF464E")), 0, shoppingBagBean.getGoods_list().get(i).getFlashsale().getDesc_left().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanned1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, shoppingBagBean.getGoods_list().get(i).getFlashsale().getDesc_left().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanned2.append(spanned1);
                    }
                    // The right piece is checked on its own, so it can appear without the left
                    // one. It has no background, only #FF464E text.
                    if (!TextUtils.isEmpty(shoppingBagBean.getGoods_list().get(i).getFlashsale().getDesc_right())) {
                        SpannableString spanned1 = new SpannableString(" "+shoppingBagBean.getGoods_list().get(i).getFlashsale().getDesc_right() + " ");
                        spanned1.setSpan(new ForegroundColorSpan(Color.parseColor("#FF464E")), 0, shoppingBagBean.getGoods_list().get(i).getFlashsale().getDesc_right().length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanned2.append(spanned1);
                    }
                    // The builder is set even when both descriptions are empty, so the setter is
                    // called for each item.
                    shoppingBagBean.getGoods_list().get(i).setFlashsaleToSpannable(spanned2);
                }
                // The MapBean is emitted once, followed by onCompleted. Nothing in this method
                // calls onError, so failures have to be read from the MapBean's content.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    // Builds a canned cart response for local testing.
    private static MapBean test(){
        // The 500 ms sleep delays the result like a network round trip. An interrupt only ends the
        // wait early after printing its stack trace, and the canned response is still returned.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The canned body has a numeric code, an info text, and a data object with cart totals and
        // 11 goods_list entries, of which only the first has selected 1. No entry carries a
        // flashsale object, and setFlashsaleToSpannable is never called on this path.
        String str = "{\n" +
                "    \"code\": 1000,\n" +
                "    \"info\": \"success\",\n" +
                "    \"data\": {\n" +
                "        \"cart_sku\": \"4\",\n" +
                "        \"selected_sku\": \"3\",\n" +
                "        \"selected_goods_price\": \"100.00\",\n" +
                "        \"selected_return_money\": \"13.00\",\n" +
                "        \"goods_list\": [\n" +
                "            {\n" +
                "                \"oprice\": \"25.00\",\n" +
                "                \"cprice\": \"20.00\",\n" +
                "                \"goods_id\": \"4404033\",\n" +
                "                \"sku_id\": \"100222\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"我是主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 1\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://cdn.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";
        // A hand-built response with HTTP code 200 and the JSON as its body is handed to
        // NetEngine.parseCommonParams in place of a network reply.
        HttpRequest.HttpResponse httpResponse = new HttpRequest.HttpResponse();
        // getBytes() encodes with the platform default charset, which on Android is UTF-8.
        httpResponse.data = str.getBytes();
        httpResponse.httpCode = 200;
        // Unlike the network path, "data" is not turned into a ShoppingBagBean here; the MapBean
        // comes straight from parseCommonParams.
        return NetEngine.parseCommonParams(httpResponse);
    }
}
