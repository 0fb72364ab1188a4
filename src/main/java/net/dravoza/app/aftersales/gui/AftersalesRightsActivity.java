/*
 * Lets the user open an after-sales rights claim by typing an explanation, attaching uploaded
 * photos and submitting both for the order ids passed in the launch intent. The grid's click
 * handler sends each picked photo file to the upload request. The upload callback adds the
 * server's file name and picture to imageList, and submitApply sends that list with the trimmed
 * remark. Photo uploads and the submit share one requestTask slot, so only one of them can run at
 * a time. The submit button turns on only while the explanation has text, and it is turned off
 * again while a submit is in progress.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.utils.throttle.DebouncedClickListener;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.JPGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.gui.adapter.ImageGridAdapter;
import net.dravoza.app.aftersales.gui.adapter.OnImageDeleteListener;
import net.dravoza.app.aftersales.presenter.AftersalesApplyPresenter;
import net.dravoza.app.aftersales.presenter.AftersalesApplyRequests;
import net.dravoza.app.aftersales.presenter.PhotoSelectManager;
import net.dravoza.app.common.controller.DravozaController;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Acts as its own image delete listener, so the grid adapter's delete action calls back into
 * onImageDelete on this activity.
 */
public class AftersalesRightsActivity extends SwipeBackActivity implements OnImageDeleteListener {
    private JPGridView imageGrid;
    private EditText explainEdit;
    private TextView maxLengthText;
    private TextView applyButton;
    /**
     * Shared by uploadImage and submitApply; each starts a request only after MyAsyncTask.isFinish
     * reports this slot free, so a second request made while one runs is dropped silently.
     */
    private MyAsyncTask<Void, Void, MapBean> requestTask;
    private ContentLayout contentLayout;
    private ImageGridAdapter imageAdapter;

    private String sgid;
    private String boid;
    private String cusSerInterApplyNotice;
    /**
     * The activity owns this list; the adapter, the gallery JSON and the submit request all read
     * the same instance, so changes must go through refreshImageGrid or setItems to reach the
     * grid.
     */
    private List<ImgItemBean> imageList = new ArrayList<>();
    private ResultCallback<MapBean> submitCallback;
    private ResultCallback<MapBean> uploadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_rights_activity);
        readIntentExtras();
        initViews();
        initCallbacks();
    }

    private void initCallbacks() {
        // Re-enables the submit button and clears the loading layer first, so the user can retry
        // whatever code comes back.
        submitCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean object) {
                applyButton.setEnabled(true);
                contentLayout.hideLoading(0);
                // Only code "1000" opens the refund info screen for this boid and sgid and closes
                // this one; any other code goes to showMsg and the user stays here.
                if ("1000".equals(code)) {
                    AftersalesRefundInfoActivity.launch(boid, sgid, 0);
                    finish();
                } else {
                    showMsg();
                }
            }
        };
        uploadCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean map) {
                contentLayout.hideLoading(0);
                // A new image is added only when the response carries a non-empty picture value;
                // the grid is refreshed either way.
                if ("1000".equals(code)) {
                    JSONObject json = (JSONObject) map.get("data");
                    String filename = json.optString("filename");
                    String pic = json.optString("");
                    if (!TextUtils.isEmpty(pic)) {
                        ImgItemBean bean = new ImgItemBean();
                        bean.setFilename(filename);
                        bean.setPic(pic);
                        // New uploads are stored with status 1 alongside the returned file name
                        // and picture.
                        bean.setStatus(1);
                        imageList.add(bean);
                    }
                    refreshImageGrid();
                } else {
                    // Prefers the server's message for the toast and falls back to a fixed network
                    // message when that message is empty.
                    String msg = map.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(msg);
                    } else {
                        ToastUtils.showToast("您的网络好像不给力请稍候再试");
                    }
                }
            }
        };
    }

    private void readIntentExtras() {
        // Without an intent all three ids stay null, and the notice panel is then hidden.
        if (getIntent() != null) {
            sgid = getIntent().getStringExtra("sgid");
            boid = getIntent().getStringExtra("boid");
            cusSerInterApplyNotice = getIntent().getStringExtra("cusSerInterApplyNotice");
        }
    }

    private void initViews() {
        JPBaseTitle titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setCenterTextRes(R.string.sell_start_rights);
        explainEdit = (EditText) findViewById(R.id.explain_edit);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        maxLengthText = (TextView) findViewById(R.id.max_length);
        applyButton = (TextView) findViewById(R.id.apply_text);
        // Starts disabled and is enabled only by the text watcher below once the explanation holds
        // at least one character.
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Disables the button at once so repeated taps cannot queue submits, and hides the
                // keyboard before the loading layer is shown.
                applyButton.setEnabled(false);
                hideSofeInput(explainEdit);
                submitApply();
            }
        });

        //警告信息
        LinearLayout csan = (LinearLayout) findViewById(R.id.csan);
        TextView cusSerInterApplyNoticeView = (TextView) findViewById(R.id.cusSerInterApplyNotice);
        // The notice is treated as HTML; its container is shown only when the text is non-empty
        // and is removed from layout otherwise.
        if (!TextUtils.isEmpty(cusSerInterApplyNotice)) {
            csan.setVisibility(View.VISIBLE);
            Spanned stringspan = Html.fromHtml(cusSerInterApplyNotice);
            cusSerInterApplyNoticeView.setText(stringspan);
        } else {
            csan.setVisibility(View.GONE);
        }


        TextView customServiceExplain = (TextView) findViewById(R.id.sell_customer_service_explain);
        SpannableString explan = new SpannableString("");
        ForegroundColorSpan fs = new ForegroundColorSpan(getResources().getColor(R.color.common_grey));
        explan.setSpan(fs, 3, explan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(12, true);
        explan.setSpan(fontSize, 3, explan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customServiceExplain.setText(explan);

        imageGrid = (JPGridView) findViewById(R.id.grid);
        // The first call creates the adapter over the still-empty imageList; later calls only push
        // the list again.
        refreshImageGrid();
        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, spaces included, and formats that count into the length
                // label; for example "ab " gives 3 and enables the button even though submit trims
                // it to "ab".
                if (s != null) {
                    int num = s.toString().length();
                    String text = String.format(getString(R.string.sell_max_reason_length_format), num);
                    if (num > 0) {
                        applyButton.setEnabled(true);
                    } else {
                        applyButton.setEnabled(false);
                    }
                    maxLengthText.setText(text);
                } else {
                    applyButton.setEnabled(false);
                }
            }
        });
        setupGridClick();
    }

    public void setupGridClick() {
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's item id picks the action: id 0 opens the photo picker and id 1
                // opens the gallery at the tapped position.
                long itemId = parent.getItemIdAtPosition(position);
                if (itemId == 0) {
                    PhotoSelectManager.getInstance().pickPhoto(AftersalesRightsActivity.this)
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    handleImagePath((String) o);
                                }

                                public void handleImagePath(String imagePath) {
                                    try {
                                        // Picker results equal to "1" or "2" are skipped without a
                                        // message; any other value is treated as a file path and
                                        // uploaded only if the file exists.
                                        if(!"1".equals(imagePath)&&!"2".equals(imagePath)) {
                                            File file = new File(imagePath);
                                            if (file.exists()) {
                                                uploadImage(imagePath, file.getName());
                                            } else {
                                                ToastUtils.showToast("选择图片文件出错");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast("");
                                    }
                                }
                            });
                } else if (itemId == 1) {
                    // The gallery receives every image as JSON and starts at the tapped position,
                    // passed as a string.
                    String json = AftersalesApplyPresenter.buildImgJson(imageList);
                    DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                            "index", String.valueOf(position), "data", json);
                }
            }
        });
    }

    /**
     * The three values go in as the extras that readIntentExtras reads back under the same keys.
     */
    public static void start(Context context, String cusSerInterApplyNotice, String sgid, String boid) {
        Intent intent = new Intent(context, AftersalesRightsActivity.class);
        intent.putExtra("cusSerInterApplyNotice", cusSerInterApplyNotice);
        intent.putExtra("sgid", sgid);
        intent.putExtra("boid", boid);
        context.startActivity(intent);
    }

    public void refreshImageGrid() {
        // Passes this activity as the delete listener so the adapter can report deletions back to
        // onImageDelete.
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter(this, imageList, this);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setItems(imageList);
        }
    }

    public void hideSofeInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method reports itself active, using the token of
        // the view's window.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void submitApply() {
        applyButton.setEnabled(false);
        // The remark is trimmed here, so leading and trailing spaces counted by the length label
        // are not sent.
        String remark = explainEdit.getText().toString().trim();
        if (MyAsyncTask.isFinish(requestTask)) {
            contentLayout.showLoading(0);
            // Sends the current image list, both ids, an empty fourth argument and the remark; the
            // response arrives in submitCallback.
            requestTask = AftersalesApplyRequests.submitReturnApply(imageList, sgid, boid, "", remark, submitCallback);
        }
    }

    private void uploadImage(String imagePath, String filename) {
        if (MyAsyncTask.isFinish(requestTask)) {
            contentLayout.showLoading(0);
            // The response arrives in uploadCallback, which clears the loading layer and may add
            // an image to the grid.
            requestTask = AftersalesApplyRequests.uploadImage(imagePath, filename, uploadCallback);
        }
    }

    @Override
    public void onImageDelete(int position, ImgItemBean bean) {
        try {
            // An out-of-range position throws before the list changes, and the catch leaves both
            // the list and the grid as they were.
            imageList.remove(position);
            imageAdapter.setItems(imageList);
        } catch (Exception e) {
        }
    }
}
