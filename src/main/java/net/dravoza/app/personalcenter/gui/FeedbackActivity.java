/*
 * Collects a feedback submission: a type chosen in a radio group, free text, and up to
 * maxImageCount uploaded images, then posts them through FeedbackApi and closes on success. Images
 * are FeedbackImageItemView children of a FlexboxLayout, and a slot with an empty URL acts as the
 * add slot; clicking its image opens a photo-picker activity. The picker's results arrive over
 * EventBus: "pickImage" shows progress and "pickAndUpLoadImage" fills slots with the returned
 * URLs. That is why the activity registers in onCreate and unregisters in onDestroy. On submit,
 * every non-empty slot URL is joined into one comma-terminated string.
 */
package net.dravoza.app.personalcenter.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.app.AppLog;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.model.FeedbackApi;
import net.dravoza.app.personalcenter.view.FeedbackImageItemView;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends RxActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener {

  private RadioGroup typeGroup;
  private EditText feedbackEdit;
  private TextView countLabel,submitButton;
  private FlexboxLayout imageFlexLayout;
  private View.OnClickListener deleteClickListener;
  private FlexboxLayout.LayoutParams itemLayoutParams;
  private ContentLayout contentLayout;
  /**
   * maxImageCount caps the number of slots, including the add slot. type starts at 1, the value
   * for feedback_error, so it is sent as 1 if the user never changes the radio selection.
   */
  private int maxImageCount = 3,type = 1;// 最多三张图片

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_activity);
    EventBus.getDefault().register(this);
    initView();
  }

  @Override
  protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * 初始化控件
   */
  private void initView(){

    // Every slot is an 80dp square, and one LayoutParams object is shared by every addView call.
    final int w = AppUtils.dipToPx(80.0F);
    itemLayoutParams = new FlexboxLayout.LayoutParams(w,w);

    contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
    typeGroup = (RadioGroup) findViewById(R.id.select_type);
    typeGroup.setOnCheckedChangeListener(this);
    feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
    submitButton = (TextView) findViewById(R.id.feedback_submit);
    imageFlexLayout = (FlexboxLayout) findViewById(R.id.mFlexboxLayout);
    countLabel = (TextView) findViewById(R.id.feedback_count);
    feedbackEdit.addTextChangedListener(this);

    deleteClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // When the layout holds maxImageCount children, the last one may be a filled image rather
        // than an add slot. If it is still an empty add slot, the tapped item is just removed.
        // Otherwise all slots are images, so a fresh add slot is appended after the removal. For
        // example, three images plus a delete leaves two images and one add slot.
        if(imageFlexLayout.getChildCount() == maxImageCount){
          FeedbackImageItemView itemView = (FeedbackImageItemView) imageFlexLayout.getChildAt(maxImageCount - 1);
          if(itemView.getUrl().equals("")) {
            // The delete icon's parent is the whole item view, so removing that parent removes the
            // image together with its icon.
            imageFlexLayout.removeView((View) view.getParent()); // 直接删除选中的图片
          }else{
            imageFlexLayout.removeView((View) view.getParent()); // 直接删除选中的图片
            FeedbackImageItemView mFeedbackImageItemView = new FeedbackImageItemView(FeedbackActivity.this);
            mFeedbackImageItemView.getImageView().setOnClickListener(FeedbackActivity.this); // 点击事件
            mFeedbackImageItemView.getDelete().setOnClickListener(deleteClickListener);
            imageFlexLayout.addView(mFeedbackImageItemView,itemLayoutParams);
          }

        }else{
          // Below the maximum, the add slot is already present, so removal alone keeps the layout
          // consistent.
          imageFlexLayout.removeView((View) view.getParent()); // 直接删除选中的图片
        }

      }
    };

    imageFlexLayout.setFlexWrap(1);
    // The same divider drawable is used on both axes to space the slots.
    final Drawable divider = ContextCompat.getDrawable(this, R.drawable.hot_goods_space_shape);
    imageFlexLayout.setDividerDrawableVertical(divider);
    imageFlexLayout.setDividerDrawableHorizontal(divider);
    imageFlexLayout.setShowDividerVertical(2);
    imageFlexLayout.setShowDividerHorizontal(2);

    // The layout starts with one empty add slot whose image click opens the picker through this
    // activity's onClick.
    FeedbackImageItemView mFeedbackImageItemView = new FeedbackImageItemView(this);
    mFeedbackImageItemView.getImageView().setOnClickListener(this); // 点击事件
    mFeedbackImageItemView.getDelete().setOnClickListener(deleteClickListener);
    imageFlexLayout.addView(mFeedbackImageItemView,itemLayoutParams);

    // Submit stays disabled until onTextChanged sees at least one character.
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         StringBuffer sb = new StringBuffer();
          // The empty add slot is skipped by the isEmpty check. For example, URLs a and b produce
          // "a,b," with a trailing comma.
          for (int i=0;i< imageFlexLayout.getChildCount();i++){
            FeedbackImageItemView itemView = (FeedbackImageItemView) imageFlexLayout.getChildAt(i);
            if(!TextUtils.isEmpty(itemView.getUrl())){
              sb.append(itemView.getUrl()).append(",");
            }
          }
        submitFeedback(feedbackEdit.getText().toString(),sb.toString());
      }
    });

  }

  @Override
  public void onClick(View v) {
    // Only add-slot images keep this listener, because getImageUpLoadResult clears it on filled
    // slots. The child count includes the add slot, so one image plus the add slot gives 3 - 2 + 1
    // = 2 more pictures allowed.
    super.onClick(v);
    DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity",
            "img_upload_url","https://api.mall.example/goodscomment/upload_img",
            "selectCount",(maxImageCount - imageFlexLayout.getChildCount() + 1)+"",
            "img_select_type","0","img_show_loading","0");
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    // The count is read from the whole EditText rather than from the callback arguments. The label
    // only reports the length against 200 and does not limit it.
    int count = feedbackEdit.getText().toString().length();

    countLabel.setText(count + "/200");
    submitButton.setEnabled(count > 0);

  }

  @Override
  public void afterTextChanged(Editable editable) {

  }


  /**
   * 选择图片后显示加载
   */
    @Subscriber(tag = "pickImage")
    public void getPickImage(MapBean mapBean){
        // This progress is cleared by the setViewLayer(1) call at the start of
        // getImageUpLoadResult.
        contentLayout.showProgress(0);
    }

    /**
     * 设置上传后的图片
     * @throws JSONException
     */
    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean mapBean) throws JSONException {
      contentLayout.setViewLayer(1);
      // A non-JSON payload makes this constructor throw JSONException, which the method declares
      // instead of catching.
      JSONObject jsonObject = new JSONObject(mapBean.getString("content_default"));
      AppLog.info(TAG, "getResultUpdate# data = " + mapBean.getString("content_default"));

      // Only a state of "1" is acted on. Every other key in the object is taken as one image URL.
      if(jsonObject.optString("state").equals("1")){ // 图片都是存在的,那么就需要更新页面了.
        Iterator iterator = jsonObject.keys();
        List<String> mPicList = new ArrayList<>();

        while (iterator.hasNext()){
          String key = iterator.next().toString();
          if(!key.equals("state")){
            mPicList.add(jsonObject.optString(key));
          }
        }

        // post is the index of the current add slot, the last child. Every slot before it is a
        // filled image and loses its picker click.
        int post = imageFlexLayout.getChildCount() - 1;
        for (int i=0;i<post;i++){
          if(imageFlexLayout.getChildAt(i)!=null){
            FeedbackImageItemView itemView = (FeedbackImageItemView) imageFlexLayout.getChildAt(i);
            itemView.getImageView().setOnClickListener(null); // 点击事件
          }
        }


        int count = 0;
        // The first URL reuses the existing add slot at index post, and the remaining URLs get new
        // items. For example, with one image plus the add slot (post 1) and two URLs, child 1
        // takes the first URL and a new child 2 takes the second.
        for (int i=post;i<mPicList.size() + post;i++){

          FeedbackImageItemView itemView = null;
          if(imageFlexLayout.getChildAt(i)!=null){
            itemView = (FeedbackImageItemView) imageFlexLayout.getChildAt(i);
            itemView.getImageView().setOnClickListener(null); // 点击事件
          }else{
            itemView = new FeedbackImageItemView(this);
            itemView.getImageView().setOnClickListener(null); // 点击事件
            itemView.getDelete().setOnClickListener(deleteClickListener);
            imageFlexLayout.addView(itemView,itemLayoutParams);
          }

          itemView.setData(mPicList.get(count));
          count++;
        }

        // A new add slot is appended only while the count is under the maximum. With three filled
        // slots, none is added until a delete restores one.
        if(imageFlexLayout.getChildCount()<maxImageCount){
          FeedbackImageItemView mFeedbackImageItemView = new FeedbackImageItemView(this);
          mFeedbackImageItemView.getImageView().setOnClickListener(this); // 点击事件
          mFeedbackImageItemView.getDelete().setOnClickListener(deleteClickListener);
          imageFlexLayout.addView(mFeedbackImageItemView,itemLayoutParams);
        }

      }
    }

  @Override
  public void onCheckedChanged(RadioGroup radioGroup, int id) {

    // Each radio id maps to a type value from 1 to 4. An unmatched id leaves the previous value.
    if(id == R.id.feedback_error){// 功能报错
      type = 1;
    }
    if(id == R.id.feedback_goods){// 商品信息错误
      type = 2;
    }
    if(id == R.id.feedback_suggest){// 建议
      type = 3;
    }
    if(id == R.id.feedback_other){// 其他
      type = 4;
    }

  }

    /**
     * 进行提交意见反馈
     * @param content 反馈内容
     * @param img_url 图片地址
     */
    public void submitFeedback(String content,String img_url){

      contentLayout.showProgress(0);
      FeedbackApi.submitFeedback(type,content,img_url).compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
        @Override
        public void call(MapBean mapBean) {
          contentLayout.hideProgress(0);
          // When showErrorToast returns false, the server message is toasted on both success and
          // failure. On success the activity also finishes.
          if(!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧", mapBean.getHttpCode())){
            if ("1000".equals(mapBean.getCode())) {// 提交成功
              finish();
            }
            ToastUtils.showToast(mapBean.getMsg());
          }
        }
      });

    }

}
