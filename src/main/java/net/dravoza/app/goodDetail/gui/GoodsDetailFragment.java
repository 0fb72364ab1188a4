/*
 * Fragment showing the product's main detail inside a DetailNestedScrollView. The activity may
 * call setSkuSetting and renderDetail before onCreateView has run. Each of them then waits 50 ms
 * on an Rx timer and checks getView() again on the main thread. If the view exists, it calls
 * itself again; if not, the call is dropped through onViewMissing. renderDetail binds
 * GoodsDetailMainView, points the scroll view at the embedded web view body, and on the first
 * scroll-over calls presenter.refreshContent if showGoodsDetailGuide is still true.
 */
package net.dravoza.app.goodDetail.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.app.Prefs;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;

import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.GoodsDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.view.DetailNestedScrollView;
import net.dravoza.app.goodDetail.view.GoodsDetailMainView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * description: 商品详情介绍页
 */


public class GoodsDetailFragment extends RxFragment {
    /**
     * Both views are assigned in bindViews and stay null until onCreateView has run.
     */
    private GoodsDetailMainView mainView;
    private DetailNestedScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.goods_detail_main_fragment, null);
        bindViews(contentView);
        return contentView;
    }

    /**
     * Deliberately does nothing, so a call whose view is still missing after the single 50 ms wait
     * is dropped.
     */
    private void onViewMissing() {
    }

    /**
     * 绑定view
     *
     * @param view
     */

    private void bindViews(View view) {
        mainView = (GoodsDetailMainView) view.findViewById(R.id.mGoodsDetailMainView);
        scrollView = (DetailNestedScrollView) view.findViewById(R.id.mNestedScrollView);
    }

    /**
     * 设置规格页面显示选择的规格
     *
     * @param skuName
     */

    public void setSkuSetting(final String skuName) {
        // Example: called before onCreateView, the method waits 50 ms. If the view exists by then,
        // it re-enters and takes the else branch; otherwise the name is lost.
        if (getView() == null) {
            Observable.timer(50, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    onDelayed(aLong);
                }

                public void onDelayed(Long aLong) {
                    if (getView() == null) {
                        onViewMissing();
                    } else {
                        setSkuSetting(skuName);
                    }
                }
            });
        } else {
            // skuName must be non-null. Text beginning with the 请选择 prefix gets the lighter
            // #988D87 colour, and any other text gets #333333.
            mainView.getSkuSetting().setText(skuName);
            if (skuName.startsWith("请选择")) {
                mainView.getSkuSetting().setTextColor(Color.parseColor("#988D87"));
            } else {
                mainView.getSkuSetting().setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * 展示产品的主体详情页
     *
     * @param detailBean
     * @param skuBean
     */

    public void renderDetail(final GoodsDetailPresenter presenter, final GoodsDetailBean detailBean, final SKUInfoBean
            skuBean, final GoodsDetailExtraBean extraBean) {
        if (getView() == null) {
            Observable.timer(50, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    onDelayed(aLong);
                }

                public void onDelayed(Long aLong) {
                    if (getView() == null) {
                        onViewMissing();
                    } else {
                        renderDetail(presenter, detailBean, skuBean, extraBean);
                    }
                }
            });
        } else {
            // Binding happens before the scroll setup below, which searches the H5 layout that
            // this bind may fill.
            mainView.bind(presenter, detailBean, skuBean, extraBean);
            try {
                // Runs 10 ms later. If the H5 layout has a child by then, webview_body is searched
                // under the first child three levels down and handed to the scroll view with a
                // zero offset. With no child, the check view is left unset.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mainView.getH5DetailLayout().getChildCount() != 0) {
                            scrollView.setCheckView(((ViewGroup) ((ViewGroup) mainView.getH5DetailLayout().getChildAt(0)).getChildAt(0)).getChildAt(0).findViewById(R.id
                                    .webview_body));
                            scrollView.setCheckPositionOffset(AppUtils.dipToPx(0));
                        }
                    }
                }, 10);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // A one-element array lets the anonymous listener change the flag. The key defaults to
            // true and is set to false by the activity's guide image tap.
            final boolean[] firstScoll = {Prefs.getBoolean("showGoodsDetailGuide", true)};
            scrollView.setOnScrollOverListener(new DetailNestedScrollView.ScrollOverListener() {
                @Override
                public void onScrollOver() {
                    // 第一次下滑才需要显示
                    if (firstScoll[0]) {
                        // After the first scroll-over the listener removes itself, so
                        // presenter.refreshContent runs at most once per renderDetail call. It never
                        // runs once the guide has been dismissed.
                        firstScoll[0] = false;
                        presenter.refreshContent();
                        scrollView.setOnScrollOverListener(null);
                    }
                }
            });
        }
    }
}
