/*
 * Chat screen for the instant-messaging session, driven by an IMActivityPresenter through the
 * IMMessageListView callbacks. initView takes the message list from the shared ImCacheDataHelper
 * and hands that same list to the adapter. The presenter's callbacks then change that list in
 * place and refresh the adapter. Pull-to-refresh asks the presenter for history, and the reload
 * listener asks it to reconnect. On destroy the list is written back to the cache only while still
 * connected. Back press either leaves at once, closes an input panel, or shows IMExitDialog.
 */
package net.dravoza.app.im.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.im.contract.IMMessageListView;
import net.dravoza.app.im.emotion.IMActivityPresenter;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.model.ImCacheDataHelper;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.im.model.bean.messagebean.ConfirmBean;
import net.dravoza.app.im.view.Inputmodule;
import net.dravoza.app.message.manager.MessageManager;

/**
 * 聊天页面
 */
public class IMActivity extends RxActivity implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, IMMessageListView {

    //成员变量
    private IMActivityPresenter presenter;
    private MessageAdapter adapter;

    private ContentLayout contentLayout;            // 控制内容层切换
    private PullToRefreshLayout refreshLayout;      // 为了访问下拉刷新
    private JPBaseTitle titleBar;
    private LoadRecyclerView recyclerView;

    /**
     * One list instance shared by the adapter and, on destroy, the cache, so callbacks must change
     * it in place rather than reassign it.
     */
    private List<BaseMessageBean> messages;         //展示的消息内容

    private Inputmodule inputModule;


    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    protected void onDestroy() {
        // While connected, the current list is stored and the cache is re-enabled so a later visit
        // can resume it; once disconnected, an empty list is stored instead.
        if (ImManager.getInstance().isConnected()) {
            ImCacheDataHelper.getInstance().setEnable(true);
            ImCacheDataHelper.getInstance().setMessageList(messages);
        } else {
            ImCacheDataHelper.getInstance().setMessageList(new ArrayList<BaseMessageBean>());
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_im);
        presenter = new IMActivityPresenter(this, this);
        initView();
        // Started only after initView so that messages, adapter and views exist before the
        // presenter calls back.
        presenter.start();
        setSwipeBackEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MessageManager.getInstance().clearRedCount();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);

        refreshLayout.setOnRefreshListener(this);

        String title = getIntent().getStringExtra("title");
        titleBar.setCenterText(TextUtils.isEmpty(title) ? "联系客服" : title);

        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //设置无接入时，重新加载的事件
        contentLayout.setOnReloadListener(this);

        //聊天记录部分
        ImCacheDataHelper.getInstance().setEnable(false);
        // The cache was disabled just above while this screen owns the list taken from it;
        // onDestroy re-enables it only if still connected.
        messages = ImCacheDataHelper.getInstance().getMessageList();
        adapter = new MessageAdapter(this, messages);

        recyclerView.isEnd();
        recyclerView.hideFooter();

        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, AppUtils.dipToPx(14), Color.parseColor("#fff4f4f8")));
        recyclerView.setAdapter(adapter);
        // Opens scrolled to the newest, last, cached message.
        recyclerView.scrollToPosition(messages.size() - 1);
        inputModule = (Inputmodule) findViewById(R.id.input_module);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list first closes any open input panel; only when none was open
                // is the keyboard hidden. Returning false lets the list still handle the touch and
                // scroll.
                if (!inputModule.dismissPanels()) AppUtils.hideKeyboard(recyclerView);
                return false;
            }
        });
    }

    @Override
    public void setLayer(int layer) {
        // Acts only when the layer changes; going from layer 1 to layer 0 uses switchLayer, every
        // other change uses setViewLayer.
        if (contentLayout.getCurrentLayer() != layer) {
            if (contentLayout.getCurrentLayer() == 1 && layer == 0) {
                contentLayout.switchLayer(layer);
            } else {
                contentLayout.setViewLayer(layer);
            }
        }
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    public RxActivity getActivity() {
        return this;
    }

    @Override
    public void onReload() {
        presenter.connectIfNeeded();
    }

    @Override
    public void showMessage(BaseMessageBean message) {
        // New messages go to the end of the list, then the view scrolls to that last position.
        messages.add(message);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getList().size() - 1);
    }

    @Override
    public List<BaseMessageBean> getMessageList() {
        return messages;
    }

    @Override
    public void showMessages(List<BaseMessageBean> messageList) {
        // Contents are replaced in place so that the adapter and the cache keep referring to the
        // same list object.
        messages.clear();
        messages.addAll(messageList);
        adapter.setList(messages);
    }

    @Override
    public void showConfirm(ConfirmBean confirmBean) {
        if (confirmBean != null) {
            // Only the first message whose cmid matches is updated: its mid is set to the
            // confirm's cmid and its send state to the confirm value. A null confirm or no match
            // leaves the list untouched.
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getCmid().equals(confirmBean.getCmid())) {
                    messages.get(i).setMid(confirmBean.getCmid());
                    messages.get(i).setMessageSendState(confirmBean.getConfirm());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void showEmptyView() {
        // Only ends the pull-to-refresh animation.
        refreshLayout.finishRefresh();
    }

    @Override
    public void appendMessages(List<BaseMessageBean> messageList) {
        // Walking backwards and inserting each at index 0 keeps the batch's order at the top, e.g.
        // [a,b] into [x]: b gives [b,x], then a gives [a,b,x].
        for (int i = messageList.size() - 1; i >= 0; i--) {
            messages.add(0, messageList.get(i));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadHistory();
    }

    @Override
    public void onBackPressed() {
        //首先判断此时是否已经断开连接
        if (!ImManager.getInstance().isConnected()) {
            // Without a connection there is nothing to end, so the screen closes directly.
            super.onBackPressed();
        } else if (!inputModule.dismissPanels()) {//没有需要收起的面板时弹出关闭连接Dialog提示
            new IMExitDialog().show(getFragmentManager(), "imExitDialog");
        }
    }


}
