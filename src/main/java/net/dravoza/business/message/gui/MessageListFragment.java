/*
 * Lists the type-7 messages held in the local message database through MessageAdapter.
 * onCreateView builds the title, empty view and list in init, then loads the messages at once.
 * init also subscribes to VoiceHolder's queue, and each Boolean emitted there reloads the list
 * until the view is destroyed. Becoming visible reloads it too, but only after the first load has
 * run.
 */
package net.dravoza.business.message.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.message.bean.MessageDBBean;
import net.dravoza.business.message.db.MessageDatabaseManager;
import net.dravoza.business.message.voice.VoiceHolder;

import rx.functions.Action1;

public class MessageListFragment extends RxFragment {
    // only order messages (view type 7) are listed here
    private int type=7;
    private List<MessageDBBean> messages;
    private LoadRecyclerView recyclerView;
    private MessageAdapter adapter;
    private ContentLayout contentLayout;
    /**
     * Set by the first loadMessages. Before that, visibility changes skip the reload, which would
     * otherwise touch contentLayout and adapter before onCreateView has assigned them.
     */
    private boolean isInit=false;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the fragment's container does not supply layout params to
        // the root view.
        View view = inflater.inflate(R.layout.message_list_activity,null);
        init(view);
        loadMessages();
        return view;
    }

    private void init(View view){

        contentLayout= (ContentLayout) view.findViewById(R.id.content_layout);
        View emptyView=contentLayout.getEmptyView();
        TextView tvMain= (TextView) emptyView.findViewById(R.id.tv_main);
        tvMain.setText("暂无消息");
        tvMain.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(R.mipmap.message_empty_icon),null,null);
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
        emptyView.findViewById(R.id.refresh_try_again).setVisibility(View.GONE);


        BaseTitle baseTitle= (BaseTitle) view.findViewById(R.id.mJPBaseTitle);
        baseTitle.setCenterText("消息中心");
        baseTitle.setBackBtnVis(false);
        // The adapter starts on this empty list; loadMessages later hands it the queried list
        // through setList.
        messages=new ArrayList<>();
        recyclerView= (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        recyclerView.isEnd();
        recyclerView.hideFooter();

        adapter=new MessageAdapter(getContext(),messages);
        recyclerView.setAdapter(adapter);
        // The subscription ends at DESTROY_VIEW, so later queue events do not reach a destroyed
        // view.
        subscribeMessages();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads each time the fragment becomes visible again, so the list reflects messages
        // stored while it was hidden.
        if(isVisibleToUser){
            if(isInit){
                loadMessages();
            }
        }
    }
    private void subscribeMessages() {
        VoiceHolder.getInstance().getQueue()
                .toObservable(Boolean.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        onMessageChanged(aBoolean);
                    }

                    // The emitted value is ignored: true and false both trigger a full reload from
                    // the database.
                    private void onMessageChanged(Boolean aBoolean) {
                        loadMessages();
                    }
                });
    }


    private void loadMessages(){
        isInit=true;
        // The type is passed to the query as its string form, here "7".
        messages = MessageDatabaseManager.getInstance().queryMessages(String.valueOf(type));
        // A null result is treated like an empty one and switches the content layout to layer 2.
        // Only a non-empty result reaches the adapter.
        if(messages==null||messages.size()==0){
            contentLayout.setViewLayer(2);
        }else {
            contentLayout.setViewLayer(1);
            adapter.setList(messages);
            adapter.notifyDataSetChanged();
        }
    }



}
