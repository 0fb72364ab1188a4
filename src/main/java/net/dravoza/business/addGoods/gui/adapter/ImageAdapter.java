/*
 * Lays out a row of cells for goods editing: one cell per image string, an add button for the last
 * list entry, and blank views from the sixth position on. getViewType picks the cell kind from the
 * position and the list size, and onCreateHolder maps that kind to a holder. onBindHolder then
 * hands each holder its string, which only the image holder uses.
 */
package net.dravoza.business.addGoods.gui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.comment.view.CommentImageItemView;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.addGoods.presenter.EditGoodsPresenter;

public class ImageAdapter extends NormalRecyclerViewAdapter<BaseViewHolder<String>,String>{

    private EditGoodsPresenter listener;
    public ImageAdapter(Context context, List data) {
        super(context, data);
    }

    public void setListener(EditGoodsPresenter listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder<String> onCreateHolder(ViewGroup parent, int viewType) {

        // The three branches match the three values getViewType returns: -1 add button, 1 image, 0
        // blank.
        if(viewType == -1){
            AddImageHolder holder = new AddImageHolder(new ImageView(mContext));
            return holder;
        }else if(viewType == 1){
            CommentImageHolder holder = new CommentImageHolder(new CommentImageItemView(mContext));
            return holder;
        }else if(viewType == 0){
            EmptyHolder holder = new EmptyHolder(new View(mContext));
            return holder;
        }else {
            return  null;
        }
    }

    @Override
    public void onBindHolder(BaseViewHolder<String> holder, int position) {
        holder.setData(mData.get(position));
    }

    // 0: empty view from the sixth item on, -1: last item (add button), 1: image
    @Override
    public int getViewType(int position) {
        // With 3 entries, positions 0 and 1 are images and 2 is the add button. With 7 entries,
        // positions 0 to 4 are images and 5 and 6 are blank. So the add button appears only when
        // the list has at most five entries.
        if(position >= 5){
            return 0;
        }else {
            if(position == mData.size()-1){
                return -1;
            }else{
                return 1;
            }

        }

    }

    /**
     * An inner, non-static class, so holders here can reach the adapter's mContext. Images sit in
     * 76 by 90 dp cells built with LinearLayout params.
     */
    private class CommentImageHolder extends BaseViewHolder<String>{

        CommentImageItemView commentView;
        public CommentImageHolder(CommentImageItemView itemView) {
            super(itemView);
            this.commentView = itemView;
            int width = AppUtils.dipToPx(76.0F);
            int height = AppUtils.dipToPx(90.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,height);
            commentView.setLayoutParams(params);
        }

        @Override
        public void setData(String data) {

            commentView.setData(data);
        }
    }


    /**
     * Uses the same 76 by 90 dp size as the image cells, so the button lines up with them.
     */
    private class AddImageHolder extends BaseViewHolder<String>{

        ImageView imageView;

        public AddImageHolder(ImageView itemView) {
            super(itemView);
            this.imageView = itemView;
            int width = AppUtils.dipToPx(76.0F);
            int height = AppUtils.dipToPx(90.0F);

            itemView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        }

        /**
         * The string at the last position is ignored; each bind sets the add_comment drawable as
         * the view's background.
         */
        @Override
        public void setData(String data) {
            Drawable drawable = ContextCompat.getDrawable(mContext,R.mipmap.add_comment);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackground(drawable);
        }
    }

    /**
     * Holds a plain View and binds nothing; it fills the positions from the sixth on.
     */
    private class EmptyHolder extends BaseViewHolder<String>{

        public EmptyHolder(View mEmptyView) {
            super(mEmptyView);
        }

        @Override
        public void setData(String data) {

        }
    }
}
