/*
 * Shows the conversation list of one after-sales case and lets the user post a reply with attached
 * pictures. onCreate reads the two ids from the intent, builds the three response callbacks and
 * requests page 1. Pull-up loads later pages, while pull-down refresh and reload go back to page
 * 1. Loading the list, uploading an image and submitting a reply all share the single loadTask
 * field, so each one starts only when the previous task has finished. A picked picture is added to
 * imgItems as an empty entry, and the upload callback then fills in or removes the entry at pos; a
 * successful submission clears the form and reloads page 1.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.base.app.AppEngine;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.ib.utils.throttle.DebouncedClickListener;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.PullToRefreshLayout;
import com.base.ib.view.RefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesLotterInfo;
import net.dravoza.app.aftersales.bean.AftersalesNegotiationBean;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.db.AftersalesDbManager;
import net.dravoza.app.aftersales.db.AftersalesUtils;
import net.dravoza.app.aftersales.gui.adapter.LotteryAdapter;
import net.dravoza.app.aftersales.presenter.AftersalesApplyRequests;
import net.dravoza.app.aftersales.presenter.AftersalesDetailLoader;
import net.dravoza.app.aftersales.presenter.PhotoSelectManager;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 售后详情->对话列表 页面
 */
public class AftersalesLotterInfoActivity extends SwipeBackActivity implements ContentLayout.ContentLayoutListener,PullToRefreshLayout.OnRefreshListener,RefreshListView.OnLoadListener {

    private RefreshListView listView;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private JPBaseTitle titleBar;

    /**
     * Key under which onPageStart and onPageEnd report this page to TrackingData.
     */
    private String pageId = "AftersalesStatisticalMark.PAGE_TEMAI_RETRUNRECORD";
    /**
     * The one in-flight request of any kind; loadData, startUpload and submitInfo each check
     * MyAsyncTask.isFinish on it first and start nothing while it runs.
     */
    private MyAsyncTask<Void, Void, MapBean> loadTask;
    /**
     * Next page to request, starting at 1; it is incremented only after a non-empty page arrives,
     * so once pages 1 and 2 are shown it holds 3.
     */
    private int page = 1;

    private String sgid;
    private String boid;
    /**
     * Pictures attached to the reply; the header image list is redrawn from it, and it is sent
     * as-is by submitReturnApply.
     */
    private List<ImgItemBean> imgItems = new ArrayList<>();
    private LotteryAdapter adapter;
    private ResultCallback<MapBean> listCallback;
    private ResultCallback<MapBean> uploadCallback;
    private ResultCallback<MapBean> submitCallback;
    AftersalesNegotiationBean negotiationBean;
    /**
     * Set when a page returns fewer than 10 items or the placeholder is shown; onLoad then stops
     * requesting.
     */
    private boolean listEnd;
    /**
     * True from startUpload until the upload response arrives; the back button, the back key and
     * image taps all check it.
     */
    private boolean uploading = false;
    /**
     * Index in imgItems of the picture being uploaded, read by the upload callback.
     */
    private int pos;

    /**
     * The two ids travel as intent extras, and readIntent reads them back under the same keys.
     */
    public static void start(Context ctx , String sgid,String boid){
        Intent intent = new Intent(ctx, AftersalesLotterInfoActivity.class);
        intent.putExtra("sgid",sgid);
        intent.putExtra("boid",boid);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_lotter_info_activity);
        // The database must be initialized before the first response, because the list callback
        // saves the consult max id through AftersalesDbManager.getInstance().
        AftersalesDbManager.initializeInstance(AppEngine.getApplication(), "hg_aftersales.db", 1);
        readIntent();
        // initViews must run before initListCallback, since ViewStateCallback is built with
        // contentLayout and would otherwise get null; readIntent must precede loadData, which
        // sends boid.
        initViews();
        initListCallback();
        initUploadCallback();
        initSubmitCallback();
        loadData(true,true);
    }

    private void initSubmitCallback() {
        submitCallback = new BaseCallback(){
            @Override
            public void handleResponse(String Code, MapBean data) {
                contentLayout.hideLoading(0);
                // Re-enables the send button that submitInfo disabled, whatever the result code.
                adapter.headerView.editView.applyText.setEnabled(true);
                if ("1000".equals(Code)){
                    // Clearing and reloading are posted to the content layout's queue, so they run
                    // after this callback has returned.
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            clearData();
                            loadData(true, true);
                        }
                    });
                }else{
                    showMsg();
                }
            }
        };
    }

    private void initListCallback() {
        listCallback = new ViewStateCallback(contentLayout){
            @Override
            public void handleResponse(String code, MapBean data) {
                contentLayout.hideLoading(0);
                refreshLayout.finishRefresh();
                // When handleCode() reports true, nothing below runs, so page, listEnd and the
                // list stay as they were.
                if (handleCode()){return;}
                if ("1000".equals(code)) {//1000==请求成功 ，解析数据
                    contentLayout.setViewLayer(1);
                    openNegotiationHelp();
                    negotiationBean = (AftersalesNegotiationBean)data.get("data");
                    if(negotiationBean == null) {
                        showPlaceholder();
                        return;
                    }


                    // Stored per boid on every successful response with data, not only for page 1.
                    AftersalesDbManager.getInstance().saveConsultMaxId(boid,negotiationBean.getConsult_max_id());
                    // 拿到对话列表
                    if (!AppUtils.isListEmpty(negotiationBean.getLists())) {
                        listView.setVisibility(View.VISIBLE);
                        // Page 1 creates the adapter or replaces its negotiation; later pages only
                        // append their items to the adapter.
                        if(page == 1) {
                            showNegotiation(negotiationBean);
                        }else if(page > 1) {
                            appendItems(negotiationBean.getLists());
                        }
                        // Example: a page of 7 items sets listEnd, so no further request is made;
                        // a page of exactly 10 leaves it false, and the next onLoad asks for the
                        // following page.
                        if(negotiationBean.getLists().size() < 10) listEnd = true;
                        page ++;
                        setShowStateView(false);
                    }else {
                        showPlaceholder();
                    }
                }
                else if("2002".equals(code)){
                    showPlaceholder();
                }else{
                    showError();
                }
                // Runs after every response, so the list's end marker is applied even when an
                // error kept earlier pages visible.
                if(listEnd) listView.isEnd();
            }

            @Override
            public void showPlaceholder() {
                // Covers null data, an empty list and code 2002 alike, so no further page is
                // requested after any of them.
                listEnd = true;
                super.showPlaceholder();
            }
        };
    }

    private void initUploadCallback() {
        uploadCallback = new BaseCallback(){
            @Override
            public void handleResponse(String Code, MapBean data) {
                // Cleared first, so back navigation and image taps work again even if the code
                // below throws.
                uploading = false;
                try {
                    boolean ok = false;
                    // pos was set by startUpload to the last index; the status is set to 1 whether
                    // or not the upload succeeded.
                    ImgItemBean bean = imgItems.get(pos);
                    bean.setStatus(1);
                    if ("1000".equals(Code)) {
                        JSONObject jsonObject = (JSONObject) data.get("data");
                        if (jsonObject!=null) {
                            String filename = jsonObject.optString("filename");
                            String url = jsonObject.optString("");
                            if(!TextUtils.isEmpty(url)) {
                                bean.setPic(url);
                                bean.setFilename(filename);
                                ok = true;

                            }else {
                                ToastUtils.showToast("");
                            }

                        } else {
                            ToastUtils.showToast("");
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getMsg())) {
                            ToastUtils.showToast(data.getMsg());
                        } else {
                            ToastUtils.showToast("你的网络好像不给力，请稍候再试");
                        }
                    }
                    // On any failure the empty entry is removed, so the image list shrinks back to
                    // the pictures that uploaded; an exception from remove is ignored.
                    if(!ok) {
                        try {
                            imgItems.remove(pos);
                        }catch (Exception e){}
                    }
                    // Redraws the header's image list from imgItems, whether the upload succeeded
                    // or failed.
                    adapter.headerView.editView.updateImageList(imgItems);
                }catch (Exception e){
                    ToastUtils.showToast("");
                }
            }
        };
    }

    private void readIntent() {
        Intent intent = getIntent();
        sgid = intent.getStringExtra("sgid");
        boid = intent.getStringExtra("boid");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Reports the page as shown under pageId; onPageEnd records the duration and then reports
        // false.
        TrackingData.getInstance().setData(true, pageId,"");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true, pageId,"");
        ActionStatistics.recordDuration(starttime, endtime);
        TrackingData.getInstance().setData(false, pageId,"");
    }

    private void initViews(){
        titleBar = (JPBaseTitle)findViewById(R.id.title);
        titleBar.setCenterText("");

        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.mPullToRefreshLayout);
        listView = (RefreshListView)findViewById(R.id.jp_list);
        refreshLayout.setScroller(listView);
        refreshLayout.setOnRefreshListener(this);//刷新数据，刷新监听器
        contentLayout.setOnReloadListener(this);//刷新页面，刷新监听器
        listView.setOnLoadListener(this);//listView上啦加载
        // Clears the list's end state at startup; isEnd is called later once listEnd is set.
        listView.unEnd();

        titleBar.setBackBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same check as onBackPressed, so the title back button also asks for confirmation
                // during an upload.
                if(uploading) {
                    confirmExit();
                }else {
                    finish();
                }
            }
        });

    }

    /**
     * The listener is handed to the adapter: item id 0 starts photo picking and upload, and id 1
     * asks to delete the picture at that position.
     */
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Picking and deleting are both blocked during an upload, so pos keeps pointing at
                // the entry being uploaded.
                if(uploading) {
                    ToastUtils.showToast("图片正在上传中，请稍后尝试");
                }else {
                    long itemId = parent.getItemIdAtPosition(position);
                    if(itemId == 0) {
                        PhotoSelectManager.getInstance().pickPhoto(AftersalesLotterInfoActivity.this).subscribe(new Action1<String>() {
                            @Override
                            public void call(String path) {
                                try {
                                    // The picker results "1" and "2" are skipped and not treated
                                    // as file paths.
                                    if(!"1".equals(path) && !"2".equals(path)) {
                                        File file = new File(path);
                                        if(file.exists()) {
                                            ImgItemBean item = new ImgItemBean();
                                            // The empty entry is added before startUpload, which
                                            // takes the last index as pos.
                                            imgItems.add(item);
                                            adapter.headerView.editView.updateImageList(imgItems);
                                            startUpload(path,file.getName());
                                        }else {
                                            ToastUtils.showToast("选择图片文件出错");
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    ToastUtils.showToast("");
                                }

                            }
                        });
                    }else if(itemId == 1) {
                        showDeleteDialog(position);
                    }
                }
            }
        };
    }

    /**
     * The position from the adapter is used directly as an index into imgItems; a bad index is
     * swallowed by the catch.
     */
    public void showDeleteDialog(final int position){
        CustomDialog.Builder build = new CustomDialog.Builder(this);
        build.setTitleVisible(false).setMessage("");
        build.setNegativeButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        build.setPositiveButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        try {
                            imgItems.remove(position);
                            adapter.headerView.editView.imageAdapter.setItems(imgItems);
                        }catch (Exception e){}
                    }
                });

        CustomDialog dialog = build.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    //请求数据
    private void loadData(boolean showLoadding,boolean flush) {
        // If any task is still running, including an upload or a submission, the call is dropped
        // and no request is made.
        if (MyAsyncTask.isFinish(loadTask)) {
            if(showLoadding) contentLayout.showLoading(0);//显示加载进度条

            // Resetting page and listEnd lets refresh and reload start again from page 1 and fetch
            // later pages afterwards.
            if(flush) {
                page = 1;
                listEnd = false;
            }

            loadTask = AftersalesDetailLoader.loadDetail(boid, String.valueOf(page), listCallback);
        }
    }
    //构建一个adapter,listview对照表
    private void showNegotiation(AftersalesNegotiationBean negotiation) {

        // The adapter is created once, on the first page-1 result, and is then wired to the send
        // button listener and the image click listener.
        if(adapter == null) {
            adapter = new LotteryAdapter(this, negotiation);
            adapter.setCallback(addButtonListener);//添加button监听器
            adapter.setOnItemClickListener(getOnItemClickListener());
            listView.setAdapter(adapter);
        }else {
            adapter.setNegotiation(negotiation);
        }
    }

    public void openNegotiationHelp() {
        AftersalesUtils.sendLotteryBroadcast(this);
    }
    //添加items数据
    private void appendItems(List<AftersalesLotterInfo> items) {
        // Does nothing until page 1 has created the adapter.
        if(adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                adapter.addLottery(items.get(i));
            }
            adapter.notifyDataSetChanged();//会自动刷新所有界面的更新，刷新所有的getview和getcount
        }
    }
    //刷新数据
    @Override
    public void onRefresh() {
        // Refresh skips the content layout's loading view and resets to page 1.
        loadData(false,true);
    }
    //加载更多数据看
    @Override
    public void onLoad() {
        // Once listEnd is set, the request is skipped and the list view is told again that it has
        // reached the end.
        if(!listEnd) {
            loadData(false,false);
        }else {
            listView.isEnd();
        }
    }
    @Override
    public void onReload() {
        // Reload, offered by the content layout, shows the loading view and starts over from page
        // 1.
        loadData(true, true);
    }

    private void startUpload(String path,String filename) {
        if(MyAsyncTask.isFinish(loadTask)) {
            uploading = true;
            // Example: picking a first picture makes size 1, so pos is 0; with two earlier
            // pictures the new entry is at index 2, so pos is 2.
            if(imgItems.size() <= 0) {
                pos = 0;
            }else {
                pos = imgItems.size()-1;
            }
            // The upload occupies loadTask, so list loading and submission wait until it finishes.
            loadTask = AftersalesApplyRequests.uploadImage(path, filename, uploadCallback);//上传图片

        } else {
            // The list is still loading: the empty item added for this picture goes again.
            imgItems.remove(imgItems.size() - 1);
            adapter.headerView.editView.updateImageList(imgItems);
        }
    }
//发布监听器
    DebouncedClickListener addButtonListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            hideKeyboard(adapter.headerView.editView.explainEdit);
            submitInfo();
        }
    };
//请求服务器数据，提交对话
    public void submitInfo() {
        // Disabled before the check so that repeated taps cannot submit twice; submitCallback or
        // the else branch below turns it back on.
        adapter.headerView.editView.applyText.setEnabled(false);
        String content = adapter.headerView.editView.explainEdit.getText().toString().trim();

        if(MyAsyncTask.isFinish(loadTask)) {
            adapter.headerView.editView.applyText.setEnabled(false);
            contentLayout.showLoading(0);
            // Sends the current pictures, both ids and the trimmed text; submitCallback hides the
            // loading view again.
            loadTask = AftersalesApplyRequests.submitReturnApply(imgItems, sgid, boid, "", content, submitCallback);
        } else {
            // Nothing was sent while another request runs, so the button takes taps again.
            adapter.headerView.editView.applyText.setEnabled(true);
        }
    }
//清空数据
    protected void clearData() {
        // Relies on the adapter, which already exists whenever a submission has succeeded.
        adapter.headerView.editView.explainEdit.setText("");
        if(imgItems != null) imgItems.clear();
        if(adapter.headerView.editView.imageAdapter != null) adapter.headerView.editView.imageAdapter.setItems(imgItems);
    }
//隐藏键盘
    public void hideKeyboard(EditText view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // While an upload runs, leaving must be confirmed first.
        if(uploading) {
            confirmExit();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The positive button finishes the activity even with the upload still running; the negative
     * button's handler does nothing.
     */
    private void confirmExit() {
        CustomDialog.Builder build = new CustomDialog.Builder(this);
        build.setTitleVisible(false).setMessage("图片正在上传中，是否退出");
        build.setPositiveButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        build.setNegativeButton("",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        CustomDialog dialog = build.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
