/*
 * Adapts a list of comment beans into RecyclerView rows, using one row layout for the whole list.
 * When the adapter-wide type is 1 it uses a full comment row with author, avatar and praise
 * control; any other value gives a shorter row with a time stamp. On binding, the adapter stores
 * the presenter and the row position as tags on the row view, and each holder tags its clickable
 * children with the bound bean. Click listeners, created once per holder, read those tags at click
 * time and forward praise, save and share requests to the presenter. Each comment's expand state
 * is kept on its bean, so it survives view recycling.
 */
package net.dravoza.app.comment.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.presenter.CommentListPresenter;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.login.account.UserStorage;

public class CommentListAdapter extends NormalRecyclerViewAdapter {
    private CommentListPresenter presenter;
    /**
     * Row type shared by every position: 1 selects the full comment layout and any other value the
     * shorter one. It starts as the presenter's type and can be replaced through setType.
     */
    private int type;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup ViewHolder, int viewType) {
        return createHolder(ViewHolder, viewType);
    }

    /**
     * Only stores the value; getViewType reads it on later calls, and nothing here asks the list
     * to rebind.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The presenter must be non-null, since its type is read right away.
     */
    public CommentListAdapter(Context context, CommentListPresenter presenter, List<CommentBean.ListBean> mListData) {
        super(context, mListData);
        this.presenter = presenter;
        type = this.presenter.getType();
    }

    /**
     * Only viewType 1 maps to CommentViewHolder; every other value falls through to
     * MyCommentHolder.
     */
    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            return new CommentListAdapter.CommentViewHolder(View.inflate(viewGroup.getContext(), R.layout.comment_item_view, null));
        } else {
            return new CommentListAdapter.MyCommentHolder(View.inflate(viewGroup.getContext(), R.layout.my_comment_item_view, null));
        }
    }

    /**
     * The presenter goes in the plain tag and the position under the R.id.mainLayout key. The
     * holders' click listeners and bind methods cast both back, so they must be set before
     * setData. Rewriting them on every bind keeps a recycled row pointing at its current position.
     */
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.itemView.setTag(presenter);
        holder.itemView.setTag(R.id.mainLayout, position);
        holder.setData(mData.get(position));
    }

    /**
     * Returns the same type for every position, so one list never mixes the two layouts.
     */
    @Override
    public int getViewType(int position) {
        return type;
    }

    /**
     * Full comment row: author nick name, avatar, comment text with an expand toggle, praise
     * control with its tips text, image grid and a share/save row.
     */
    private static class CommentViewHolder extends BaseViewHolder {
        private int grayColor = Color.parseColor("#666666");
        private int goldColor = Color.parseColor("#D0AB88");
        private RoundAngleImageView avatarImage;
        private TextView titleText, commentText, shareText, praiseText, saveText, expandText;
        private LinearLayout shareAndSaveLayout;
        private CommentImageLayout imageLayout;
        private Drawable hadZanDrawable, noZanDrawable, expandUpDrawable, expandDownDrawable;
        /**
         * Read once when the holder is built, so a level change is not seen by holders that
         * already exist.
         */
        private int user_level;

        @Override
        public void setData(Object o) {
            bind((CommentBean.ListBean) o);
        }

        public CommentViewHolder(View itemView) {
            super(itemView);
            user_level = UserStorage.getInstance(itemView.getContext().getApplicationContext()).getUser_level();
            avatarImage = (RoundAngleImageView) itemView.findViewById(R.id.image);
            titleText = (TextView) itemView.findViewById(R.id.title);
            commentText = (TextView) itemView.findViewById(R.id.commentInfo);
            expandText = (TextView) itemView.findViewById(R.id.expandText);
            praiseText = (TextView) itemView.findViewById(R.id.praiseTips);
            shareText = (TextView) itemView.findViewById(R.id.shareGoods);
            saveText = (TextView) itemView.findViewById(R.id.savePic);
            shareAndSaveLayout = (LinearLayout) itemView.findViewById(R.id.shareAndSaveLayout);
            imageLayout = (CommentImageLayout) itemView.findViewById(R.id.commentImageView);
            hadZanDrawable = ContextCompat.getDrawable(praiseText.getContext(), R.mipmap.had_zan);
            noZanDrawable = ContextCompat.getDrawable(praiseText.getContext(), R.mipmap.no_zan);
            expandUpDrawable = ContextCompat.getDrawable(praiseText.getContext(), R.mipmap.expand_up);
            expandDownDrawable = ContextCompat.getDrawable(praiseText.getContext(), R.mipmap.expand_down);
            Drawable drawable = ContextCompat.getDrawable(shareText.getContext(), R.mipmap.comment_save);
            // Shifts the icon 5 dp to the right while keeping its minimum size.
            // setCompoundDrawables uses these bounds as given, unlike the WithIntrinsicBounds
            // variant used elsewhere.
            drawable.setBounds(AppUtils.dipToPx(5f), 0, drawable.getMinimumWidth() + AppUtils.dipToPx(5f), drawable.getMinimumHeight());
            shareText.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable1 = ContextCompat.getDrawable(saveText.getContext(), R.mipmap.save_pic);
            drawable1.setBounds(AppUtils.dipToPx(5f), 0, drawable1.getMinimumWidth() + AppUtils.dipToPx(5f), drawable1.getMinimumHeight());
            saveText.setCompoundDrawables(drawable1, null, null, null);
            // The listeners are attached once, but they resolve the presenter, the bean and the
            // position from tags when clicked, so they always act on the bean that is bound now.
            praiseText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommentListPresenter) itemView.getTag()).praise((CommentBean.ListBean) view.getTag(), (int) itemView.getTag(R.id.mainLayout));
                }
            });
            saveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommentListPresenter) itemView.getTag()).saveImages((CommentBean.ListBean) view.getTag());
                }
            });
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommentListPresenter) itemView.getTag()).shareComment((CommentBean.ListBean) view.getTag());
                }
            });
            expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentBean.ListBean commentBean = (CommentBean.ListBean) view.getTag();
                    // Collapses to 3 lines when the bean is already expanded, otherwise allows up
                    // to 100 lines, then swaps the label and arrow to match. The flag is flipped
                    // last so the checks above still see the old value. Example: isExpand false
                    // gives 100 lines and the up arrow, and the flag becomes true.
                    commentText.setMaxLines(commentBean.isExpand() ? 3 : 100);
                    if (!commentBean.isExpand()) {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                        expandText.setText("收起");
                    } else {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                        expandText.setText("展开");
                    }
                    commentBean.setExpand(!commentBean.isExpand());
                }
            });
        }

        public void bind(CommentBean.ListBean data) {
            titleText.setText(data.getNick_name());
            // Hidden first so a recycled row does not keep the previous comment's toggle while the
            // new text is measured.
            expandText.setVisibility(View.GONE);
            commentText.setText(data.getInfo());
            // Restores the bean's saved state: 100 lines when expanded, 3 when collapsed.
            commentText.setMaxLines(data.isExpand() ? 100 : 3);
            // Show the expand toggle only once the text has been laid out at the bean's line limit
            commentText.post(new Runnable() {
                @Override
                public void run() {
                    // 3 or more lines show the toggle. A shorter text fits and keeps it
                    // hidden.
                    if (commentText.getLineCount() >= 3) {
                        expandText.setVisibility(View.VISIBLE);
                    } else {
                        expandText.setVisibility(View.GONE);
                    }
                }
            });
            // Label and arrow are set from the saved flag now; whether the toggle shows at all is
            // decided later in the posted runnable.
            if (data.isExpand()) {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                expandText.setText("收起");
            } else {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                expandText.setText("展开");
            }

            praiseText.setText(data.getPraise_tips());
            // Each clickable child carries the bean so its listener can hand it to the presenter.
            praiseText.setTag(data);
            saveText.setTag(data);
            shareText.setTag(data);
            expandText.setTag(data);
            // Only is_praise equal to 1 counts as praised; any other value gets the gray color and
            // the unpraised icon.
            if (data.getIs_praise() == 1) {
                praiseText.setTextColor(goldColor);
                praiseText.setCompoundDrawablesWithIntrinsicBounds(hadZanDrawable, null, null, null);
            } else {
                praiseText.setTextColor(grayColor);
                praiseText.setCompoundDrawablesWithIntrinsicBounds(noZanDrawable, null, null, null);
            }
            // The cast requires the row's context to be an Activity; the row was inflated from the
            // parent view group's context.
            ImageLoader.getInstance().loadImage((Activity) avatarImage.getContext(), data.getUser_img(), 3, avatarImage);
            // Reads the presenter from the row tag, so bindHolder must have stored it before
            // setData.
            imageLayout.setCommentImages((CommentListPresenter) itemView.getTag(), data.getImg(), data);
            // Share and save are offered only to users with a nonzero level and only when the
            // comment has at least one image; getImg must be non-null for size() to work.
            if (user_level != 0) {
                shareAndSaveLayout.setVisibility(View.VISIBLE);
                if (data.getImg().size() == 0) {
                    shareAndSaveLayout.setVisibility(View.GONE);
                }
            } else {
                shareAndSaveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shorter row that shows the comment's time instead of the author, with no avatar or praise.
     * Expand, share and save work as in CommentViewHolder.
     */
    private class MyCommentHolder extends BaseViewHolder {
        private TextView commentText, timeText, shareText, saveText, expandText;
        private LinearLayout shareAndSaveLayout;
        private CommentImageLayout imageLayout;
        private Drawable expandUpDrawable, expandDownDrawable;
        /**
         * Read once per holder at construction, as in the full row.
         */
        private int user_level;

        @Override
        public void setData(Object o) {
            bind((CommentBean.ListBean) o);
        }

        public MyCommentHolder(View itemView) {
            super(itemView);
            user_level = UserStorage.getInstance(itemView.getContext().getApplicationContext()).getUser_level();
            timeText = (TextView) itemView.findViewById(R.id.time);
            commentText = (TextView) itemView.findViewById(R.id.commentInfo);
            expandText = (TextView) itemView.findViewById(R.id.expandText);
            shareText = (TextView) itemView.findViewById(R.id.shareGoods);
            saveText = (TextView) itemView.findViewById(R.id.savePic);
            imageLayout = (CommentImageLayout) itemView.findViewById(R.id.commentImageView);
            shareAndSaveLayout = (LinearLayout) itemView.findViewById(R.id.shareAndSaveLayout);
            Drawable drawable = ContextCompat.getDrawable(shareText.getContext(), R.mipmap.comment_save);
            drawable.setBounds(AppUtils.dipToPx(5f), 0, drawable.getMinimumWidth() + AppUtils.dipToPx(5f), drawable.getMinimumHeight());
            shareText.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable1 = ContextCompat.getDrawable(saveText.getContext(), R.mipmap.save_pic);
            drawable1.setBounds(AppUtils.dipToPx(5f), 0, drawable1.getMinimumWidth() + AppUtils.dipToPx(5f), drawable1.getMinimumHeight());
            saveText.setCompoundDrawables(drawable1, null, null, null);
            expandUpDrawable = ContextCompat.getDrawable(expandText.getContext(), R.mipmap.expand_up);
            expandDownDrawable = ContextCompat.getDrawable(expandText.getContext(), R.mipmap.expand_down);
            saveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommentListPresenter) itemView.getTag()).saveImages((CommentBean.ListBean) view.getTag());
                }
            });
            shareText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CommentListPresenter) itemView.getTag()).shareComment((CommentBean.ListBean) view.getTag());
                }
            });
            // Same toggle as the full row: collapse to 3 lines if expanded, otherwise up to 100,
            // then flip the bean's flag after the label is updated.
            expandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommentBean.ListBean commentBean = (CommentBean.ListBean) view.getTag();
                    commentText.setMaxLines(commentBean.isExpand() ? 3 : 100);
                    if (!commentBean.isExpand()) {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                        expandText.setText("收起");
                    } else {
                        expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                        expandText.setText("展开");
                    }
                    commentBean.setExpand(!commentBean.isExpand());
                }
            });
        }

        public void bind(CommentBean.ListBean data) {
            timeText.setText(data.getTime());
            // Cleared on every bind because the posted check below can only make the toggle
            // visible.
            expandText.setVisibility(View.GONE);
            commentText.setText(data.getInfo());
            commentText.setMaxLines(data.isExpand() ? 100 : 3);
            // Runs after layout so getLineCount reflects the line limit just set; a text of 3 or
            // more lines shows the toggle.
            commentText.post(new Runnable() {
                @Override
                public void run() {
                    if (commentText.getLineCount() >= 3) {
                        expandText.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (data.isExpand()) {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandUpDrawable, null);
                expandText.setText("收起");
            } else {
                expandText.setCompoundDrawablesWithIntrinsicBounds(null, null, expandDownDrawable, null);
                expandText.setText("展开");
            }
            // Tags give the listeners from the constructor the bean currently bound to this row.
            saveText.setTag(data);
            shareText.setTag(data);
            expandText.setTag(data);
            // Needs the presenter tag that bindHolder sets before setData.
            imageLayout.setCommentImages((CommentListPresenter) itemView.getTag(), data.getImg(), data);
            // Same rule as the full row: nonzero user level and at least one image.
            if (user_level != 0) {
                shareAndSaveLayout.setVisibility(View.VISIBLE);
                if (data.getImg().size() == 0) {
                    shareAndSaveLayout.setVisibility(View.GONE);
                }
            } else {
                shareAndSaveLayout.setVisibility(View.GONE);
            }
        }
    }
}
