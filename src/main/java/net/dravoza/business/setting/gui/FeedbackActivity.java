/*
 * Collects a feedback type, a text and up to three uploaded images, then submits them. Images are
 * held as FeedbackImageItemView children of a flex layout. Uploaded images come first, and while
 * there are fewer than three children, a trailing add item with an empty URL opens the photo
 * picker. Picker results arrive as event bus messages tagged pickImage and pickAndUpLoadImage,
 * handled by the @Subscriber methods, so the activity registers in onCreate and unregisters in
 * onDestroy. Submit joins the non-empty item URLs, sends them with the type and text, and closes
 * on the success code.
 */
package net.dravoza.business.setting.gui;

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

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.personalcenter.view.FeedbackImageItemView;
import net.dravoza.business.R;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.setting.model.FeedbackModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

public class FeedbackActivity extends RxActivity implements TextWatcher,RadioGroup.OnCheckedChangeListener {

    private ContentLayout contentLayout;
    private FlexboxLayout imageLayout;
    private EditText feedbackEdit;
    private TextView countView,submitButton;

    private FlexboxLayout.LayoutParams imageParams;
    private RadioGroup typeGroup;

    private View.OnClickListener imageDeleteListener;
    /**
     * The cap on image items, with the add item included. Both the picker's selectCount and the
     * delete logic compare the child count against it.
     */
    private int maxImageCount=3;
    /**
     * Starts at 1, so submitting without touching the radio group sends type 1.
     */
    private int type=1;//意见反馈类型，1：系统故障，2：宝贝问题，3：改进建议，4：其他建议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        BaseTitle title= (BaseTitle) findViewById(R.id.mJPBaseTitle);
        title.setCenterText("意见反馈");
        // Registration has to happen before any picker result can be posted, and onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // Each image item is a fixed 80dp square, converted to pixels once and shared by every
        // item added.
        imageParams = new FlexboxLayout.LayoutParams(AppUtils.dipToPx(80.0F),AppUtils.dipToPx(80.0F));
        contentLayout= (ContentLayout) findViewById(R.id.mContentLayout);
        typeGroup=(RadioGroup)findViewById(R.id.select_type);
        typeGroup.setOnCheckedChangeListener(this);
        feedbackEdit= (EditText) findViewById(R.id.feedback_edit);
        submitButton=(TextView)findViewById(R.id.feedback_submit);
        imageLayout= (FlexboxLayout) findViewById(R.id.mFlexboxLayout);
        countView=(TextView)findViewById(R.id.feedback_count);
        feedbackEdit.addTextChangedListener(this);

        // Removes the item holding the pressed delete button. When the layout is full at three
        // children and the last one has a URL, no add item is left, so a new one is appended after
        // the removal. For example, deleting one of three images leaves two images plus an add
        // item. If the last child has an empty URL, it is the add item and only the removal is
        // needed.
        imageDeleteListener =new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(imageLayout.getChildCount()==maxImageCount){
                    FeedbackImageItemView item=(FeedbackImageItemView)imageLayout.getChildAt(maxImageCount-1);
                    if(item.getUrl().equals("")){
                        imageLayout.removeView((View) view.getParent());
                    }else {
                        imageLayout.removeView((View) view.getParent());
                        FeedbackImageItemView addView = new FeedbackImageItemView(FeedbackActivity.this);
                        addView.getImageView().setOnClickListener(FeedbackActivity.this);
                        addView.getDelete().setOnClickListener(imageDeleteListener);
                        imageLayout.addView(addView, imageParams);
                    }
                }else {
                    imageLayout.removeView((View) view.getParent());
                }
            }
        };

        // Items wrap onto new lines, and the same spacing drawable separates both rows and
        // columns.
        imageLayout.setFlexWrap(1);
        Drawable dividerDrawableVertical = ContextCompat.getDrawable(this,R.drawable.hot_goods_space_shape);
        imageLayout.setDividerDrawableVertical(dividerDrawableVertical);
        imageLayout.setDividerDrawableHorizontal(dividerDrawableVertical);
        imageLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        imageLayout.setShowDividerHorizontal(FlexboxLayout.SHOW_DIVIDER_MIDDLE);

        // The initial add item, whose image opens the picker through this activity's onClick.
        FeedbackImageItemView addView = new FeedbackImageItemView(this);
        addView.getImageView().setOnClickListener(this);
        addView.getDelete().setOnClickListener(imageDeleteListener);
        imageLayout.addView(addView, imageParams);
        // Stays disabled until onTextChanged sees at least one character.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects only non-empty URLs, so the add item is skipped. Each URL is followed
                // by a comma, so two images give "a,b,".
                StringBuffer affixStr=new StringBuffer();
                for (int i=0;i<imageLayout.getChildCount();i++){
                    FeedbackImageItemView item=(FeedbackImageItemView)imageLayout.getChildAt(i);
                    if(!TextUtils.isEmpty(item.getUrl())){
                        affixStr.append(item.getUrl()).append(",");
                    }
                }
                submitFeedback(feedbackEdit.getText().toString(),affixStr.toString());
            }
        });
    }


    /**
     * Reached from an add item's image. selectCount is the cap minus the child count plus one,
     * because the add item itself counts as a child. With only the add item it is 3 - 1 + 1 = 3,
     * and with one image plus the add item it is 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Router.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity", "img_upload_url", "https://upload-api.example/upload/img", "selectCount", (maxImageCount-imageLayout.getChildCount()+1)+"", "img_select_type", "0","img_show_loading","0");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the whole field's length rather than count. It updates the n/200 counter and enables
     * submit only while the text is not empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length=feedbackEdit.getText().toString().length();
        countView.setText(length+"/200");
        submitButton.setEnabled(length>0);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    /**
     * Shows layer 0 of the content layout, the same layer submitFeedback shows while sending.
     */
    @Subscriber(tag = "pickImage")
    public void getPickImage(MapBean mapBean) {
        contentLayout.showLayer(0);
    }

    @Subscriber(tag = "pickAndUpLoadImage")
    public void getImageUpLoadResult(MapBean mapBean) throws JSONException {
        contentLayout.setViewLayer(1);
        String data=mapBean.getString("content_default");
        JSONObject object=new JSONObject(data);
        AppLog.info(TAG, "getResultUpdate# data = " + data);
        if(object.optString("state").equals("1")){

            List<String> urls=new ArrayList<>();
            Iterator<String> sIterator=object.keys();
            while (sIterator.hasNext()){
                String key=sIterator.next().toString();
                if(!key.equals("state")){
                    urls.add(object.optString(key));
                }
            }

            // childLength counts the items before the trailing add item, and their image clicks
            // are cleared.
            int childLength=imageLayout.getChildCount()-1;
            for (int i=0;i<childLength;i++){
                if(imageLayout.getChildAt(i)!=null){
                    FeedbackImageItemView item = (FeedbackImageItemView) imageLayout.getChildAt(i);
                    item.getImageView().setOnClickListener(null);
                }
            }

            // Filling starts at the old add item's index, so that item is reused as the first new
            // image and further URLs get new items. With one image plus the add item and two URLs,
            // i runs over 1 and 2: index 1 is reused and index 2 is added.
            for (int i=childLength,index=0;i<urls.size()+childLength;i++,index++){
                FeedbackImageItemView item;
                if(imageLayout.getChildAt(i)!=null){
                    item = (FeedbackImageItemView) imageLayout.getChildAt(i);
                    item.getImageView().setOnClickListener(null);
                }else {
                    item = new FeedbackImageItemView(this);
                    item.getImageView().setOnClickListener(null);
                    item.getDelete().setOnClickListener(imageDeleteListener);
                    imageLayout.addView(item, imageParams);
                }
                item.setData(urls.get(index));
            }

            // A new add item is appended only while there is room, so three images leave none.
            if(imageLayout.getChildCount()<maxImageCount){
                FeedbackImageItemView addView = new FeedbackImageItemView(this);
                addView.getImageView().setOnClickListener(this);
                addView.getDelete().setOnClickListener(imageDeleteListener);
                imageLayout.addView(addView, imageParams);
            }
        }
    }

    /**
     * Maps the checked radio id to the type code. Any other id leaves type unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if(i==R.id.feedback_error){
            type=1;
        }else if(i==R.id.feedback_goods){
            type=2;
        }else if(i==R.id.feedback_suggest){
            type=3;
        }else if(i==R.id.feedback_other){
            type=4;
        }
    }

    /**
     * Shows layer 0 while sending and hides it when the response arrives. If showErrorToast
     * returns false, code "1000" closes the activity, and the response message is toasted in
     * either case.
     */
    public void submitFeedback(String content,String affix){
        contentLayout.showLayer(0);
        FeedbackModel.sendFeedback(type,content,affix).compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                contentLayout.hideLayer(0);
                if(!ContentLayoutHelper.showErrorToast("数据获取错误，稍后再试吧",mapBean.getHttpCode())){
                    if(("1000").equals(mapBean.getCode())){
                        finish();
                    }
                    ToastUtils.showToast(mapBean.getMsg());
                }
            }
        });
    }
}
