/*
 * Keeps one process-wide list of favorited goods ids. The list is seeded from ObjectCache under
 * the class's simple name, and fetchGoodsIds replaces it from the server. addFavorite and
 * cancelFavorite wrap their requests, so a response with code "1000" adds or drops the id in
 * memory; only fetchGoodsIds and reset write the list back to ObjectCache. FavorPresenter listens
 * on the store bus, and any String posted there reloads the favorites page.
 */
package net.dravoza.app.favorites.presenter;

import com.base.app.MapBean;
import com.base.app.ObjectCache;
import com.base.app.utils.RxEventBus;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.favorites.model.FavoriteAddRequest;
import net.dravoza.app.favorites.model.FavoriteCancelRequest;
import net.dravoza.app.favorites.model.FavoriteGoodsListIdRequest;
import net.dravoza.app.favorites.model.bean.FavoriteGoodsListIdBean;

import rx.Observable;
import rx.functions.Action1;

public class FavorIdCache {

    private static final FavorIdCache instance = new FavorIdCache();
    public static FavorIdCache getInstance() {
        return instance;
    }

    private List<String> goodsIds;

    private FavorIdCache(){
        // Falls back to an empty list when nothing was cached under this key.
        goodsIds = (List<String>) ObjectCache.get(getClass().getSimpleName());
        if(goodsIds == null) goodsIds = new ArrayList<>();
    }

    private RxEventBus store = new RxEventBus();

    public RxEventBus getStore() {
        return store;
    }

    public void fetchGoodsIds(){
        FavoriteGoodsListIdRequest.fetchGoodsListIds()
                .compose(HGRxDataHelper.applySchedulers())
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if("1000".equals(mapBean.getCode())){
                            FavoriteGoodsListIdBean model = (FavoriteGoodsListIdBean) mapBean.getOfType("data");
                            if(model!=null){
                                String str = model.getGoods_id_list();
                                // Splits the comma-joined ids, so "7,9" becomes "7" and "9". The
                                // list is replaced as a whole and then stored in ObjectCache.
                                String[] ids = str.split(",");
                                goodsIds = new ArrayList<>();
                                for(int i = 0; i < ids.length; i ++) goodsIds.add(ids[i]);
                                ObjectCache.put(FavorIdCache.this.getClass().getSimpleName(), goodsIds);
                            }
                        }
                    }
                });
    }

    public List<String> getGoodsIds() {
        return goodsIds;
    }

    public Observable<MapBean> cancelFavorite(final String goodsId) {
        // The id is dropped only once a caller subscribes and the response carries code "1000";
        // building the observable alone changes nothing.
        return FavoriteCancelRequest.cancelFavorite(goodsId)
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(mapBean.getCode().equals("1000") && goodsIds.contains(goodsId)){
                            goodsIds.remove(goodsId);
                        }
                    }
                });
    }


    public Observable<MapBean> addFavorite(final String goodsId) {
        return FavoriteAddRequest.addFavorite(goodsId)
                .doOnNext(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(mapBean.getCode().equals("1000") && !goodsIds.contains(goodsId)){
                            goodsIds.add(goodsId);
                        }
                    }
                });
    }

    /**
     * Adds the id in memory only, with no request and no write to ObjectCache, and skips
     * duplicates.
     */
    public void cacheGoodsId(String goodsId){
        if(!goodsIds.contains(goodsId)) goodsIds.add(goodsId);
    }

    /**
     * Empties the list in place and stores the empty list under the same key.
     */
    public void reset(){
        this.goodsIds.clear();
        ObjectCache.put(getClass().getSimpleName(), goodsIds);
    }



}
