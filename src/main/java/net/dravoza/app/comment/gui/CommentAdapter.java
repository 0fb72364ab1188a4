/*
 * Shows comment entries in a RecyclerView, one row layout per entry, with text, photos, a product
 * summary and share, delete and expand controls. bindHolder stores the presenter on each row's
 * root view and the entry on each clickable child. The click handlers are built once per holder
 * and read those tags back at click time, so a recycled row always acts on the entry it currently
 * shows. The expanded state is kept on the entry, so a row scrolled away and back comes back in
 * the same state. Row actions go to the presenter: opening product detail, sharing and confirming
 * a delete.
 */
package net.dravoza.app.comment.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.presenter.CommentListPresenter2;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserStorage;

public class CommentAdapter extends NormalRecyclerViewAdapter {
    /**
     * Receives every row action; bindHolder puts it on each row's root view tag, and the handlers
     * read it from there.
     */
    private CommentListPresenter2 listener;
    private int user_level;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

        public CommentAdapter(Context context, CommentListPresenter2 listener, List<CommentBean.ListBean> data) {
        super(context,data);
        this.listener = listener;
            user_level = UserStorage.getInstance(context.getApplicationContext()).getUser_level();
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same view type, so any recycled holder can show any entry.
        return 1;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the row layout's root are
        // not applied.
        return new CommentViewHolder(View.inflate(parent.getContext(), R.layout.p_my_comment_item_view,null));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // The presenter tag must be set before setData, because bindComment reads it from itemView
        // to pass to the image layout. The position is stored under its own key so it does not
        // overwrite the presenter tag.
        holder.itemView.setTag(listener);
        holder.itemView.setTag(R.id.mainLayout,position);
        holder.setData(mData.get(position));
    }

    /**
     * Looks up child views and installs listeners once in the constructor; each bind then only
     * changes text, tags and visibility.
     */
    private class CommentViewHolder extends BaseViewHolder{
        private TextView timeView;
        private TextView infoView;
        private TextView expandView;
        private TextView shareView;
        private CommentImageLayout imageLayout;
        private TextView deleteView;
        private TextView titleView;
        private TextView priceView;
        private TextView returnAmountView;
        private ImageView imageView;
        private Drawable expandUpIcon,expandDownIcon;
        private RelativeLayout goodsInfoLayout;

        public CommentViewHolder(final View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            infoView = (TextView) itemView.findViewById(R.id.commentInfo);
            expandView = (TextView) itemView.findViewById(R.id.expandText);
            shareView = (TextView) itemView.findViewById(R.id.shareGoods);
            imageLayout = (CommentImageLayout) itemView.findViewById(R.id.commentImageView);
            deleteView = (TextView) itemView.findViewById(R.id.delete);
            titleView = (TextView) itemView.findViewById(R.id.title);
            priceView = (TextView) itemView.findViewById(R.id.cprice);
            returnAmountView = (TextView) itemView.findViewById(R.id.returnAmount);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            goodsInfoLayout = (RelativeLayout) itemView.findViewById(R.id.goodsInfoLayout);

            // The product block is forced visible; a click opens product detail for the entry that
            // bindComment stored on the block.
            goodsInfoLayout.setVisibility(View.VISIBLE);
            goodsInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListPresenter2 presenter2 = (CommentListPresenter2) itemView.getTag();
                    presenter2.openGoodsDetail((CommentBean.ListBean) v.getTag());
                }
            });

            // Both arrow icons are loaded once per holder and reused on every bind and toggle.
            expandUpIcon = ContextCompat.getDrawable(priceView.getContext(), R.mipmap.expand_up);
            expandDownIcon = ContextCompat.getDrawable(priceView.getContext(), R.mipmap.expand_down);

            Drawable save = ContextCompat.getDrawable(shareView.getContext(), R.mipmap.comment_save);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // first. The left edge sits at 5dp and the right edge at the minimum width plus 5dp,
            // which shifts the icon 5dp right without resizing it. For example, a 20px icon with
            // 5dp equal to 10px gets bounds from 10 to 30.
            save.setBounds(AppUtils.dipToPx(5), 0, save.getMinimumWidth()+AppUtils.dipToPx(5), save.getMinimumHeight());
            shareView.setCompoundDrawables(save, null, null, null);

            Drawable delete = ContextCompat.getDrawable(deleteView.getContext(), R.mipmap.delete);
            // Same 5dp shift as the save icon.
            delete.setBounds(AppUtils.dipToPx(5), 0, delete.getMinimumWidth()+AppUtils.dipToPx(5), delete.getMinimumHeight());
            deleteView.setCompoundDrawables(delete, null, null, null);

            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter comes from the row root and the entry from the clicked view;
                    // both tags are set when the row is bound.
                    CommentListPresenter2 presenter2 = (CommentListPresenter2) itemView.getTag();
                    presenter2.share((CommentBean.ListBean) v.getTag());
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListPresenter2 presenter2 = (CommentListPresenter2) itemView.getTag();
                    presenter2.confirmDelete((CommentBean.ListBean) v.getTag());
                }
            });

            expandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current state from the entry and applies the opposite one, then
                    // flips the flag on the entry so the next bind of this entry restores it.
                    CommentBean.ListBean bean = (CommentBean.ListBean) v.getTag();
                    boolean isExpand = bean.isExpand();

                    // A collapsed entry (false) gets 100 lines and the up arrow. An expanded entry
                    // (true) goes back to 3 lines with the down arrow.
                    infoView.setMaxLines(isExpand?3:100);
                    if(!isExpand) {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpIcon, null);
                        expandView.setText("收起");
                    }else {
                        expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownIcon, null);
                        expandView.setText("展开");
                    }

                    bean.setExpand(!isExpand);
                }
            });
        }

        @Override
        public void setData(Object data) {
            bindComment((CommentBean.ListBean )data);
        }

        public void bindComment(final CommentBean.ListBean bean){
            timeView.setText(bean.getTime());
            expandView.setTag(bean);
            // The toggle is hidden first so a recycled row never keeps the previous entry's
            // toggle; the posted check below may show it again.
            expandView.setVisibility(View.GONE);
            // Expanded entries get 100 lines and collapsed ones get 3, the same values the click
            // handler uses.
            infoView.setMaxLines(bean.isExpand()?100:3);
            infoView.setText(bean.getInfo());
            // Line count is only known after layout, so the check runs in a posted task. The
            // toggle appears when the text lays out to exactly 3 lines, or when the comment is expanded.
            infoView.post(new Runnable() {
                @Override
                public void run() {
                    if(infoView.getLineCount()==3 || bean.isExpand()){
                        expandView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Arrow and label follow the stored state. An expanded entry gets the up arrow with
            // the collapse label, and a collapsed one gets the down arrow with the expand label,
            // the same pairs the click handler sets.
            if(bean.isExpand()) {
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpIcon, null);
                expandView.setText("收起");
            }else {
                expandView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownIcon, null);
                expandView.setText("展开");
            }
            titleView.setText(bean.getGoods_info().getTitle());
            priceView.setText(bean.getGoods_info().getPrice());
            returnAmountView.setText(bean.getGoods_info().getBack_money());
            // These tags tell the share, delete and product-block handlers which entry to act on.
            shareView.setTag(bean);
            deleteView.setTag(bean);
            goodsInfoLayout.setTag(bean);
            // The cast requires the row's context to be an Activity, which comes from
            // parent.getContext() in createHolder.
            ImageLoader.getInstance().display((Activity) imageView.getContext(), bean.getGoods_info().getPic(), 3, imageView);
            // The presenter is read from the row tag that bindHolder sets just before setData.
            imageLayout.setImages((CommentListPresenter2) itemView.getTag(),bean.getImg(),bean);
            // The share button appears only when the entry has at least one image.
            if(bean.getImg().size()==0)shareView.setVisibility(View.GONE);else shareView.setVisibility(View.VISIBLE);
        }
    }

}
