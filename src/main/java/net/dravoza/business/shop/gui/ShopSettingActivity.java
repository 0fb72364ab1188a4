/*
 * Lets a seller view and edit the store's profile: logo, name, intro, phone, business hours,
 * region and street address. The presenter loads the store, calls showStoreInfo, and that bean is
 * kept in the storeInfo field. Each text edit writes into that same bean and sends it back through
 * presenter.submitStoreInfo. The logo goes through its own upload model, and the street address is
 * first geocoded, then saved with coordinates through presenter.saveStoreInfo. Business hours come
 * from two chained time-picker dialogs whose result returns to this activity over EventBus, so the
 * subscription made in onCreate must stay active until onDestroy.
 */
package net.dravoza.business.shop.gui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.base.app.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.ContentLayout.ContentLayoutListener;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.RoundAngleImageView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.dravoza.app.aftersales.presenter.PhotoSelectManager;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.util.ImageUtil;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.shop.model.StoreLogoModel;
import net.dravoza.business.shop.model.bean.StoreInfoBean;
import net.dravoza.business.shop.presenter.StoreInfoPresenter;
import net.dravoza.business.shop.view.StoreInfoView;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.functions.Action1;

/**
 * 店铺设置首页
 */

public class ShopSettingActivity extends RxActivity implements ContentLayoutListener, StoreInfoView {

    /**
     * Used both for loading and error states, through setLayer and the upload flow, and as the
     * reload trigger via onReload.
     */
    private ContentLayout contentLayout;

    private BaseTitle titleBar;

    /**
     * Null until the presenter first calls showStoreInfo. Every edit dialog, the region callback
     * and the logo upload mutate this one instance before it is submitted, so changes made in one
     * edit are carried into the next submit.
     */
    private StoreInfoBean storeInfo;

    private RelativeLayout logoLayout;

    private RoundAngleImageView logoImage;

    /**
     * Each row shows one field of storeInfo, and a click on it opens the matching editor that
     * initView wires up.
     */
    private PersonalCenterItem4View nameItem, phoneItem, businessHoursItem, introItem, addressItem, detailAddressItem;

    /**
     * Created after initView so that its start call can already push results into the bound views.
     */
    private StoreInfoPresenter presenter;

    @Override
    public RxActivity getData() {
        // Hands this activity to the presenter as its RxActivity, so the presenter's requests are
        // tied to this screen.
        return asRxActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate; without it the bus would keep delivering
        // business-hours events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_setting);
        // Registered before the presenter starts, so the getServiceTime subscriber is ready by the
        // time a time picker can post.
        EventBus.getDefault().register(this);
        initView();
        // The activity is passed twice: once as its context and once as the StoreInfoView that
        // receives showStoreInfo, setLayer and onRegionSelected.
        presenter = new StoreInfoPresenter(this,this);
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        titleBar = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        titleBar.setCenterText("\u5e97\u94fa\u4fe1\u606f\u8bbe\u7f6e");

        contentLayout.setOnReloadListener(this);
        logoLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        logoImage = (RoundAngleImageView) findViewById(R.id.image);
        phoneItem = (PersonalCenterItem4View) findViewById(R.id.row1);
        businessHoursItem = (PersonalCenterItem4View) findViewById(R.id.row2);
        nameItem = (PersonalCenterItem4View) findViewById(R.id.nameView);
        introItem = (PersonalCenterItem4View) findViewById(R.id.infoView);
        addressItem  = (PersonalCenterItem4View) findViewById(R.id.shop_address);
        detailAddressItem = (PersonalCenterItem4View) findViewById(R.id.shop_address_info);
        logoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker emits a plain Object. It is cast to String, so any other type emitted
                // here would throw a ClassCastException inside handleSelectedImage's try block and
                // show the failure toast.
                PhotoSelectManager.getInstance().pickPhoto(ShopSettingActivity.this).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleSelectedImage((String)o);
                    }

                    public void handleSelectedImage(String selectedImagePath) {
                        try{
                            // Emissions equal to "1" or "2" are treated as non-paths and end the
                            // handler before any compression or upload.
                            if ("1".equals(selectedImagePath) || "2".equals(selectedImagePath)) {
                                return;
                            }

                            // 添加压缩
                            String base64 = ImageUtil.compressImageToBase64(selectedImagePath);
                            // An empty result from compression counts as an unreadable image: the
                            // user gets a toast and no request is sent.
                            if (!TextUtils.isEmpty(base64)) {
                                uploadLogo(base64);
                            } else {
                                ToastUtils.showShortToast("\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519");
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                            ToastUtils.showToast("\u9009\u62e9\u56fe\u7247\u5931\u8d25");
                        }
                    }
                });
            }
        });

        nameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editStoreName();
            }
        });

        introItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editIntro();
            }
        });

        phoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhone();
            }
        });

        businessHoursItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the two-step hours flow. This fragment picks the start time and then
                // opens TimePickerFragment2 for the end time.
                DialogFragment timePickerFragment = new TimePickerFragment();
                Bundle bundle = new Bundle();
                // The current bean travels in the arguments under "data", because both picker
                // fragments are static and cannot reach this activity's field.
                bundle.putParcelable("data",storeInfo);
                timePickerFragment.setArguments(bundle);
                timePickerFragment.show(getFragmentManager(), "timePicker1");
            }
        });


        addressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The presenter shows the region picker and reports the choice back through
                // onRegionSelected.
                presenter.showRegionPicker();
            }
        });

        detailAddressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-fills the dialog with the saved street address so the user edits it rather
                // than retyping it.
                editDetailAddress(storeInfo.getStore_addr());
            }
        });

    }

    @Override
    public void setLayer(int layer) {
        // Once storeInfo has loaded, the layer goes to the content layer, and the view layer is
        // changed only for layer 1. Before any data exists, every layer goes to the view layer.
        if (storeInfo != null) {
            contentLayout.setContentLayer(layer);
            if (layer == 1) {
                contentLayout.setViewLayer(layer);
            }
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxActivity asRxActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showStoreInfo(StoreInfoBean storeInfo) {

        this.storeInfo = storeInfo;
        // Stores the latest store name in the session so other screens reading SellerSession see
        // the same name.
        SellerSession.getInstance(ShopSettingActivity.this).setStoreName(storeInfo.getStore_name());
        nameItem.setDataWithLink("\u5e97\u94fa\u540d\u79f0","",storeInfo.getStore_name());
        introItem.setDataWithLink("\u5e97\u94fa\u7b80\u4ecb","",storeInfo.getIntro());
        // Shows the three region parts joined with no separator, for example "A" + "B" + "C" gives
        // "ABC". This differs from onRegionSelected, which drops a city equal to the province.
        addressItem.setDataWithLink("\u5e97\u94fa\u5730\u5740","",storeInfo.getStore_province() + storeInfo.getStore_city() + storeInfo.getStore_town());
        detailAddressItem.setDataWithLink("\u8be6\u7ec6\u5730\u5740","",storeInfo.getStore_addr());
        phoneItem.setDataWithLink("\u8054\u7cfb\u7535\u8bdd","",storeInfo.getService_phone());
        // Shown as start and end joined by a hyphen, for example "9:05" and "18:00" give
        // "9:05-18:00".
        businessHoursItem.setDataWithLink("\u8425\u4e1a\u65f6\u95f4","",storeInfo.getService_time().getStime() + "-" + storeInfo.getService_time().getEtime());
        // The third argument is passed straight to the image loader along with the URL and target
        // view.
        ImageLoader.getInstance().load(this, storeInfo.getLogo_img(), 3, logoImage);
    }

    @Override
    public void onRegionSelected(String province, String city, String town) {
        // The bean is updated before the submit, so the request carries the new region together
        // with any earlier edits.
        storeInfo.setStore_province(province);
        storeInfo.setStore_city(city);
        storeInfo.setStore_town(town);
        presenter.submitStoreInfo(storeInfo);
        // When city matches province, for example province "P", city "P", town "T", the row shows
        // "PT" and not "PPT". The bean still keeps all three parts unchanged.
        if(!TextUtils.isEmpty(city) && province.equals(city)){
            addressItem.setDataWithLink("\u5e97\u94fa\u5730\u5740","",province + town);
        }else{
            addressItem.setDataWithLink("\u5e97\u94fa\u5730\u5740","",province + city + town);
        }
    }

    @Override
    public void onReload() {
        // Fetches the store again after the content layout's reload action.
        presenter.loadStoreInfo();
    }

    /**
     * 上传店铺Logo
     */
    private void uploadLogo(String base64) {

        // Puts the content layout on layer 0 while the upload runs. The callback sets the view
        // layer to 1 once any response arrives.
        contentLayout.setContentLayer(0);

        // Sends the compressed Base64 image. The compose step routes error states to contentLayout
        // before the subscriber sees the MapBean.
        StoreLogoModel.uploadStoreLogo(base64)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(contentLayout, this))//设置数据的回调
                .subscribe(new Action1<MapBean>() {
                    public void call(MapBean mapBean) {
                        contentLayout.setViewLayer(1);
                        // Read before the error checks. It is only dereferenced on the "1000"
                        // branch.
                        JSONObject data = (JSONObject) mapBean.getOfType("data");
                        // When showErrorToast returns true for the HTTP code, the server's message
                        // is also shown and the logo is left unchanged.
                        if (ContentLayoutHelper.showErrorToast("\u5934\u50cf\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", mapBean.getHttpCode())) {
                            ToastUtils.showShortToast(mapBean.getMsg());
                            return;
                        }
                        // Only code "1000" replaces the logo, using the logo_img URL returned by
                        // the server; the store info keeps it for the next save.
                        if("1000".equals(mapBean.getCode())){
                            String imgUrl = data.optString("logo_img");
                            storeInfo.setLogo_img(imgUrl);
                            ImageLoader.getInstance().load(ShopSettingActivity.this, imgUrl, 3, logoImage);
                        }else{
                            ToastUtils.showShortToast(mapBean.getMsg());
                        }
                    }
                });
    }

    // 修改店铺名称
    public void editStoreName(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("\u4fee\u6539\u5e97\u94fa\u540d\u79f0");
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit,null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_edit);
        editText.setHint("\u8bf7\u8f93\u5165\u5e97\u94fa\u540d\u79f0");
        builder.setContentView(contentView);
        builder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    AppUtils.hideKeyboard(editText);
                    dialog.dismiss();
                    // Only a non-empty name reaches the bean. Blank input keeps the dialog open
                    // because setDismissOnClick(false) stops the buttons from closing it on their
                    // own.
                    storeInfo.setStore_name(editText.getText().toString());
                    presenter.submitStoreInfo(storeInfo);
                } else {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u5e97\u94fa\u540d\u79f0");
                }
            }
        });
        // The dialog then closes only through the explicit dismiss calls, so an empty entry leaves
        // it on screen with a toast.
        builder.setDismissOnClick(false);
        builder.create().show();
    }


    // 修改店铺简介
    public void editIntro(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("\u4fee\u6539\u5e97\u94fa\u7b80\u4ecb");
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit,null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_edit);
        editText.setHint("\u8bf7\u8f93\u5165\u5e97\u94fa\u7b80\u4ecb");
        builder.setContentView(contentView);
        builder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    AppUtils.hideKeyboard(editText);
                    dialog.dismiss();
                    storeInfo.setIntro(editText.getText().toString());
                    presenter.submitStoreInfo(storeInfo);
                } else {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u5e97\u94fa\u7b80\u4ecb");
                }
            }
        });
        builder.setDismissOnClick(false);
        builder.create().show();
    }

    //修改详细地址
    public void editDetailAddress(String address){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("\u8be6\u7ec6\u5730\u5740");
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit_desc,null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_edit);
        // An empty address shows a hint. Otherwise the old text is loaded with the cursor at its
        // end.
        if(TextUtils.isEmpty(address)){
            editText.setHint("\u8bf7\u8f93\u5165\u5e97\u94fa\u8be6\u7ec6\u5730\u5740");
        }else{
            editText.setText(address);
            editText.setSelection(address.length()); // 将光标移动到最后
        }
        builder.setContentView(contentView);
        builder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    AppUtils.hideKeyboard(editText);
                    dialog.dismiss();
                    final String detailAddress = editText.getText().toString();
                    // The row and the bean change at once. The server save waits for geocoding, so
                    // a failed lookup leaves the new text shown but not submitted by this path.
                    detailAddressItem.setDataWithLink("\u8be6\u7ec6\u5730\u5740","",detailAddress);
                    storeInfo.setStore_addr(detailAddress);

                    // The city from the bean narrows the geocoding search for the typed street
                    // address.
                    locateAddress(detailAddress,storeInfo.getStore_city());
                } else {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u5e97\u94fa\u8be6\u7ec6\u5730\u5740");
                }
            }
        });
        builder.setDismissOnClick(false);
        builder.create().show();
    }

    //修改联系电话
    public void editPhone(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("\u4fee\u6539\u8054\u7cfb\u7535\u8bdd");
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit,null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_edit);
        editText.setHint("\u8bf7\u8f93\u5165\u8054\u7cfb\u7535\u8bdd");
        builder.setContentView(contentView);
        builder.setNegativeButton("\u53d6\u6d88",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    AppUtils.hideKeyboard(editText);
                    dialog.dismiss();
                    storeInfo.setService_phone(editText.getText().toString());
                    presenter.submitStoreInfo(storeInfo);
                } else {
                    ToastUtils.showToast("\u8bf7\u8f93\u5165\u8054\u7cfb\u7535\u8bdd");
                }
            }
        });
        builder.setDismissOnClick(false);
        builder.create().show();
    }

    /**
     * Receives the bean posted by TimePickerFragment2 under the same "storeInfoBean" tag. It
     * submits that bean rather than this activity's storeInfo field.
     */
    @Subscriber(tag = "storeInfoBean")
    public void getServiceTime(StoreInfoBean storeInfoBean){
        // The activity's storeInfo field is not set from this event here.
        presenter.submitStoreInfo(storeInfoBean);
    }

    /**
     * 根据address获取具体的经纬度信息
     */
    private void locateAddress(final String address, final String city) {
        // Built per request with its own listener, so each lookup answers only its own address.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            /**
             * 地理编码查询回调
             */
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                // Only result code 1000 with at least one address counts as success. Any other
                // code and an empty or missing list both end in the same toast.
                if (rCode == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                            && geocodeResult.getGeocodeAddressList().size() != 0) {
                        List<GeocodeAddress> list = geocodeResult.getGeocodeAddressList();
                        // Only the first match is used. Its latitude and longitude are read from
                        // the same point.
                        double lat = list.get(0).getLatLonPoint().getLatitude();
                        double log = list.get(0).getLatLonPoint().getLongitude();
                        // Coordinates are passed as strings in longitude-then-latitude order, for
                        // example 120.1 and 30.2 become "120.1" and "30.2".
                        presenter.saveStoreInfo(storeInfo,log + "",lat + "");
                    } else {
                        ToastUtils.showToast("GPS\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u4fee\u6539\u8be6\u7ec6\u5730\u5740\u540e\u91cd\u8bd5");
                    }
                }else{
                    ToastUtils.showToast("GPS\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u4fee\u6539\u8be6\u7ec6\u5730\u5740\u540e\u91cd\u8bd5");
                }
            }
        });
        // 第一个参数表示地址，第二个参数表示查询城市
        geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, city));
    }
    /**
     * 选择时间
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * DialogFragment builds its dialog in onCreateDialog before onCreateView runs, so
         * getDialog() returns the TimePickerDialog here and the title can be set on it.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            getDialog().setTitle("\u8bbe\u7f6e\u8425\u4e1a\u5f00\u59cb\u65f6\u95f4");
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // Both pickers open at the current device time in 24-hour mode, not at the saved
            // business hours.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, this, hour, minute,
                    true);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The minutes are zero-padded. 9 and 5 give "9:05", which becomes the start half of the
            // business hours.
            String startTime = String.format(Locale.US, "%d:%02d", hourOfDay, minute);
            // The end picker is opened only after a start time is chosen. Cancelling this picker
            // ends the flow without any save.
            DialogFragment timePickerFragment = new TimePickerFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("startTime",startTime);
            // Forwards the same "data" argument so the second picker can write both times into the
            // bean.
            bundle.putParcelable("data", (StoreInfoBean) getArguments().getParcelable("data"));
            timePickerFragment.setArguments(bundle);
            timePickerFragment.show(getFragmentManager(), "timePicker2");
        }
    }

    public static class TimePickerFragment2 extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

        /**
         * Starts empty and is filled from the "startTime" argument when the view is created, which
         * happens before the user can pick a time.
         */
        private String startTime = "";

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            getDialog().setTitle("\u8bbe\u7f6e\u8425\u4e1a\u7ed3\u675f\u65f6\u95f4");
            // Reads the start time that TimePickerFragment formatted and stored under "startTime".
            startTime = getArguments().getString("startTime");
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // Same defaults as the start picker: current hour and minute, 24-hour display.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), TimePickerDialog.THEME_HOLO_LIGHT, this, hour, minute,
                    true);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            //post storeInfoBean to ShopSettingActivity
            StoreInfoBean storeInfoBean = (StoreInfoBean) getArguments().getParcelable("data");
            // The end time is built the same way as the start time, so 18 and 0 give "18:00". The
            // stored start time comes from the arguments of the first picker.
            String endTime = String.format(Locale.US, "%d:%02d", hourOfDay, minute);
            // Both times are written to the bean's service time just before it is posted, for
            // example start "9:05" and end "18:00".
            storeInfoBean.getService_time().setEtime(endTime);
            storeInfoBean.getService_time().setStime(startTime);
            // The tag must stay "storeInfoBean" to reach the activity's getServiceTime subscriber.
            // With no registered subscriber, the choice is not submitted.
            EventBus.getDefault().post(storeInfoBean,"storeInfoBean");
        }
    }
}
