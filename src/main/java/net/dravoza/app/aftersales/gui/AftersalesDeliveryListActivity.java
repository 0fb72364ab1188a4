/*
 * Shows the delivery companies as a grouped list whose groups are all expanded and cannot be
 * collapsed, and returns the one the user taps. start opens it with startActivityForResult,
 * passing a code the adapter uses to mark the current selection. onCreate wires the views, builds
 * the response callback, then loads through AftersalesTypeLoader; the callback switches the
 * content layout between list, placeholder and error. A tapped child is put in a RESULT_OK intent
 * as the "bean" extra before the activity finishes.
 */
package net.dravoza.app.aftersales.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import java.io.Serializable;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesExpressListBean;
import net.dravoza.app.aftersales.gui.adapter.ExpressListAdapter;
import net.dravoza.app.aftersales.presenter.AftersalesTypeLoader;
import net.dravoza.app.aftersales.view.list.RefreshExpandableListView;

/**
 * 物流公司列表
 */
public class AftersalesDeliveryListActivity extends SwipeBackActivity
{
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    /**
     * Last loader task; loadExpressList starts a new request only once this one has finished.
     */
    private MyAsyncTask<Void, Void, MapBean> requestTask;
    private RefreshExpandableListView expressListView;
    private ExpressListAdapter expressAdapter;
    /**
     * Groups from the last successful response; the child click reads the chosen item from here by
     * group and child position.
     */
    private List<AftersalesExpressListBean> expressList;
    private ViewStateCallback requestCallback;
    /**
     * Selection code from the caller, handed to the adapter on every bind and cleared once the
     * user picks an item.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_express_list_activity);
        // Null when the caller gave no "code" extra; it is passed to the adapter as it is.
        code = getIntent().getStringExtra("code");
        initViews();
        initRequestCallback();
        loadExpressList(true);
    }

    public static void start(Activity activity, String momeyCode, int REQUEST_CODE)
    {
        Intent intent = new Intent(activity, AftersalesDeliveryListActivity.class);
        intent.putExtra("code", momeyCode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void initViews()
    {
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setCenterText("物流公司");
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener()
        {
            @Override
            public void onReload()
            {
                loadExpressList(true);
            }
        });
        expressListView = (RefreshExpandableListView) findViewById(R.id.jp_list);
        //去除下拉更多
        expressListView.setOnLoadEnable(false);
        //去掉分组左边的【-】图标
        expressListView.setGroupIndicator(null);
        // Returning true consumes the tap, so the user can't collapse a group.
        expressListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
               //分组不可点击
                return true;
            }
        });
        expressListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                if (null!=expressAdapter)
                {
                    // Clearing the code lets the adapter mark the tapped position as selected
                    // instead of the incoming code.
                    code = "";
                    expressAdapter.setCode(code);
                    expressAdapter.setSelectedPosition(groupPosition,childPosition);
                    // With an empty list no result is set, so the caller receives RESULT_CANCELED
                    // when the activity finishes.
                    if(!AppUtils.isListEmpty(expressList)){
                    Intent intent =  new Intent(AftersalesDeliveryListActivity.this,AftersalesWriteDeliveryActivity.class);
                    // The positions index straight into expressList, e.g. group 1, child 2 sends
                    // the third item of the second group; the item must be Serializable for the
                    // cast.
                    intent.putExtra("bean", (Serializable) expressList.get(groupPosition).getInfo().get(childPosition));
                    setResult(RESULT_OK,intent);
                    }
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }


    @Override
    protected void onPause()
    {
        super.onPause();

    }

    private void initRequestCallback()
    {
        requestCallback = new ViewStateCallback(contentLayout)
        {
            @Override
            public void handleResponse(String paramString, MapBean paramMapBean)
            {
                if (!handleCode())
                {
                    // A "1000" with a non-empty data list is bound; "1000" with an empty list and
                    // "2002" both show the placeholder; any other code shows the error state.
                    if ("1000".equals(paramString))
                    {
                        contentLayout.setViewLayer(1);
                        List list = (List) paramMapBean.get("data");
                        if(AppUtils.isListEmpty(list)){
                            this.showPlaceholder();
                        }else{
                            expressList = list;
                            bindExpressList(list);
                            setShowStateView(false);
                        }
                    } else if ("2002".equals(paramString))
                    {

                        showPlaceholder();
                    } else
                    {

                        this.showError();
                    }
                }
            }
        };
    }

    private void loadExpressList(boolean showLoadingView)
    {
        // A request still running turns this call into a no-op, so reload taps during loading are
        // dropped.
        if (MyAsyncTask.isFinish(this.requestTask))
        {
            if (showLoadingView)
                contentLayout.showLayer(0);
            this.requestTask = AftersalesTypeLoader.loadTypes(this.requestCallback);
        }
    }


    private void bindExpressList(List<AftersalesExpressListBean> expressList)
    {
        // The adapter is built once; later responses replace its groups, and every bind reapplies
        // the code and expands every group again.
        if(null == expressAdapter){
        expressAdapter = new ExpressListAdapter(this,expressList);
        expressListView.setAdapter(expressAdapter);
        }else{
            expressAdapter.setGroups(expressList);
        }
        expressAdapter.setCode(code);
        expandAllGroups();
    }
    /**
     * 展開所有的组
     */
    private void expandAllGroups() {
        if (null == expressAdapter || expressAdapter.getGroupCount() == 0) {
            return;
        }
        for (int i = 0; i < expressAdapter.getGroupCount(); i++) {
            expressListView.expandGroup(i);
        }
    }


    private final String pageName = "";
    @Override
    protected void onPageStart(){
        super.onPageStart();
        // Tracking here passes an empty page name for both start and end.
        TrackingData.getInstance().setData(true, "", "");
    }
    @Override
    protected void onPageEnd()
    {
        super.onPageEnd();
        TrackingData.getInstance().setData(true, "", "");
        // starttime and endtime are inherited; the page time is recorded between the two tracking
        // calls, the last with false.
        ActionStatistics.recordPageTime(starttime,endtime);
        TrackingData.getInstance().setData(false, "", "");

    }
}
