/*
 * Shows customer-service contact details fetched from MemberServiceApi: a tips text, a QR code
 * image that can be saved, and an optional phone number that opens a dial prompt. onCreate binds
 * the views and then starts the request. The success path stores the QR URL and phone number in
 * fields that onClick and showCallDialog read later, so the save and call actions do nothing until
 * a successful response has filled them. The content layout is put on layer 0 before the request
 * and on layer 1 when a response arrives.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.goodDetail.helper.ImageDownloader;
import net.dravoza.app.personalcenter.model.MemberServiceApi;

import org.json.JSONObject;

import rx.functions.Action1;

public class ContactServiceActivity extends RxActivity{

  private ImageView qrCodeImage;
  private LinearLayout phoneLayout;
  private TextView phoneNumberText,phoneLabel,tipsLabel,saveButton;
    private ContentLayout contentLayout;
    private String qrCodeUrl,phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_service_activity);
        getTitleBar().setTitle("联系客服");
        initView();
        loadContactInfo();
    }

    /**
     * 初始化控件
     */
    private void initView(){
      contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
      tipsLabel = (TextView) findViewById(R.id.contact_service_label);
      qrCodeImage = (ImageView) findViewById(R.id.contact_service_img);
      saveButton = (TextView) findViewById(R.id.contact_service_savebtn);
      phoneLayout = (LinearLayout) findViewById(R.id.contact_service_numLy);
      phoneLabel = (TextView) findViewById(R.id.contact_service_num_label);
      phoneNumberText = (TextView) findViewById(R.id.contact_service_num);
      
      // Both views route to the activity's onClick, which dispatches on the view id.
      saveButton.setOnClickListener(this);
      phoneLayout.setOnClickListener(this);

    }
    
    /**
     * The URL and number are cached in fields because the click handlers read them after this call
     * returns. An empty number hides the whole phone row, so the dial dialog cannot be reached
     * without a number.
     */
    private void showContactInfo(String tips, String qrCodeUrl, String phoneDesc, String phoneNumber) {

      this.qrCodeUrl = qrCodeUrl;
      this.phoneNumber = phoneNumber;
      
      tipsLabel.setText(tips);
      ImageLoader.getInstance().displayImage(this, qrCodeUrl, 0, qrCodeImage);
      
      if (TextUtils.isEmpty(phoneNumber)) {
        phoneLayout.setVisibility(View.GONE);
      } else {
        phoneLayout.setVisibility(View.VISIBLE);
        phoneLabel.setText(phoneDesc);
        phoneNumberText.setText(phoneNumber);
      }
    }

    /**
     * 获取联系信息
     */
    private void loadContactInfo() {
      contentLayout.setViewLayer(0);
      // The helper is bound to contentLayout and this activity, and the Action1 only runs for
      // items that reach the subscriber.
      MemberServiceApi.getService().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this)).subscribe(new Action1<MapBean>() {
        @Override
        public void call(MapBean mapBean) {

          contentLayout.setViewLayer(1);

          // When setContentLayer returns false, the business code decides the outcome. When it
          // returns true, the layout is moved to layer 3 and the body is not read.
          if (!ContentLayoutHelper.setContentLayer(contentLayout, mapBean.getHttpCode())) {
            // "1000" is the only code treated as success. Any other code toasts the server message
            // and hands the bean to showErrorView.
            if("1000".equals(mapBean.getCode())){// 获取数据成功！
              JSONObject jsonObject = mapBean.popJson().optJSONObject("data");
              // optString returns an empty string for a missing key. A response without
              // "telephone" therefore hides the phone row instead of failing.
              String tips = jsonObject.optString("tips");
              String qrCodeUrl = jsonObject.optString(("code_pic"));
              String phoneDesc = jsonObject.optString("tele_desc");
              String phoneNumber = jsonObject.optString("telephone");
              showContactInfo(tips, qrCodeUrl, phoneDesc, phoneNumber);
            }else{
              ToastUtils.showShortToast(mapBean.getMsg());
              ContentLayoutHelper.showErrorView(contentLayout, mapBean);
            }
          }else{
            contentLayout.setViewLayer(3);
          }

        }
      });
    }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.contact_service_savebtn:
        // An empty URL means no successful response has filled it yet, or it had no "code_pic", so
        // the tap is ignored.
        if(!TextUtils.isEmpty(qrCodeUrl))
          ImageDownloader.getInstance().download(this, qrCodeUrl);
        break;

      case R.id.contact_service_numLy:
        showCallDialog();
        break;
    }
  }

  /**
     * 弹出呼叫的对话框
     */
    private void showCallDialog() {
        // This is a second guard on the number even though the row is hidden when it is empty.
        if (!TextUtils.isEmpty(phoneNumber)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitleVisible(false).setMessage(phoneNumber).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call itself. A device without a dialer raises
                    // ActivityNotFoundException, which is caught so the tap simply does nothing.
                    Uri uri = Uri.parse("tel:" + phoneNumber);
                    try {
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } catch (ActivityNotFoundException ex) {
                        //没有找到Activity
                    }
                }
            });
            builder.create().show();
        }
    }
}
