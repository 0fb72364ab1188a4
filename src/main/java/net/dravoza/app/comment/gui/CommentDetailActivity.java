/*
 * Shows one comment in detail: CommentDetailPresenter loads the data and calls back through
 * CommentDetailView, and showCommentDetail fills the text, time, images and the expand, share and
 * save controls. The bean becomes the tag of the expand, share and save views, and their click
 * handlers read it back from there, so they act on the bean shown last. The bean's expand flag is
 * shared state: the expand handler flips it, and showCommentDetail reads it to pick the line limit
 * and the label. ContentLayout layers change through setLayer, and a reload from it asks the
 * presenter for the detail again.
 */
package net.dravoza.app.comment.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentDetailView;
import net.dravoza.app.comment.model.bean.CommentDetailBean;
import net.dravoza.app.comment.presenter.CommentDetailPresenter;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.login.account.UserStorage;

public class CommentDetailActivity extends RxActivity implements ContentLayout.ContentLayoutListener,CommentDetailView{


    private CommentDetailPresenter presenter;

    private TextView infoText;
    private TextView timeText;
    private TextView expandText;
    private TextView shareGoodsText;
    private TextView savePicText;
    private LinearLayout shareAndSaveLayout;

    private CommentImageLayout imageLayout;

    /**
     * Read once in initView. A value of 0 hides the share and save row in showCommentDetail.
     */
    private int user_level;

    private Drawable expandUpIcon;
    private Drawable expandDownIcon;
    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;

    @Override
    public RxActivity getData() {
        return getSelfActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // The presenter is created before initView because the click listeners set up there call
        // it. start runs last, so any callback it makes finds the views already bound.
        presenter = new CommentDetailPresenter(this,this);
        initView();
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("点评详情");
        contentLayout.setOnReloadListener(this);
        user_level = UserStorage.getInstance(getApplicationContext()).getUser_level();

        infoText = (TextView) findViewById(R.id.commentInfo);
        timeText = (TextView) findViewById(R.id.time);
        expandText = (TextView) findViewById(R.id.expandText);
        shareGoodsText = (TextView) findViewById(R.id.shareGoods);
        savePicText = (TextView) findViewById(R.id.savePic);
        shareAndSaveLayout = (LinearLayout) findViewById(R.id.shareAndSaveLayout);
        imageLayout = (CommentImageLayout) findViewById(R.id.commentImageView);
        expandUpIcon = ContextCompat.getDrawable(this,R.mipmap.expand_up);
        expandDownIcon = ContextCompat.getDrawable(this,R.mipmap.expand_down);

        Drawable shareDrawable = ContextCompat.getDrawable(shareGoodsText.getContext(),R.mipmap.comment_save);
        // setCompoundDrawables needs bounds on the drawable. These bounds shift the icon 5 dp to
        // the right and keep its minimum width and height.
        shareDrawable.setBounds(AppUtils.dipToPx(5.0F), 0, shareDrawable.getMinimumWidth() + AppUtils.dipToPx(5.0F), shareDrawable.getMinimumHeight());
        shareGoodsText.setCompoundDrawables(shareDrawable,null,null,null);

        Drawable savePicDrawable = ContextCompat.getDrawable(savePicText.getContext(),R.mipmap.save_pic);
        savePicDrawable.setBounds(AppUtils.dipToPx(5.0F), 0, savePicDrawable.getMinimumWidth() + AppUtils.dipToPx(5.0F), savePicDrawable.getMinimumHeight());
        savePicText.setCompoundDrawables(savePicDrawable,null,null,null);
        // Share and save both take the bean from the view tag that showCommentDetail sets.
        savePicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.saveImages((CommentDetailBean) v.getTag());
            }
        });

        shareGoodsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.shareComment((CommentDetailBean) v.getTag());
            }
        });

        // Toggles the comment text between three lines and full length
        expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailBean bean = (CommentDetailBean) v.getTag();
                // The limit is chosen from the state before the flip: an expanded bean collapses
                // to 3 lines, and a collapsed one grows to 100.
                infoText.setMaxLines(bean.isExpand()?3:100);
                if(!bean.isExpand()){
                    expandText.setCompoundDrawablesWithIntrinsicBounds(null,null,expandUpIcon,null);
                    expandText.setText("收起");
                }else{
                    expandText.setCompoundDrawablesWithIntrinsicBounds(null,null,expandDownIcon,null);
                    expandText.setText("展开");
                }
                // The flag is flipped last, so the checks above read the old state.
                // showCommentDetail later uses the new value.
                bean.setExpand(!bean.isExpand());
            }
        });
    }

    @Override
    public void setLayer(int layer) {
        // Leaving the loading layer for the content layer uses the animated switch
        if(contentLayout.getCurrentLayer()==1 && layer == 0){
            contentLayout.setViewLayerAnimated(layer);
        }else{
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity getSelfActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showCommentDetail(CommentDetailBean bean) {
        infoText.setText(bean.getInfo());
        timeText.setText(bean.getTime());
        infoText.setText(bean.getInfo());
        // Same rule as the expand handler: 100 lines when expanded, 3 when collapsed.
        infoText.setMaxLines(bean.isExpand()?100:3);


        // The expand button is only needed when the text fills the collapsed three lines
        infoText.post(new Runnable() {
            @Override
            public void run() {
                // The line count is read inside the posted task because it is known only after the
                // view lays out the new text. With the 3-line cap, a longer text also reports 3.
                if(infoText.getLineCount() == 3){
                    expandText.setVisibility(View.VISIBLE);
                }else{
                    expandText.setVisibility(View.GONE);
                }
            }
        });
        if(bean.isExpand()){
            expandText.setCompoundDrawablesWithIntrinsicBounds(null,null,expandUpIcon,null);
            expandText.setText("收起");
        }else{
            expandText.setCompoundDrawablesWithIntrinsicBounds(null,null,expandDownIcon,null);
            expandText.setText("展开");
        }

        // All three views carry the same bean, so their handlers share one expand flag and one
        // data source.
        savePicText.setTag(bean);
        shareGoodsText.setTag(bean);
        expandText.setTag(bean);
        imageLayout.setDetailImages(presenter,bean.getImg(),bean);

        // Share and save show only for a nonzero user level with at least one image. For example,
        // level 2 with an empty image list still hides the row.
        if(user_level != 0) {
            shareAndSaveLayout.setVisibility(View.VISIBLE);
            if(bean.getImg().size()==0){
                shareAndSaveLayout.setVisibility(View.GONE);
            }
        }else{
            shareAndSaveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReload() {
        // A reload from ContentLayout requests the detail again through the presenter.
        presenter.loadDetail();
    }
}
