/*
 * Shows the seller's goods categories in a list and returns the tapped one to the caller. onCreate
 * builds the title bar, the content layout and the list, then hands the activity to
 * CategoryPresenter as both its RxActivity and its ClassifyView. Through that view the presenter
 * reaches the screen: getData and getContentLayout expose the host and the layout, setLayer
 * switches its state and setData refills the rows. A reload from the content layout asks the
 * presenter for the list again.
 */
package net.dravoza.business.addGoods.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.business.R;
import net.dravoza.business.addGoods.gui.adapter.ClassifyAdapter;
import net.dravoza.business.addGoods.model.bean.ChoiceClassifyBean;
import net.dravoza.business.addGoods.presenter.CategoryPresenter;
import net.dravoza.business.addGoods.presenter.RecyclerClickListener;
import net.dravoza.business.addGoods.view2.ClassifyView;
import net.dravoza.business.common.view.BaseTitle;

/**
 * Category picker: a tapped category goes back to the caller as the Serializable extra
 * "classify" with RESULT_OK. New categories can be added from the title bar.
 */
public class ChoiceClassifyActivity extends RxActivity implements ClassifyView, ContentLayout.ContentLayoutListener {

    private CategoryPresenter presenter;
    private ContentLayout contentLayout;
    private ClassifyAdapter adapter;
    /**
     * The same list instance is given to the adapter below, so setData must change it in place and
     * never replace it, or the adapter would keep showing the old rows.
     */
    private List<ChoiceClassifyBean> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list_activity);
        // Created before the title button, the reload listener and start() are set up, since each
        // of them calls into it.
        presenter = new CategoryPresenter(this, this);
        BaseTitle titleBar = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("选择商品分类");
        titleBar.setRightButton("添加", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add dialog belongs to the presenter; the title button only forwards the tap.
                presenter.showAddCategoryDialog();
            }
        });
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        contentLayout.setOnReloadListener(this);
        LoadRecyclerView recyclerView = (LoadRecyclerView) findViewById(R.id.mRecyclerView);
        adapter = new ClassifyAdapter(this, categories);
        recyclerView.setAdapter(adapter);
        // One list without pages: no loading footer under it.
        recyclerView.hideFooter();
        recyclerView.addOnItemTouchListener(new RecyclerClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                Object bean = adapter.getItem(viewHolder.getAdapterPosition());
                // Only a ChoiceClassifyBean row ends the picker; a tap on any other item, or one
                // whose position gives no bean, leaves the screen open.
                if (bean instanceof ChoiceClassifyBean) {
                    // The bean is Serializable, so it can travel back to the caller as an Intent
                    // extra.
                    setResult(RESULT_OK, new Intent().putExtra("classify", (ChoiceClassifyBean) bean));
                    finish();
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
            }
        });
        // Called last because the presenter's callbacks use the adapter and contentLayout set up
        // above.
        presenter.start();
    }

    @Override
    public RxActivity getData() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    @Override
    public void setData(List<ChoiceClassifyBean> data) {
        // A null list clears the screen instead of keeping the old rows.
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReload() {
        presenter.loadCategories(true);
    }
}
