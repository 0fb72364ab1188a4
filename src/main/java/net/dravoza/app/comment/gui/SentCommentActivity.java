/*
 * Lets the user write a new comment or edit an existing one, choose between the ok and not-ok
 * rating buttons, attach up to nine images, and hand the result to CommentUploadPresenter. Images
 * are CommentImageItemView children of a flexbox, and the last child is normally a slot with no
 * data that opens an external photo-select screen. Upload results come back through EventBus
 * subscribers that fill the slots in order, so the activity registers in onCreate and unregisters
 * in onDestroy. Text length drives the counter label and the send button through the TextWatcher
 * callbacks.
 */
package net.dravoza.app.comment.gui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.BaseCommentView;
import net.dravoza.app.comment.presenter.CommentUploadPresenter;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.view.CommentImageItemView;
import net.dravoza.app.common.controller.DravozaController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SentCommentActivity extends RxActivity implements TextWatcher,BaseCommentView{
    private TextView notOkButton, okButton, sendButton, countText;
    private EditText commentEdit;
    private FlexboxLayout imageLayout;
    private FlexboxLayout.LayoutParams imageParams;
    /**
     * Upper bound on flexbox children; the picker slot counts toward it while one is present.
     */
    private int maxImageCount = 9;
    private View.OnClickListener deleteClickListener;
    private CommentUploadPresenter presenter;
    private JPBaseTitle titleBar;
    private CommentBean.ListBean comment;
    private ContentLayout contentLayout;

    @Override
    public RxActivity getData() {
        return getRxActivity();
    }

    /**
     * A null commentBean opens the screen for a new comment; a non-null one prefills it for
     * editing, as initData shows.
     */
    public static void start(Context context, String gid, CommentBean.ListBean commentBean) {
        Intent intent = new Intent(context, SentCommentActivity.class);
        intent.putExtra("commentInfo", commentBean);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_comment);
        // Pairs with the unregister in onDestroy; without it the image subscribers below receive
        // nothing.
        EventBus.getDefault().register(this);
        presenter = new CommentUploadPresenter(this, this);
        initView();
        initData();
        // Called after initData so the presenter already holds the gid and, when editing, the
        // gc_id.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // Every image slot is a square 76 dp on each side, sharing one LayoutParams instance.
        int indent = AppUtils.dipToPx(76f);
        imageParams = new FlexboxLayout.LayoutParams(indent, indent);
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        okButton = (TextView) findViewById(R.id.ok);
        notOkButton = (TextView) findViewById(R.id.notOk);
        okButton.setOnClickListener(this);
        notOkButton.setOnClickListener(this);
        commentEdit = (EditText) findViewById(R.id.commentInfo);
        sendButton = (TextView) findViewById(R.id.sentComment);
        imageLayout = (FlexboxLayout) findViewById(R.id.mFlexboxLayout);
        countText = (TextView) findViewById(R.id.commentCount);
        titleBar.setCenterText("发布点评");
        commentEdit.addTextChangedListener(this);

        // When the layout is full and its last slot holds an image, removing one adds back an empty picker slot
        deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with nine children: if the ninth has an empty url it is the picker, so
                // removing one image leaves eight. If the ninth holds an image, all nine are
                // images, so after the removal a new picker is appended and the count returns to
                // nine.
                if (imageLayout.getChildCount() == maxImageCount) {
                    CommentImageItemView commentImageItemView = (CommentImageItemView) imageLayout.getChildAt(maxImageCount - 1);
                    if (commentImageItemView.getUrl().equals("")) {
                        // The delete button's parent is the item view, and that item is what gets
                        // removed.
                        imageLayout.removeView((View) view.getParent());
                    } else {
                        imageLayout.removeView((View) view.getParent());
                        CommentImageItemView commentImageItemView1 = new CommentImageItemView(SentCommentActivity.this);
                        commentImageItemView1.getImageView().setOnClickListener(SentCommentActivity.this);
                        commentImageItemView1.getDelete().setOnClickListener(deleteClickListener);
                        imageLayout.addView(commentImageItemView1, imageParams);
                    }
                } else {
                    imageLayout.removeView((View) view.getParent());
                }
            }
        };
        imageLayout.setFlexWrap(com.google.android.flexbox.FlexWrap.WRAP);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.hot_goods_space_shape);
        imageLayout.setDividerDrawableVertical(drawable);
        imageLayout.setDividerDrawableHorizontal(drawable);
        imageLayout.setShowDividerVertical(2);
        imageLayout.setShowDividerHorizontal(2);
        // Starts with a single empty picker slot; initData replaces it when a comment is being
        // edited.
        CommentImageItemView commentItem = new CommentImageItemView(this);
        commentItem.getImageView().setOnClickListener(this);
        commentItem.getDelete().setOnClickListener(deleteClickListener);
        imageLayout.addView(commentItem, imageParams);
        // Stays disabled until onTextChanged sees at least one character; the 15-character minimum
        // is checked only on click.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A 14-character text is rejected with a toast, and a rating must also be chosen
                // before anything is sent.
                if (commentEdit.getText().toString().length() < 15) {
                    ToastUtils.showToast("您需输入最少十五个字");
                } else {
                    if (okButton.isSelected() || notOkButton.isSelected()) {
                        JSONArray jsonArray = new JSONArray();
                        // Collects only slots with a non-empty url, so the picker slot is skipped.
                        // The urls go to the presenter as a JSON array string, with the rating 1
                        // when ok is selected and 0 otherwise.
                        for (int i = 0; i < imageLayout.getChildCount(); i++) {
                            CommentImageItemView itemView = (CommentImageItemView) imageLayout.getChildAt(i);
                            if (!TextUtils.isEmpty(itemView.getUrl()))
                                jsonArray.put(itemView.getUrl());
                        }
                        presenter.submitComment(commentEdit.getText().toString(), jsonArray.toString(), okButton.isSelected() ? 1 : 0);
                    } else {
                        ToastUtils.showToast("请选择满意度");
                    }
                }
            }
        });

    }

    private void initData() {
        // The value is passed on as getStringExtra returns it, which may be null when the extra is
        // absent.
        presenter.setGid(getIntent().getStringExtra("gid"));
        comment = getIntent().getParcelableExtra("commentInfo");
        // Editing path: the presenter gets the comment's gc_id, and the text and images are
        // rebuilt from the bean.
        if (comment != null) {
            presenter.setGc_id(comment.getGc_id());
            // setText fires onTextChanged, which enables send and writes the counter; the next
            // line then overwrites the counter with length/200, even under 15 characters.
            commentEdit.setText(comment.getInfo());
            countText.setText(comment.getInfo().length() + "/200");
            // Drops the picker added in initView; empty url strings in the bean are skipped below.
            imageLayout.removeAllViews();
            for (int i = 0; i < comment.getImg().size(); i++) {
                if (!comment.getImg().get(i).equals("")) {
                    CommentImageItemView commentItem = new CommentImageItemView(this);
                    commentItem.getImageView().setOnClickListener(this);
                    commentItem.getDelete().setOnClickListener(deleteClickListener);
                    commentItem.setData(comment.getImg().get(i));
                    imageLayout.addView(commentItem, imageParams);
                }
            }
            // A picker is appended only while there is room, so a comment with nine images gets
            // none.
            if (imageLayout.getChildCount() < maxImageCount) {
                CommentImageItemView commentItem = new CommentImageItemView(this);
                commentItem.getImageView().setOnClickListener(this);
                commentItem.getDelete().setOnClickListener(deleteClickListener);
                imageLayout.addView(commentItem, imageParams);
            }
        }
        if (comment == null) {
            SpannableString spannableString = new SpannableString("加油，还差15个字哦");
            // The span covers the characters between the 5-character prefix and the 3-character
            // suffix; for this 10-character text that is positions 5 to 7, the two digits.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D0AB88")), 5, spannableString.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.setText(spannableString);
        }
    }

    @Override
    public void setLayer(int i) {
        // Going from layer 1 to layer 0 overlays layer 0 on the content instead of replacing it;
        // every other change goes through setViewLayer.
        if(contentLayout.getCurrentLayer() == 1 && i == 0){
            contentLayout.showLayerOverContent(i);
        } else {
            contentLayout.setViewLayer(i);
        }
    }

    public RxActivity getRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the edit's current text rather than the callback arguments.
        int length = commentEdit.getText().toString().length();
        // Under 15 characters the label shows how many are still missing, with the number colored
        // by the span. Example: 4 typed gives 11, and for the resulting 10-character string the
        // span runs from position 5 to 7. From 15 characters on, the label shows length/200.
        if (length < 15) {
            SpannableString spannableString = new SpannableString("加油，还差" + (15 - length) + "个字哦");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D0AB88")), 5, spannableString.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            countText.setText(spannableString);
        } else {
            countText.setText(length + "/200");
        }
        // Any non-empty text enables the button; the click handler enforces the real minimum.
        sendButton.setEnabled(length > 0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The two rating buttons act as a radio pair: selecting one clears the other and swaps
        // their colors.
        if (view.getId() == R.id.ok) {
            okButton.setSelected(true);
            notOkButton.setSelected(false);
            okButton.setTextColor(Color.parseColor("#D0AB88"));
            notOkButton.setTextColor(Color.BLACK);
        } else if (view.getId() == R.id.notOk) {
            okButton.setSelected(false);
            notOkButton.setSelected(true);
            okButton.setTextColor(Color.BLACK);
            notOkButton.setTextColor(Color.parseColor("#D0AB88"));
        } else {
            // Any other click comes from an image slot and opens the photo picker. selectCount is
            // max minus child count plus one because one child is the picker itself. Example:
            // three images plus the picker make 4 children, so 6 more may be chosen, reaching 9.
            DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity", "img_upload_url", "https://api.mall.example/goodscomment/upload_img", "selectCount", "" + (maxImageCount - imageLayout.getChildCount() + 1), "img_select_type", "0", "img_show_loading", "0");
        }
    }

    @Subscriber(tag = "pickImage")
    public void getPickImage(final MapBean mapBean) {
        // Overlays layer 0 once an image is picked; getImageUpLoadResult switches back to layer 1
        // when a result arrives.
        contentLayout.showLayerOverContent(0);

    }

    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean mapBean) throws JSONException {
        // Runs before parsing, so the layer is restored even when state is not 1; a malformed
        // string makes the JSONObject constructor throw out of this method.
        contentLayout.setViewLayer(1);
        String jsonObject_str = mapBean.getString("content_default");
        JSONObject jsonObject = new JSONObject(jsonObject_str);
        AppLog.info(TAG, "getResultUpdate# data = " + jsonObject_str);
        if (jsonObject.optString("state").equals("1")) {
            // Every key except "state" carries an uploaded image url
            List<String> idsList = new ArrayList<>();
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                if (!key.equals("state")) {
                    idsList.add(jsonObject.optString(key));
                }
            }
            // index is the position of the last child, normally the picker slot, which the first
            // url fills.
            int index = imageLayout.getChildCount() - 1;
            // Clears image clicks on the slots before index so they no longer open the picker.
            for (int i = 0; i < index; i++) {
                if (imageLayout.getChildAt(i)!=null) {
                    CommentImageItemView item = (CommentImageItemView) imageLayout.getChildAt(i);
                    item.getImageView().setOnClickListener(null);
                }
            }
            int b = 0;
            // Example: three images plus the picker give index 3. Two urls fill child 3, the
            // reused picker, and a new child 4, while b walks idsList from 0.
            for (int i = index; i < idsList.size() + index; i++) {
                CommentImageItemView item;
                if (imageLayout.getChildAt(i)!=null) {
                    item = (CommentImageItemView) imageLayout.getChildAt(i);
                    item.getImageView().setOnClickListener(null);
                } else {
                    item = new CommentImageItemView(this);
                    item.getImageView().setOnClickListener(this);
                    item.getDelete().setOnClickListener(deleteClickListener);
                    imageLayout.addView(item, imageParams);
                }
                item.setData(idsList.get(b));
                b++;
            }
            // Continuing the example, five children is under nine, so a new picker is appended and
            // the total becomes six; a full layout gets none.
            if (imageLayout.getChildCount() < maxImageCount) {
                CommentImageItemView item = new CommentImageItemView(this);
                item.getImageView().setOnClickListener(this);
                item.getDelete().setOnClickListener(deleteClickListener);
                imageLayout.addView(item, imageParams);
            }
        }
    }
}
