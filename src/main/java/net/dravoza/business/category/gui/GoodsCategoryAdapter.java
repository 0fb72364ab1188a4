/*
 * Renders goods categories as rows of a single view type, each showing the name, optional tips,
 * and either a goods count or a delete/edit icon with an arrow. Which set shows depends on what
 * the presenter's view reports from hasData(). Each holder stores its bound bean as a tag on the
 * row and on the icon. The click listeners, created once per holder, read that tag at click time.
 * Tapping the icon asks the presenter to delete that category; tapping the row opens the
 * category's goods screen with its id and name.
 */
package net.dravoza.business.category.gui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.category.model.bean.GoodsCategoryBean;
import net.dravoza.business.category.presenter.CategoryPresenter;
import net.dravoza.business.goodsManager.gui.GoodsManagerCatrgoryActivity;

public class GoodsCategoryAdapter extends NormalRecyclerViewAdapter {

    private CategoryPresenter categoryPresenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever builds CategoryViewHolder, which extends
        // BaseViewHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public GoodsCategoryAdapter(Context context, CategoryPresenter categoryPresenter, List<GoodsCategoryBean> dataList) {
        super(context, dataList);
        this.categoryPresenter = categoryPresenter;
    }

    @Override
    public int getViewType(int position) {
        // One constant type, so every row uses the same layout and holder class.
        return 1;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // RecyclerView.
        return new CategoryViewHolder(View.inflate(parent.getContext(), R.layout.goods_category_item, null));
    }

    public void bindHolder(BaseViewHolder viewHolder, int position) {
        // This position tag is short-lived: setData calls bindBean, which replaces the row tag
        // with the bean that the click listener reads.
        viewHolder.itemView.setTag(position);
        // Looks up the bean at this position in the adapter's data list and hands it to the
        // holder.
        viewHolder.setData(mData.get(position));
    }

    private class CategoryViewHolder extends BaseViewHolder {
        private TextView nameView, tipsView, numberView;
        private ImageView deleteOrEditView, rightArrow;

        @Override
        public void setData(Object data) {
            bindBean((GoodsCategoryBean) data);
        }

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            tipsView = (TextView) itemView.findViewById(R.id.tips);
            numberView = (TextView) itemView.findViewById(R.id.number);
            deleteOrEditView = (ImageView) itemView.findViewById(R.id.deleteOrEdit);
            rightArrow = (ImageView) itemView.findViewById(R.id.right);
            deleteOrEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is whatever bindBean last stored, so a recycled holder deletes the
                    // category it currently shows, not the one it was created for.
                    GoodsCategoryBean bean = (GoodsCategoryBean) v.getTag();
                    categoryPresenter.deleteCategory(bean.getId());
                }
            });
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsCategoryBean bean = (GoodsCategoryBean) v.getTag();
                    Intent intent = new Intent(v.getContext(), GoodsManagerCatrgoryActivity.class);
                    // The target activity receives the category id under "cat_topid" and the row
                    // name under "title".
                    intent.putExtra("cat_topid", bean.getId());
                    intent.putExtra("title", bean.getName());
                    v.getContext().startActivity(intent);
                }
            });
        }

        public void bindBean(GoodsCategoryBean bean) {
            itemView.setTag(bean);
            deleteOrEditView.setTag(bean);
            nameView.setText(bean.getName());
            numberView.setText(bean.getGoods_num());
            // Both branches set all three views because holders are recycled. Without that, a row
            // bound in edit mode would keep the icon after edit mode ends.
            if (categoryPresenter.getView().hasData()) {
                deleteOrEditView.setVisibility(View.VISIBLE);
                numberView.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            } else {
                deleteOrEditView.setVisibility(View.GONE);
                numberView.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null and "" alike, so a bean with no tips gets the tips
            // line hidden rather than left blank.
            if (TextUtils.isEmpty(bean.getTips())) {
                tipsView.setVisibility(View.GONE);
            } else {
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(bean.getTips());
            }
        }
    }
}
