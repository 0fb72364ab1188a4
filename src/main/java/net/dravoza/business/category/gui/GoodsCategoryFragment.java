/*
 * Shows the category list and drives adding, deleting and reordering through a presenter that
 * pushes results back into setData. setData refills the mData list, which was handed to the
 * adapter, and the adapter reads edit mode via hasData(). Entering edit mode removes the default
 * category (id "0") from the front and turns on long-press drag. It also shows the host activity's
 * OK button. Pressing OK leaves edit mode, restores the default category and sends the other ids,
 * in display order, as a JSON array to the presenter.
 */
package net.dravoza.business.category.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.category.model.bean.GoodsCategoryBean;
import net.dravoza.business.category.presenter.CategoryPresenter;
import net.dravoza.business.category.view.CategoryView;
import net.dravoza.business.goodsManager.gui.GoodsManagerFragment;

public class GoodsCategoryFragment extends RxFragment implements View.OnClickListener, ContentLayout.ContentLayoutListener, CategoryView {

    private ContentLayout contentLayout;
    private LoadRecyclerView recyclerView;
    private GoodsCategoryAdapter adapter;
    /**
     * Created once in onCreate and given to the adapter; setData and the drag callback change its
     * contents in place instead of assigning a new list.
     */
    private List<GoodsCategoryBean> mData;
    private TextView updateView, addCategoryView;
    private CategoryPresenter presenter;
    private LinearLayout bottomLayout;
    /**
     * True while reordering; the adapter reads it through hasData() to switch row appearance.
     */
    private boolean isEditMode;

    @Override
    public RxFragment getData() {
        return getFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = new ArrayList<>();
        // The presenter must exist before onCreateView, because initViews passes it into the
        // adapter.
        presenter = new CategoryPresenter(this, this);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.goods_category_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        initEmptyView();
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        updateView = (TextView) view.findViewById(R.id.update);
        addCategoryView = (TextView) view.findViewById(R.id.addCategory);
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        updateView.setOnClickListener(this);
        addCategoryView.setOnClickListener(this);
        adapter = new GoodsCategoryAdapter(getActivity(), presenter, mData);
        recyclerView.setAdapter(adapter);
        // touchCallback is a field initializer, so it already exists here. The helper stays
        // detached until setEditMode(true) attaches it.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
    }

    @Override
    public void setLayer(int layer) {
        // With rows on screen the layer is laid over the content so the list stays visible, and
        // layer 1 also switches the view layer; with no rows the layer replaces the content.
        if (mData.size() != 0) {
            contentLayout.showLayerOverContent(layer);
            if (layer == 1) {
                contentLayout.setViewLayer(layer);
            }
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    private void initEmptyView() {
        View emptyView = contentLayout.getEmptyView();
        TextView contentEmptyView = (TextView) emptyView.findViewById(R.id.tv_main);
        // The empty-state icon is placed above the text, since the second argument is the top
        // drawable.
        contentEmptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.category_empty_icon, 0, 0);
        TextView actionEmptyView = (TextView) emptyView.findViewById(R.id.refresh_try_again);
        contentEmptyView.setText("还未创建分类哦");
        actionEmptyView.setText("添加分类");
        actionEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddCategoryDialog();
            }
        });
        emptyView.findViewById(R.id.tv_tips).setVisibility(View.GONE);
    }

    public RxFragment getFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setData(List<GoodsCategoryBean> beans) {
        mData.clear();
        mData.addAll(beans);
        adapter.notifyDataSetChanged();
        recyclerView.isEnd();
        recyclerView.hideFooter();
        // A reload brings the default category back at index 0, so reapplying edit mode strips it
        // again from the fresh data.
        if (isEditMode) {
            setEditMode(true);
        }
    }

    @Override
    public boolean hasData() {
        return isEditMode;
    }

    private ItemTouchHelper itemTouchHelper;
    private GoodsCategoryBean defaultCategory;

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // When detached, only the flag changes; the views and the OK button are left as they were.
        if (getActivity() == null) {
            return;
        }
        // The host activity must implement OkButtonProvider, or this cast throws
        // ClassCastException.
        GoodsManagerFragment.OkButtonProvider activity = (GoodsManagerFragment.OkButtonProvider) getActivity();
        if (editMode) {
            // The category with id "0" is taken out of the list while reordering and put back afterwards.
            if (!mData.isEmpty() && mData.get(0).getId().equals("0")) {
                // Only index 0 is checked. For example, [0, 12, 7] becomes [12, 7], with the "0"
                // bean held in defaultCategory so it cannot be dragged.
                defaultCategory = mData.get(0);
                mData.remove(0);
            }
            itemTouchHelper.attachToRecyclerView(recyclerView);
            bottomLayout.setVisibility(View.GONE);
            activity.getOkButton().setVisibility(View.VISIBLE);
            // A new listener is set on each entry to edit mode, replacing the previous one.
            activity.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving edit mode first puts the default category back, which is why the
                    // loop skips id "0". For example, after dragging to [7, 12], the list becomes
                    // [0, 7, 12] and the presenter gets ["7","12"].
                    GoodsCategoryFragment.this.setEditMode(false);
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < mData.size(); i++) {
                        if (!mData.get(i).getId().equals("0")) {
                            array.add(mData.get(i).getId());
                        }
                    }
                    presenter.updateCategory(array.toJSONString());
                }
            });
        } else {
            // The category is reinserted only when the list does not already start with id "0", so
            // a reload that brought it back does not duplicate it. defaultCategory is never
            // cleared, so later exits repeat this check.
            if (defaultCategory != null && (mData.isEmpty() || !mData.get(0).getId().equals("0"))){
                mData.add(0, defaultCategory);
            }
            // Detaching with null turns off long-press dragging outside edit mode.
            itemTouchHelper.attachToRecyclerView(null);
            bottomLayout.setVisibility(View.VISIBLE);
            activity.getOkButton().setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only vertical dragging is allowed; swipe flags are 0, so onSwiped is never invoked.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int from = srcHolder.getAdapterPosition(), to = targetHolder.getAdapterPosition();
            adapter.notifyItemMoved(from, to);
            // The list move mirrors the on-screen move, so mData stays in display order for the
            // save.
            mData.add(to, mData.remove(from));
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    };

    @Override
    public void onReload() {
        // Called from the content layout's retry action to load the list again.
        presenter.loadCategories();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addCategory) {
            showAddCategoryDialog();
        } else if (v.getId() == R.id.update) {
            setEditMode(true);
        }
    }

    public void showAddCategoryDialog() {
        final CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setTitle("添加商品分类");
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit, null);
        final EditText editText = (EditText) viewDialog.findViewById(R.id.dialog_edit);
        editText.setHint("请输入商品分类名称");
        builder.setContentView(viewDialog);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an empty field is rejected; whitespace-only text passes and is sent
                        // as the name.
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            presenter.addCategory(editText.getText().toString());
                            AppUtils.hideKeyboard(editText);
                            dialog.dismiss();
                        } else {
                            ToastUtils.showToast("请输入商品分类名称");
                        }
                    }
                });
        // This keeps the dialog open after a button press, so an empty name leaves it up with the
        // toast and each button dismisses it explicitly.
        builder.setDismissOnClick(false);
        CustomDialog dialog = builder.create();
        dialog.show();
    }
}
