/*
 * Collects a return shipment's courier company and tracking number and submits them for the order
 * ids passed in the launch intent. The company comes back from the delivery list screen under
 * request code 1. The number is typed in, prefilled from an extra, or read by the scanner screen
 * under request code 2 once camera permission is granted. onClick checks both values and
 * submitDelivery sends them through a single requestTask slot. When the response code is "1000",
 * the activity posts an "updateAftersalesList" event, opens the refund info screen and finishes.
 */
package net.dravoza.app.aftersales.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.TrackingData;
import com.base.ib.callback.BaseCallback;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesExpressListBean;
import net.dravoza.app.aftersales.presenter.AftersalesTypeLoader;
import net.dravoza.app.zxing.CaptureActivity;

import org.simple.eventbus.EventBus;

import rx.functions.Action1;

public class AftersalesWriteDeliveryActivity extends SwipeBackActivity {
    /**
     * Built in initCallbacks after the views exist; it touches contentLayout and numberEdit only
     * when a response arrives.
     */
    ResultCallback<MapBean> submitCallback;
    private EditText numberEdit;
    private TextView companyText;
    ContentLayout contentLayout;
    private String boid;
    private String sgid;
    /**
     * The courier company code; null until the intent or the delivery list result supplies it, and
     * onClick refuses to submit without it.
     */
    private String code;
    private String name;
    private String scanNumber;
    private String boType;
    /**
     * Holds the running submit so a second tap while it runs sends nothing.
     */
    private MyAsyncTask<Void, Void, MapBean> requestTask;
    private final String pageName = "";

    public static void start(Context context,String sgid, String boid) {
        Intent intent = new Intent(context, AftersalesWriteDeliveryActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        // This launcher always sets boType to "1"; submitDelivery sends it with each request.
        intent.putExtra("boType", "1");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_write_express_info_activity);
        // Extras must be read before initViews, which prefills the company label and the number
        // from them.
        readIntentExtras();
        initViews();
        initCallbacks();
    }

    private void initCallbacks() {
        submitCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean object) {
                // Switches to view layer 1 before looking at the code, whatever the result.
                contentLayout.setViewLayer(1);
                if ("1000".equals(code)) {
                    // Only on "1000" is the list-refresh event posted and the refund info screen
                    // opened before this one finishes.
                    EventBus.getDefault().post("updateAftersalesList","updateAftersalesList");
                    AftersalesRefundInfoActivity.launch(boid,sgid,0);

                    finish();
                }else {
                    // Code "2002" also clears the typed number before the message is shown.
                    if("2002".equals(code)){
                        numberEdit.setText("");
                    }
                    showMsg();
                }

            }
        };
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // getIntent is not null-checked here, unlike the other two activities.
        boid = intent.getStringExtra("boid");
        sgid = intent.getStringExtra("sgid");
        // code and name are not set by start, so they are null unless the caller puts them in the
        // intent; null leaves the company unselected.
        code = intent.getStringExtra("code");
        name = intent.getStringExtra("name");
        scanNumber = intent.getStringExtra("");
        boType=intent.getStringExtra("boType");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // On start the tracking data is set with pageName and boid; on end it is set again, the
        // page time is recorded from the superclass timestamps, and then it is cleared with false.
        TrackingData.getInstance().setData(true,pageName,boid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData(true,pageName,boid);
        ActionStatistics.recordPageTime(starttime,endtime);
        TrackingData.getInstance().setData(false,pageName,boid);
    }

    private void initViews() {

        JPBaseTitle titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.setCenterText("");

        companyText = (TextView) findViewById(R.id.jp_express_writeinfo_selectBtn);
        companyText.setOnClickListener(this);
        numberEdit = (EditText) findViewById(R.id.jp_express_writeinfo_number);
        RelativeLayout btn = (RelativeLayout) findViewById(R.id.jp_express_writeinfo_submit);
        btn.setOnClickListener(this);
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        findViewById(R.id.jp_express_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the camera permission and applies the permission manager's default
                // handler; the subscriber gets the grant result as a Boolean.
                RXPermissionManager.getInstance(AftersalesWriteDeliveryActivity.this)
                        .requestForPermission(new String[]{"android.permission.CAMERA"})
                        .compose(RXPermissionManager
                                .getInstance(AftersalesWriteDeliveryActivity.this)
                                .defultHandler(AftersalesWriteDeliveryActivity.this))
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                handlePermissionResult((Boolean) o);
                            }

                            public void handlePermissionResult(Boolean granted) {
                                if (granted) {
                                    Intent mipcaActivity = new Intent();
                                    mipcaActivity.putExtra("boid", boid);
                                    mipcaActivity.setClass(AftersalesWriteDeliveryActivity.this,
                                            CaptureActivity.class);
                                    // Passes boid to the scanner and starts it for request code 2,
                                    // which onActivityResult reads as a scanned number.
                                    mipcaActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(mipcaActivity, 2);
                                } else {
                                    ToastUtils.showToast("没有照相机权限,无法扫描");
                                }
                            }
                        });
            }
        });

        // Prefills from extras only when they are non-empty; the cursor is moved to the end of a
        // prefilled number.
        if (!TextUtils.isEmpty(name)) {
            companyText.setText(name);
        }
        if (!TextUtils.isEmpty(scanNumber)) {
            numberEdit.setText(scanNumber);
            numberEdit.setSelection(scanNumber.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.jp_express_writeinfo_selectBtn == v.getId()) {
            // Opens the company list with the current code and request code 1; its result is
            // handled in case 1 of onActivityResult.
            AftersalesDeliveryListActivity.start(this, code, 1);
        } else if (R.id.jp_express_writeinfo_submit == v.getId()) {
            String number = numberEdit.getText().toString().trim();
            // The company is checked before the number, so with both missing only the company
            // message appears.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast("请选择物流公司");
            } else if (TextUtils.isEmpty(number)) {
                ToastUtils.showToast("");
            } else {
                submitDelivery(String.valueOf(boid), code, number);
            }
        }

    }

    private void submitDelivery(String boid, String code, String number) {
        // The keyboard is hidden before the busy check, so it closes even when no request is sent.
        hideKeyboard();
        if (MyAsyncTask.isFinish(requestTask)) {
            contentLayout.showLoading(0);
            // Sends boid, company code, number, an empty fourth argument and boType; the result
            // arrives in submitCallback.
            requestTask = AftersalesTypeLoader.loadReasons(boid, code, number, "", boType, submitCallback);
        }
    }

    private void hideKeyboard() {
        try {
            // A failure to reach the input method is swallowed, and submitting continues.
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(numberEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results count only with RESULT_OK and a non-null intent; a cancelled pick or scan leaves
        // the company and the number unchanged.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    AftersalesExpressListBean.AftersalesExpressBean expressBean = (AftersalesExpressListBean.AftersalesExpressBean) data.getSerializableExtra("bean");
                    if (expressBean != null) {
                        // The code and the label change together, so what the user sees matches
                        // the code that gets submitted.
                        code = expressBean.getCode();
                        companyText.setText(expressBean.getCompanyname());
                    }
                    break;
                case 2:
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    // A scan with no "result" text is ignored; otherwise it replaces the typed
                    // number and puts the cursor at the end.
                    if (!TextUtils.isEmpty(bundle.getString("result"))) {
                        numberEdit.setText(scanResult);
                        numberEdit.setSelection(numberEdit.getText().toString().length());
                    }
                    break;
            }
        }
    }
}
