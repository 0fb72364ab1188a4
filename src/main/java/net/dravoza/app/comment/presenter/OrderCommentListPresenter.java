/*
 * Drives a paged list of comments tied to one order, whose number comes from the launching
 * intent's "orderNo" extra. Page 1 loads on onCreate and on each "refresh_comment" bus event.
 * loadComments cancels the previous request and sends page 1 replies to handleCommentResult and
 * later pages to handleLoadMoreResult. canLoadMore gives the last has_more_page result to the
 * view's paging. The first page also passes the whole bean to showOrderSentComment, while later
 * pages only append goods through showGoods.
 */
package net.dravoza.app.comment.presenter;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.ActivityEvent;
import com.base.app.utils.ToastUtils;

import net.dravoza.app.comment.contract.OrderSentCommentView;
import net.dravoza.app.comment.model.OrderCommentModel;
import net.dravoza.app.comment.model.bean.OrderSentCommentBean;
import net.dravoza.app.common.HGRxDataHelper;

import rx.Subscription;
import rx.functions.Action1;

public class OrderCommentListPresenter extends ActivityLifecycleBinder {
    private String orderNo = "";
    private OrderSentCommentView view;
    private boolean hasMorePage;
    private Subscription subscription;

    /**
     * 构造器
     */
    public OrderCommentListPresenter(RxActivity activity, OrderSentCommentView view) {
        super(activity);
        // getStringExtra returns null when the intent has no "orderNo" extra, replacing the empty
        // default before it is sent to OrderCommentModel.
        orderNo = activity.getIntent().getStringExtra("orderNo");
        this.view = view;
        // Active from construction until the activity's DESTROY event; only the exact string
        // "refresh_comment" reloads page 1.
        subscribeRefreshEvent();
    }

    /**
     * 订阅刷新事件
     */
    private void subscribeRefreshEvent() {
        EventBusHolder.getInstance().getBus().toObservable(String.class).compose(view.getData().<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String info) {
                        if (info.equals("refresh_comment")) loadComments(true, 1);
                    }
                });
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadComments(true, 1);
    }

    /**
     * 加载评论
     */
    public void loadComments(boolean init, final int page) {
        // Unsubscribing first keeps a slower earlier request from delivering its reply after this
        // one; with init false the loading layer is skipped so the list stays visible.
        if (subscription != null) subscription.unsubscribe();
        // 层级：0 加载中，1 内容，3 网络错误
        if (init) view.setLayer(0);
        // A page 1 request clears the view's end-of-list flag with false; each page holds 20
        // items.
        if (page == 1) view.setHasMorePage(false);
        subscription = OrderCommentModel.loadOrderComments(orderNo, page, 20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // The page number captured when the request was made decides the handler,
                        // so replies for page 1 replace the content and others append.
                        if (page == 1) handleCommentResult(mapBean, page);
                        else handleLoadMoreResult(mapBean, page);

                    }
                });
    }

    /**
     * 处理加载评论
     */
    private void handleCommentResult(MapBean mapBean, int page) {
        // A true return means the helper handled the HTTP code, so network-error layer 3 is shown;
        // an empty list leaves the empty view in place and skips the display calls.
        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                OrderSentCommentBean bean = (OrderSentCommentBean) mapBean.getOfType("data");
                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), mapBean.getMsg(), bean.getList())) {
                    view.setLayer(1);
                    hasMorePage = bean.getHas_more_page() == 1;
                    view.showGoods(bean.getList(), page);
                    view.showOrderSentComment(bean);
                    // true goes to the view only when has_more_page is not 1, e.g. has_more_page 0
                    // gives hasMorePage false and setHasMorePage(true).
                    if (!hasMorePage) view.setHasMorePage(true);
                }
            } else ContentLayoutHelper.showErrorView(view.getContentLayout(), mapBean);
        } else view.setLayer(3);
    }

    /**
     * 处理加载更多
     */
    private void handleLoadMoreResult(MapBean mapBean, int page) {
        // Errors on later pages become toasts and every branch returns to layer 1, so earlier
        // pages stay visible; a network failure also sends setHasMorePage(true) without changing
        // hasMorePage.
        if (!ContentLayoutHelper.showErrorToast("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())) {
            if ("1000".equals(mapBean.getCode())) {
                OrderSentCommentBean bean = (OrderSentCommentBean) mapBean.getOfType("data");
                hasMorePage = bean.getHas_more_page() == 1;
                view.setLayer(1);
                view.showGoods(bean.getList(), page);
                if (!hasMorePage) view.setHasMorePage(true);
            } else {
                view.setLayer(1);
                ToastUtils.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        } else {
            view.setLayer(1);
            view.setHasMorePage(true);
        }
    }

    public boolean canLoadMore() {
        // Stays false until a successful response and keeps its last value across failures.
        return hasMorePage;
    }
}
