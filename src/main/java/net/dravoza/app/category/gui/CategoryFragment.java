/*
 * Category tab screen. A presenter created in onCreate fetches the category tree, and setData
 * hands that tree to the selector and shows the first category's name. The grid gets children only
 * when the selector reports a selection through onSelected. That call also retags the "more" link
 * with the chosen category, and a click on the link opens that category's jump URL. The search bar
 * is shown only when the start config's search switch is 1. A reload request from the content
 * layout runs the category fetch again.
 */
package net.dravoza.app.category.gui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;

import net.dravoza.app.R;
import net.dravoza.app.category.contract.CategoryView;
import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.category.presenter.CategoryPresenter;
import net.dravoza.app.category.view.CategorySelectLayout;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.start.manager.StartManager;

public class CategoryFragment extends RxFragment implements View.OnClickListener, ContentLayout.ContentLayoutListener, CategoryView, CategorySelectLayout.OnSelectListener {
    private CategoryPresenter presenter;
    private CategorySelectLayout categorySelect;
    private LoadRecyclerView recyclerView;
    private CategoryAdapter adapter;
    private CategoryBean category;
    private TextView nameView;
    private TextView moreView;
    private ContentLayout contentLayout;

    @Override
    public RxFragment getData() {
        return getHostFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment passes itself as both the lifecycle host and the view. initViews later
        // hands this presenter to the adapter, so it must exist before onCreateView runs.
        presenter = new CategoryPresenter(this, this);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated without the container, so the container's layout params are
        // not applied to it.
        View convertView = View.inflate(getContext(), R.layout.category_fragment, null);
        initViews(convertView);
        return convertView;

    }

    private void initViews(View convertView) {
        RelativeLayout searchLayout = (RelativeLayout) convertView.findViewById(R.id.searchLayout);
        // Any value other than 1 hides the search bar and registers no click handler.
        if (StartManager.getInstance().getInitBean().getConfig().getSearch_switch() == 1) {
            searchLayout.setVisibility(View.VISIBLE);
            searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.startActivity("net.dravoza.app.search.gui.SearchActivity");
                }
            });
        } else {
            searchLayout.setVisibility(View.GONE);
        }
        nameView = (TextView) convertView.findViewById(R.id.name);
        moreView = (TextView) convertView.findViewById(R.id.more);
        moreView.setOnClickListener(this);
        contentLayout = (ContentLayout) convertView.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        categorySelect = (CategorySelectLayout) convertView.findViewById(R.id.mCategorySelectLayout);
        categorySelect.setOnChangeListener(this);
        recyclerView = (LoadRecyclerView) convertView.findViewById(R.id.mLoadRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter starts with an empty list, and onSelected later supplies the children of the
        // chosen category.
        adapter = new CategoryAdapter(getContext(), presenter, new ArrayList<CategoryBean.CategoryDetailBean.ChildBean>());
        recyclerView.hideFooter();
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void setLayer(int layerId) {
        contentLayout.setViewLayer(layerId);
    }

    public RxFragment getHostFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setData(CategoryBean categoryBean) {
        // The tree is kept so that onSelected can look up categories by index. Until this runs,
        // selections are ignored.
        this.category = categoryBean;
        categorySelect.setData(categoryBean);
        // Requires at least one category, because index 0 is read without a size check.
        nameView.setText(category.getCategory().get(0).getText());
        // onClick reads this tag, so the more link opens the first category's jump URL until
        // another category is selected.
        moreView.setTag(categoryBean.getCategory().get(0));
    }

    @Override
    public void onReload() {
        // Calls the presenter's loadCategory again, which sets layer 0 before it requests.
        presenter.loadCategory();
    }

    @Override
    public void onSelected(int index) {
        // Ignores selections that arrive before setData has stored the tree.
        if (category != null) {
            nameView.setText(category.getCategory().get(index).getText());
            moreView.setTag(category.getCategory().get(index));
            // The index must be valid for the category list. The adapter receives that category's
            // child list, and then the whole grid is refreshed.
            adapter.setList(category.getCategory().get(index).getChild());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is null until setData runs, so a tap on the more link does nothing before data
        // arrives.
        CategoryBean.CategoryDetailBean bean = (CategoryBean.CategoryDetailBean) v.getTag();
        if (bean != null)
            DravozaController.start(bean.getJump_url());
    }
}
