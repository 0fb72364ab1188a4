/*
 * Shows one buyer comment on the detail page: its text, a row of 104 dp image thumbnails and the
 * total comment count. It also offers actions for opening the gallery, saving or sharing the
 * images, and showing more. bindComment can run again on the same view because it clears the
 * thumbnail row and the save/share listeners before rebuilding them from the given bean. Every
 * action is delegated to the GoodsDetailPresenter passed in.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.GoodsDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;
import net.dravoza.app.login.account.UserStorage;

public class GoodsDetailCommentView extends FrameLayout {
    private TextView commentContent;
    private TextView savePicButton;
    private TextView shareGoodsButton;
    private TextView commentCountView;
    private TextView moreButton;
    private View dividerLine;
    private LinearLayout commentShareLayout;

    public GoodsDetailCommentView(Context context) {
        super(context);
        this.init();
    }

    public GoodsDetailCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.goods_detail_comment_layout, null));
        commentContent = (TextView) findViewById(R.id.mCommentInfo);
        shareGoodsButton = (TextView) findViewById(R.id.shareGoods);
        savePicButton = (TextView) findViewById(R.id.savePic);
        dividerLine = findViewById(R.id.line);
        commentCountView = (TextView) findViewById(R.id.commentCount);
        moreButton = (TextView) findViewById(R.id.more);
        commentShareLayout = (LinearLayout) findViewById(R.id.commentShareLayout);
    }

    /**
     * The save and share listeners are set inside the image loop, so with an empty image list they
     * stay null from the reset above and those buttons do nothing.
     */
    public void bindComment(final GoodsDetailPresenter presenter, final GoodsDetailBean.BuyerCommentsBeans beansBean, int commentCount) {
        commentContent.setText(beansBean.getContent());
        LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.goodsLayout);
        goodsLayout.removeAllViews();
        savePicButton.setOnClickListener(null);
        shareGoodsButton.setOnClickListener(null);
        for (int i = 0; i < beansBean.getImgs().size(); i++) {
            final ImageView image = new ImageView(getContext());
            // The index is stored on the view so the click handler can give the gallery its
            // starting position; for example, the third thumbnail opens the gallery at index 2.
            image.setTag(R.id.image1, i);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(getContext(), beansBean.getImgs().get(i), 0, image);
            // Each thumbnail is a fixed 104×104 dp square, centre-cropped to fill.
            goodsLayout.addView(image, new ViewGroup.LayoutParams(AppUtils.dipToPx(104), AppUtils.dipToPx(104)));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View p) {
                    presenter.openGallery((Integer) p.getTag(R.id.image1), beansBean.getImgs(), beansBean);
                }
            });
            savePicButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.saveCommentImages(beansBean);
                }
            });

            shareGoodsButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.shareComment(beansBean);
                }
            });
        }

        // The count is shown in parentheses, for example 12 becomes "(12)".
        commentCountView.setText("(" + commentCount + ")");
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View p) {
                presenter.refreshView();
            }
        });
        // Users at level 0 don't see the save/share row or the divider. Both branches set
        // visibility explicitly because the view can be rebound for another user state.
        if(UserStorage.getInstance(getContext().getApplicationContext()).getUser_level() == 0) {
            commentShareLayout.setVisibility(GONE);
            dividerLine.setVisibility(GONE);
        } else {
            commentShareLayout.setVisibility(VISIBLE);
            dividerLine.setVisibility(VISIBLE);
        }
    }
}
