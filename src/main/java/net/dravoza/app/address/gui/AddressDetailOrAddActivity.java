/*
 * Form screen that either creates a delivery address or edits and deletes an existing one,
 * depending on the "manager" extra passed through start. In add mode it asks for the coarse
 * location permission, runs a one-shot AMap fix, and resolves the reported province, city and
 * district to an area code through AddressTasks.loadAreas. In either mode the user can instead
 * pick province, city and district from a local database through a chain of list dialogs. Text and
 * focus callbacks keep the clear icons and the save button in step with the inputs. Saving
 * validates the fields and sends one request at a time through the shared requestTask; its
 * callback posts an EventBus event and closes the screen on code "1000", while back and
 * swipe-to-close first check for unsaved edits.
 */
package net.dravoza.app.address.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.AppLog;
import com.base.ib.gui.TitleBar;
import com.base.app.Prefs;
import com.base.ib.permissions.RXPermissionManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.TrackingData;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.SwitchButton;
import com.base.ib.view.CustomDialog;
import com.base.ib.callback.BaseCallback;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravoza.app.R;
import net.dravoza.app.address.adapter.LocationAddressAdapter;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.bean.AreaInfo;
import net.dravoza.app.address.db.AddressDao;
import net.dravoza.app.address.db.AddressDbCopier;
import net.dravoza.app.address.presenter.AddressTasks;
import net.dravoza.app.address.view.XRelativeLayout;

import org.simple.eventbus.EventBus;

/**
 * Acts as its own text watcher for the name, phone, detail and area fields, focus listener for
 * name and phone, AMap listener for location fixes, and title bar listener for the save button.
 */
@SuppressLint("ResourceAsColor")
public class AddressDetailOrAddActivity extends RxActivity implements TextWatcher, View.OnFocusChangeListener,
        AMapLocationListener, TitleBar.TitleBarClickListener {

    private Context mContext;
    //是否为编辑已有地址
    private boolean manager = false;
    /**
     * Default-address flag sent with add and edit. The switch listener maps checked to 0 and
     * unchecked to 1, and onCreate makes the default row visible only when the flag isn't 1.
     */
    private int select;
    /**
     * Server id of the address being edited, used by the edit and delete requests and as the
     * payload of the events posted when they succeed.
     */
    String id;
    /**
     * Area code sent with add and edit. It comes from the existing address, from the database id
     * of the last entry picked in the area dialogs, or from the town or city field of the location
     * lookup response.
     */
    private String cdcode;
    //收货人姓名,电话,省,市,区,邮编,详细地址,地区文本
    private String name, tel, provinceStr, cityStr, townStr, postcode, addr, areaStr;
    private String pageName = "page_addaddress";
    private TextView areaText;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private TextView locationView;
    private LocationAddressAdapter tipAdapter;
    /**
     * Set by submit and cleared by the add and edit callbacks; while it is true, the save button
     * does not submit again.
     */
    private boolean isRequest = false;
    private ListView tipList;
    /**
     * Tracks whether the user changed the masked phone number shown in edit mode. The flag stays
     * false only while the text contains "****" and equals the masked form of originalTel; any
     * other text sets it.
     */
    TextWatcher telWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String str = telEdit.getText().toString().trim();
            if (str.contains("****") && str.equals(AppUtils.maskPhoneNumber(originalTel))) {
                // 文本未修改
            } else {
                // 文本已修改
                telModifiedFlag = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Once set, it is never reset. submit reads it to choose between the typed phone text and the
     * unmasked originalTel.
     */
    private boolean telModifiedFlag = false;//电话号码是否修改过
    private String contactName;
    private String contactTel = "";
    private ScrollView scrollView;//整个的实现视图,控制滑动等
    private LinearLayout contentLayout;
    //地址数据库访问对象
    private AddressDao areaDataSource;
    //数据库省市区列表,省,市,区
    private ArrayList<AreaInfo> areaList;
    private String[] provinceNames, cityNames, districtNames;
    private AlertDialog.Builder areaDialogBuilder;
    private ProgressBar progressBar;
    //网络请求
    private MyAsyncTask<Void, Void, MapBean> requestTask;
    private BaseCallback addCallback, editCallback, locationCallback;
    //布局
    private ContentLayout stateLayout;
    //获取地址信息
    private AddressInfo addressInfo;
    //编辑前的原始值
    private String originalName = "";
    private String originalTown = "";
    private String originalAddr = "";
    private String originalPostcode = "";
    private String originalProvince = "";
    private String originalCity = "";
    private String originalTel = "";
    private int originalSelect = 0;
    private LinearLayout deleteLayout;
    private TextView selectContactView, defaultLabel;
    private LinearLayout nameLayout;//整个名字布局
    private LinearLayout telLayout;//电话整个布局
    private LinearLayout areaLayout;//地址栏
    private LinearLayout addrLayout;//门牌号
    private LinearLayout postcodeLayout;//邮编
    private RelativeLayout defaultAddrLayout;//默认整个布局
    private EditText nameEdit;//姓名栏
    private EditText telEdit;//电话栏
    private EditText addrEdit;//门牌栏
    private ImageView nameClear;
    private ImageView telClear;
    private ImageView addrClear;
    //输入框焦点状态
    private boolean nameFocused, telFocused, addrFocused;
    /**
     * Last trimmed name and phone text captured by onTextChanged, read by onFocusChange to decide
     * whether a field had content.
     */
    private String nameText, telText;
    private XRelativeLayout rootLayout;
    private boolean keyboardShown;
    //直辖市编号到其市辖区编号的映射
    private HashMap<Integer, Integer> cityCodeMap;
    /**
     * Tells editCallback whether the finished request was a delete or an edit; it stays 0 until
     * one of them starts.
     */
    private int operationType;//1:删除 2:修改
    private SwitchButton defaultSwitch;

    /**
     * Packs the selection flag, the mode and the address into the intent extras read back in
     * onCreate.
     */
    public static void start(Activity activity, int selects, boolean managers, AddressInfo mAddressInfo, int requestCode) {
        Intent intent = new Intent(activity, AddressDetailOrAddActivity.class);
        intent.putExtra("select", selects);
        intent.putExtra("manager", managers);
        intent.putExtra("addrInfo", mAddressInfo);
        // A request code of -1 starts the screen without expecting a result; any other code starts
        // it for a result.
        if (-1 == requestCode) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_detail_activity);
        mContext = this;
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) findViewById(R.id.contentLy);
        AppUtils.disableOverScroll(scrollView);
        Intent intent = getIntent();
        // Without the extra, select is 0, which leaves the default switch checked.
        originalSelect = select = intent.getIntExtra("select", 0);
        manager = intent.getBooleanExtra("manager", false);
        // Edit mode dereferences addressInfo right below, so it must be non-null whenever manager
        // is true.
        addressInfo = (AddressInfo) intent.getSerializableExtra("addrInfo");
        // Must run before either branch, because both branches write into the views that init
        // looks up.
        init();//完成输入框代码的处理
        if (manager) {// 如果是修改地址，则展示与之对应的地址信息
            getTitleBar().setTitleText(R.string.address_edit);
            getTitleBar().setRightButton(mContext.getResources().getString(R.string.save),
                    null,
                    getResources().getColor(R.color.common_grey_33));
            id = addressInfo.getId();
            cdcode = addressInfo.getCdcode();
            name = originalName = addressInfo.getUsername();
            tel = originalTel = addressInfo.getMobile();
            postcode = originalPostcode = addressInfo.getPostcode();
            provinceStr = originalProvince = addressInfo.getProvince();
            // An empty city is filled with the province name, so the equality test below can
            // choose the two-part display "province town".
            if (TextUtils.isEmpty(addressInfo.getCity())) {
                addressInfo.setCity(addressInfo.getProvince());
            }
            cityStr = originalCity = addressInfo.getCity();
            townStr = originalTown = addressInfo.getTown();
            addr = originalAddr = addressInfo.getAddr();
            // Integer.parseInt throws NumberFormatException if the stored select value is not a
            // number.
            select = originalSelect = Integer.parseInt(addressInfo.getSelect());
            if (TextUtils.isEmpty(addressInfo.getCity())) {
                addressInfo.setCity(addressInfo.getProvince());
            }
            nameEdit.setText(name);
            // The field shows the masked number. telWatcher and isFormChanged compare against this
            // masked form, and submit sends originalTel again if the user never touched it.
            telEdit.setText(AppUtils.maskPhoneNumber(tel));
            addrEdit.setText(addr);
            if (provinceStr.equals(cityStr)) {// 直辖市
                areaText.setText(provinceStr + " " + townStr);
            } else {// 非直辖市
                areaText.setText(provinceStr + " " + cityStr + " " + townStr);
            }
            deleteLayout.setVisibility(View.VISIBLE);
            // Keeps the soft keyboard closed when an existing address opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {// 如果是新增地址，直接进入手机定位状态
            // The spinner stays on until a fix result, a lookup callback or stopLocation hides it.
            showLoading(true);
            startLocation();
            getTitleBar().setTitleText(R.string.integral_add_address);
            getTitleBar().setRightButton(mContext.getResources().getString(R.string.save),
                    null,
                    getResources().getColor(R.color.common_grey_cc));
            // addCallback is created only here, which matches addAddress being reached from submit
            // only when manager is false.
            initAddCallback();
        }
        // Both modes need the location callback because the locate button works in both, and both
        // need the edit callback because delete also uses it.
        initLocationCallback();
        initEditCallback();
        boolean isPad = DeviceUtil.getInstance(mContext).isPad();
        // 准备省市区数据库
        AddressDbCopier dbCopier = new AddressDbCopier();
        // The area database is copied into place before AddressDao opens it for the picker
        // dialogs.
        dbCopier.copyDatabase(!isPad);
        // 创建对象
        areaDataSource = new AddressDao(mContext);
        // 是否是默认地址
        if (select == 1) {
            defaultSwitch.setChecked(false);
        } else {
            defaultAddrLayout.setVisibility(View.VISIBLE);
            defaultSwitch.setChecked(true);
        }
        if (defaultSwitch != null && defaultSwitch instanceof Checkable) {
            defaultSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When the address was already the default, any toggle is forced back to
                    // unchecked with a toast, and select keeps its original value.
                    if (originalSelect == 1) {
                        ToastUtils.showLongToast("必须设置一个地址为默认地址");
                        defaultSwitch.setChecked(false);
                    } else {
                        if (isChecked) {//开关开启时的操作
                            select = 0;
                        } else {//开关关闭时的操作
                            select = 1;
                        }
                    }

                }
            });
        }
    }

    /**
     * The progress bar and the locate text take turns: only one of them is visible at a time.
     */
    public void showLoading(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            locationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进入这个Activity进行初始化工作,初始化所有的id完成代码
     */
    private void init() {
        nameLayout = (LinearLayout) findViewById(R.id.deliver_name_ll);
        nameEdit = (EditText) findViewById(R.id.deliver_name_text);
        telLayout = (LinearLayout) findViewById(R.id.deliver_tel_ll);
        telEdit = (EditText) findViewById(R.id.deliver_tel_text);
        areaLayout = (LinearLayout) findViewById(R.id.deliver_area_ll);//地址整个布局
        areaText = (TextView) findViewById(R.id.deliver_area_text);
        addrLayout = (LinearLayout) findViewById(R.id.deliver_addr_ll);//门牌号
        addrEdit = (EditText) findViewById(R.id.deliver_addr_text);
        postcodeLayout = (LinearLayout) findViewById(R.id.deliver_postcode_ll);
        defaultAddrLayout = (RelativeLayout) findViewById(R.id.deliver_default_addr_rl);
        defaultSwitch = (SwitchButton) findViewById(R.id.deliver_default_addr_btn);
        deleteLayout = (LinearLayout) findViewById(R.id.jp_edit_address_delete);
        locationView = (TextView) findViewById(R.id.address_location);
        progressBar = (ProgressBar) findViewById(R.id.jp_address_progressBar);

        nameClear = (ImageView) findViewById(R.id.address_name_clear);//名字清除
        telClear = (ImageView) findViewById(R.id.address_tel_clear);//电话清除
        addrClear = (ImageView) findViewById(R.id.address_addr_clear);//地址清除
        //选择联系人
        selectContactView = (TextView) findViewById(R.id.address_tv_select_malllist);

        defaultLabel = (TextView) findViewById(R.id.jp_deliver_default_label);

        rootLayout = (XRelativeLayout) findViewById(R.id.details_address_main_layout);
        tipList = (ListView) findViewById(R.id.details_address_list);
        //设置监听
        areaText.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        nameEdit.setOnFocusChangeListener(this);
        telEdit.addTextChangedListener(this);
        // The phone field has two watchers: this activity updates the clear icon and save state,
        // and telWatcher records whether the number was edited.
        telEdit.addTextChangedListener(telWatcher);
        telEdit.setOnFocusChangeListener(this);
        addrEdit.addTextChangedListener(this);
        // Watching the area text means a finished area pick or location result also re-evaluates
        // whether save is enabled.
        areaText.addTextChangedListener(this);

        deleteLayout.setOnClickListener(this);
        locationView.setOnClickListener(this);
        nameClear.setOnClickListener(this);
        telClear.setOnClickListener(this);
        addrClear.setOnClickListener(this);
        //选择联系人
        selectContactView.setOnClickListener(this);
        stateLayout = (ContentLayout) findViewById(R.id.content_layout);
        // Needs the views found above, so it runs last.
        initListeners();
    }

    private void initListeners() {
        // Returning true while the tip list is visible consumes the touch, so the form underneath
        // doesn't scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return tipList.isShown();
            }
        });

        // The adapter starts with no data.
        tipAdapter = new LocationAddressAdapter(mContext, null);
        tipList.setAdapter(tipAdapter);

        rootLayout.setOnKeyboardChangeListener(new XRelativeLayout.KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                keyboardShown = true;
            }

            // When the keyboard closes, the tip list is hidden, and if the address field still has
            // focus the form scrolls back to the top.
            @Override
            public void onKeyboardHidden() {
                keyboardShown = false;
                if (tipList.isShown()) {
                    tipList.setVisibility(View.GONE);
                }
                if (addrEdit.isFocused()) {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });

        // Focus on the address field shows its clear icon only if it has text. After a 300 ms
        // delay it then scrolls so the field and the tip list below it are visible; losing focus
        // hides the icon.
        addrEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                addrFocused = hasFocus;
                if (hasFocus) {
                    if (!TextUtils.isEmpty(addrEdit.getText().toString())) {
                        addrClear.setVisibility(View.VISIBLE);
                    }

                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToFocusedInput();
                        }
                    }, 300);
                } else {
                    addrClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 滚动使地址输入框可见,并把提示列表放到其下方
     */
    private void scrollToFocusedInput() {
        int maxHeight = AppUtils.dipToPx(132);
        int minHeight = AppUtils.dipToPx(132);
        int painHeight = AppUtils.dipToPx(44);
        int targetPain = minHeight + addrLayout.getHeight();
        // The scroll range is the content height minus the visible height; when it is under
        // maxHeight, it is rounded down to whole 44 dp rows, and to 0 if no full row fits.
        int left = contentLayout.getHeight() - scrollView.getHeight();
        if (left < maxHeight) {
            int plusPain = left / painHeight;
            if (plusPain > 0) {
                maxHeight = painHeight * plusPain;
            } else {
                maxHeight = 0;
            }
        }
        scrollView.smoothScrollTo(0, maxHeight);

        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) tipList.getLayoutParams();
        int toppx = targetPain - maxHeight;
        // Only the params object is changed here; the margin takes effect on the list's next
        // layout pass.
        llParams.setMargins(0, toppx, 0, 0);
    }

    /**
     * 定位信息
     */
    private void startLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化定位
                locationClient = new AMapLocationClient(AddressDetailOrAddActivity.this.getApplicationContext());
                //初始化定位参数
                locationOption = new AMapLocationClientOption();
                //设置定位模式为Battery_Saving低功耗模式
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                //设置只定位一次
                locationOption.setOnceLocation(true);
                //设置定位请求超时时间，单位是毫秒
                locationOption.setHttpTimeOut(1000);
                // Asking for address data is what fills the province, city, district and address
                // fields read in onLocationChanged.
                locationOption.setNeedAddress(true);
                //给定位客户端对象设置定位参数
                locationClient.setLocationListener(AddressDetailOrAddActivity.this);
                locationClient.setLocationOption(locationOption);
                requestLocationPermission();
            }
        }).start();
    }

    /**
     * Handles the result of the permission request: 1 starts the fix, 2 shows a toast asking for
     * manual selection, and any other value opens a dialog that links to this app's system
     * settings page.
     */
    private void requestLocationPermission() {
        RXPermissionManager.getInstance(mContext).
                requestForPermission(new String[]{"android.permission.ACCESS_COARSE_LOCATION"}).compose(
                RXPermissionManager.getInstance(mContext).defultHandlerNoDialog()).subscribe(new rx.functions.Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer.intValue() == 1) {
                    // The client can be null after onDestroy, so the fix starts only when one
                    // exists.
                    if (locationClient != null)
                        locationClient.startLocation();//启动定位
                } else if (integer.intValue() == 2) {
                    ToastUtils.showShortToast("没有定位权限,定位失败,请手动选择");
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitleVisible(false).setCancelable(true)
                            .setMessageRes(R.string.jp_setting_location_permission_tips).
                            setPositiveButton(R.string.go_to_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    mContext.startActivity(intent);
                                }
                            });
                    CustomDialog customDialog = builder.create();
                    customDialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles delete, area picking, relocating, the three clear icons and the contact picker.
        switch (v.getId()) {//弹窗删除
            case R.id.jp_edit_address_delete:
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setTitleVisible(false).setMessage("确定要删除此地址吗？")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without a network connection the dialog closes with an error
                                // toast and no request is sent.
                                if (AppUtils.isNetworkAvailable() == false) {
                                    dialog.dismiss();
                                    ToastUtils.showToastResource(R.string.network_error);
                                } else {
                                    deleteAddress(id);
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog customDialog = builder.create();
                customDialog.setCanceledOnTouchOutside(true);
                customDialog.show();
                break;
            case R.id.deliver_area_text://选择地址
                // Any running fix is stopped, and its spinner hidden, before manual picking
                // begins.
                stopLocation();
                loadProvinces();
                // The parts are cleared so the dialogs fill them again. Until then onTextChanged
                // keeps save disabled, because it requires a non-empty province and city.
                provinceStr = "";
                cityStr = "";
                townStr = "";
                areaDialogBuilder = new AlertDialog.Builder(this);
                initCityCodeMap();
                showAreaDialog(1);
                break;
            case R.id.address_location:
                // Reuses the existing client; when there is none, because edit mode never built
                // one or onDestroy released it, a new one is built.
                if (locationClient != null) {
                    requestLocationPermission();
                } else {
                    startLocation();//启动定位
                }
                // The spinner shows in both cases; stopLocation or the location result hides it
                // again.
                showLoading(true);
                break;
            case R.id.address_name_clear:
                nameEdit.setText("");
                nameEdit.requestFocus();
                nameClear.setVisibility(View.GONE);
                break;
            case R.id.address_tel_clear:
                telEdit.setText("");
                telEdit.requestFocus();
                telClear.setVisibility(View.GONE);
                break;
            case R.id.address_addr_clear:
                addrEdit.setText("");
                addrEdit.requestFocus();
                addrClear.setVisibility(View.GONE);
                break;
            case R.id.address_tv_select_malllist:
                try {
                    // Opens the system phone-number picker; its result comes back in
                    // onActivityResult under request 200.
                    Intent readlistIntent = new Intent(Intent.ACTION_PICK);
                    readlistIntent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    if (readlistIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(readlistIntent, 200);
                    } else {
                        ToastUtils.showShortToast("打开联系人失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * 提交数据
     */
    private void submit() {
        name = nameEdit.getText().toString().trim();
        tel = telEdit.getText().toString().trim();
        areaStr = areaText.getText().toString().trim();
        addr = addrEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(getString(R.string.deliver_name_toast));
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showShortToast(getString(R.string.deliver_tel_toast));
            return;
        }
        if (tel.length() != 11) {
            ToastUtils.showShortToast(getString(R.string.deliver_correct_format_tel));
            return;
        }
        if (TextUtils.isEmpty(areaStr)) {
            ToastUtils.showShortToast(getString(R.string.deliver_area_toast));
            return;
        }
        if (TextUtils.isEmpty(addr)) {
            ToastUtils.showShortToast(getString(R.string.deliver_addr_toast));
            return;
        }

        // Set before the request starts; only the add or edit callback clears it.
        isRequest = true;
        if (manager) {//修改
            // An untouched field still holds the masked text, so the real number from the loaded
            // address is sent instead.
            if (!telModifiedFlag) {
                tel = originalTel;
            }
            editAddress();
        } else {//添加地址
            addAddress();
        }
    }

    /**
     * 查询第一级:省份
     */
    private void loadProvinces() {
        areaList = (ArrayList<AreaInfo>) areaDataSource.queryProvinces();
        provinceNames = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            provinceNames[i] = areaList.get(i).getName();
        }
    }

    /**
     * 查询第二级:城市
     */
    private void loadCities(int parentId) {
        areaList = (ArrayList<AreaInfo>) areaDataSource.queryChildren(parentId);
        cityNames = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            cityNames[i] = areaList.get(i).getName();
        }
    }

    /**
     * 查询第三级:区/县
     *
     * @param parentId 上级地区编号
     */
    private void loadDistricts(int parentId) {
        areaList = (ArrayList<AreaInfo>) areaDataSource.queryChildren(parentId);
        districtNames = new String[areaList.size()];
        for (int i = 0; i < areaList.size(); i++) {
            districtNames[i] = areaList.get(i).getName();
        }
    }

    /**
     * The same builder is reused for every level with a new title and item list. Each dialog gets
     * its own AreaPickListener holding that level.
     */
    private void showAreaDialog(int level) {//省=1 | 市=2 | 区=3
        DialogInterface.OnClickListener areaListener = new AreaPickListener(level);
        switch (level) {
            case 1://1,省份
                areaDialogBuilder.setTitle("请选择省份");
                areaDialogBuilder.setItems(provinceNames, areaListener);
                break;
            case 2://2,市
                areaDialogBuilder.setTitle("请选择城市");
                areaDialogBuilder.setItems(cityNames, areaListener);
                break;
            case 3://3,区域
                areaDialogBuilder.setTitle("请选择区/县");
                areaDialogBuilder.setItems(districtNames, areaListener);
                break;
        }
        areaDialogBuilder.show();
    }

    /**
     * 初始化cityCodeMap:直辖市编号映射到其市辖区编号
     */
    private void initCityCodeMap() {
        cityCodeMap = new HashMap<Integer, Integer>();
        cityCodeMap.put(110000, 110100);//四个直辖市
        cityCodeMap.put(120000, 120100);
        cityCodeMap.put(310000, 310100);
        cityCodeMap.put(500000, 500100);
    }

    /**
     * Shared by the name, phone, address and area views. Any edit to one of them recomputes all
     * three clear icons and whether the save button is clickable.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        nameText = nameEdit.getText().toString().trim();
        telText = telEdit.getText().toString().trim();
        if (nameFocused && !TextUtils.isEmpty(nameText)) {
            nameClear.setVisibility(View.VISIBLE);
        } else {
            nameClear.setVisibility(View.GONE);
        }
        if (telFocused && !TextUtils.isEmpty(telText)) {
            telClear.setVisibility(View.VISIBLE);
        } else {
            telClear.setVisibility(View.GONE);
        }

        if (addrFocused && !TextUtils.isEmpty(addrEdit.getText().toString())) {
            addrClear.setVisibility(View.VISIBLE);
        } else {
            addrClear.setVisibility(View.GONE);
        }

        // Save is enabled only when name, phone, detail address, area text, provinceStr and
        // cityStr are all non-empty; otherwise it is greyed out.
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) || TextUtils.isEmpty(telEdit.getText()
                .toString()
                .trim())//全部填写后保存按钮才可用
                || TextUtils.isEmpty(addrEdit.getText().toString().trim())
                || TextUtils.isEmpty(areaText.getText().toString().trim())
                || TextUtils.isEmpty(provinceStr) || TextUtils.isEmpty(cityStr)) {
            getTitleBar().setRightClickable(false);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_cc));
        } else {
            getTitleBar().setRightClickable(true);
            getTitleBar().setRightTextColor(getResources().getColor(R.color.common_grey_33));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Advances through the province, city and district dialogs and writes the final area text. A
     * province in cityCodeMap skips its city dialog: the first child becomes the city, the mapped
     * code supplies the districts, and the next dialog lists districts. A city with no districts
     * ends after two levels.
     */
    private class AreaPickListener implements DialogInterface.OnClickListener {

        private int level;
        /**
         * One buffer per listener, so each completed pick writes a fresh text.
         */
        private StringBuffer areaBuilder = new StringBuffer();

        public AreaPickListener(int level) {
            this.level = level;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                switch (level) {
                    case 1:
                        provinceStr = provinceNames[which];
                        break;
                    case 2:
                        cityStr = cityNames[which];
                        break;
                    case 3:
                        townStr = districtNames[which];
                        break;
                }
                // Updated at every level, so the code that is sent belongs to the deepest entry
                // picked.
                cdcode = String.valueOf(areaList.get(which).getId());
                // The test uses the clicked entry before a load replaces areaList. A matching
                // province moves straight into the level-2 handling below.
                if (cityCodeMap.containsKey(areaList.get(which).getId())) {
                    level = level + 1;
                }
                if (level == 1) {
                    // 选择了省,加载城市
                    loadCities(areaList.get(which).getId());
                } else if (level == 2) {
                    // A normal city id goes straight to the district query. A mapped province
                    // first loads its children to take the first name as the city, then switches
                    // to the mapped code for the districts.
                    int id = areaList.get(which).getId();
                    if (cityCodeMap.containsKey(id)) {//直辖市:先取市辖区作为城市
                        loadCities(id);
                        // If the province has no children, this index throws, and the catch below
                        // ends the pick quietly.
                        cityStr = cityNames[0];
                        id = cityCodeMap.get(id);
                    }
                    loadDistricts(id);//加载区县
                }

                if (level < 3) {
                    // If the city has no districts, the area text becomes "province city" and no
                    // third dialog opens.
                    if (level == 2 && districtNames.length == 0) {//地址只有两级
                        areaBuilder.append(provinceStr).append(" ").append(cityStr);
                        areaText.setText(areaBuilder);
                    } else {
                        // For example, picking a province at level 1 loads its cities, and the
                        // level rises to 2 to show the city dialog.
                        level += 1;
                        showAreaDialog(level);
                    }
                } else if (level == 3) {
                    // When the city equals the province, the text is "province town"; otherwise
                    // all three parts are joined with spaces.
                    if (!TextUtils.isEmpty(cityStr) && provinceStr.equals(cityStr)) {
                        areaBuilder.append(provinceStr).append(" ").append(townStr);//直辖市
                        areaText.setText(areaBuilder);
                    } else {
                        areaBuilder.append(provinceStr).append(" ").append(cityStr).append(" ").append(townStr);
                        areaText.setText(areaBuilder);//非直辖市
                    }
                    AppLog.info("jiong", "provinceStr=" + provinceStr + "--cityStr=" + cityStr + "--areaStr="
                    + townStr);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // 非正常响应
            } catch (IndexOutOfBoundsException e) {
            }
        }

    }

    /**
     * 检查信息是否被修改过,有未保存的修改时弹出放弃确认框
     */
    private boolean checkUnsavedChanges() {
        if (manager && isFormChanged()) {
            showGiveUpDialog();
            return true;
        }
        return false;
    }

    /**
     * 检查表格中的值是否被修改
     */
    private boolean isFormChanged() {
        // The phone is compared with the masked original because that is what the field shows. The
        // area text is compared with the original province, city and town joined by spaces and
        // trimmed, and the default flag is compared too.
        return !nameEdit.getText().toString().equals(originalName) ||
                !telEdit.getText().toString().equals(AppUtils.maskPhoneNumber(originalTel)) ||
                !addrEdit.getText().toString().equals(originalAddr) ||
                !areaText.getText().toString().trim()
                        .equals((originalProvince + " " + originalCity + " " + originalTown).trim()) ||
                select != originalSelect;
    }

    /**
     * Confirming closes the screen without saving; cancelling just dismisses the dialog.
     */
    public void showGiveUpDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitleVisible(false).setMessageRes(R.string.giveup_adds)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }

    @Override
    public void onBackPressed() {
        //当执行onBackPressed()时，即触法了back键的点击
        // 拦截了返回键的点击事件的处理
        if (!checkUnsavedChanges()) {
            finish();
        }
    }

    @Override
    public void scrollToFinishActivity() {
        // Swipe-to-close goes through the same unsaved-change check as the back key.
        if (!checkUnsavedChanges()) {
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }

    /**
     * Only the right-hand title text, the save button, is handled: the keyboard is closed, then
     * submit runs unless a request is still pending.
     */
    @Override
    public void onTitleBarItemClick(int viewId) {
        if (R.id.jp_title_right_text == viewId) {//保存
            // 关闭输入法
            InputMethodManager imm = (InputMethodManager) nameLayout.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(nameLayout.getApplicationWindowToken(), 0);
            }

            if (!isRequest) {// 防止请求未返回时重复提交
                submit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops any fix in progress; nothing restarts it on resume, so the user must tap
        // locate again.
        stopLocation();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        TrackingData.getInstance().setData( true,pageName,"");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        TrackingData.getInstance().setData( true,pageName,"");
        ActionStatistics.recordPageDuration( starttime, endtime);
        TrackingData.getInstance().setData( false,pageName,"");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 7 passes the result on to this screen's caller and closes; 200 is the contact
        // picker started in onClick.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 7) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 200) {
                // Reads the display name and number of the picked contact. Any failure, such as an
                // empty cursor or a null number reaching replaceAll, closes the cursor and shows
                // the permission error dialog.
                Cursor cursor_ = null;
                try {
                    //获得所选联系人的Uri
                    Uri uri = data.getData();
                    //查询名字和号码
                    String[] proj = new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                    cursor_ = getContentResolver().query(uri, proj, null, null, null);
                    int nameFieldColumnIndex = cursor_.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    int numberFieldColumnIndex = cursor_.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    cursor_.moveToFirst();
                    // Every row is visited and each one overwrites the values, so the last row's
                    // name and number are kept.
                    do {
                        contactName = cursor_.getString(nameFieldColumnIndex);
                        contactTel= cursor_.getString(numberFieldColumnIndex);
                        contactTel = contactTel.replaceAll(" ", "");
                    } while (cursor_.moveToNext());
                    cursor_.close();

                } catch (Exception e) {
                    if (cursor_ != null) {
                        cursor_.close();
                    }
                    showContactError();
                    return;
                }
                // Spaces are already gone. A leading "+86" is removed (every occurrence of it),
                // then all dashes. Example: "+86 123-4567-8901" becomes "12345678901", which has
                // 11 characters and is accepted.
                if (contactTel.startsWith("+86")) {
                    contactTel = contactTel.replace("+86", "");
                }
                if (contactTel.contains("-")) {
                    contactTel = contactTel.replaceAll("\\-", "");
                }
                // A number that isn't 11 characters after cleanup is rejected with a toast,
                // leaving the form unchanged.
                if (TextUtils.isEmpty(contactTel) || contactTel.length() != 11) {
                    ToastUtils.showShortToast("此联系人手机号码不正确");
                } else {
                    // Filling the fields triggers the text watchers, so the phone counts as
                    // modified and save can become enabled.
                    nameEdit.setText(contactName);//储存联系人名字
                    telEdit.setText(contactTel);//储存联系人手机号码
                }
            }
        }
    }

    /**
     * The spinner is hidden only when a client exists; with no client the loading state is left as
     * it is.
     */
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            showLoading(false);
        }
    }

    /**
     * Shown when the contact query fails; its message points the user to the contacts permission.
     */
    private void showContactError() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("信息获取失败").setMessage("请确认是否开启通讯录访问权限")
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            if (!TextUtils.isEmpty(aMapLocation.getProvince())) {
                Prefs.putString("location_province", aMapLocation.getProvince());
            }
            if (!TextUtils.isEmpty(aMapLocation.getAddress())) {
                Prefs.putString("loaction_address", aMapLocation.getAddress());
            }
            requestAreaCode(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict());
        } else if (aMapLocation != null && aMapLocation.getErrorCode() == 23) {
            showLoading(false);
            ToastUtils.showShortToast("定位超时,请手动选择");
        } else {
            showLoading(false);
            ToastUtils.showShortToast("定位失败,请手动选择");
        }
    }

    /**
     * The names are stored before the request so that locationCallback can display them. If a task
     * is still running, this fix is dropped.
     */
    private void requestAreaCode(String provinceName, String cityName, String districtName) {
        if (MyAsyncTask.isFinish(requestTask)) {
            provinceStr = provinceName;
            cityStr = cityName;
            townStr = districtName;
            requestTask = AddressTasks.loadAreas(provinceName, cityName, districtName, locationCallback);
        }
    }

    /**
     * 初始化 定位成功后的 回调
     */
    private void initLocationCallback() {
        // Hides the spinner, then either reports failure, shows the located area and takes its
        // code, or shows the server message.
        locationCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                showLoading(false);
                if (locationCallback.handleCode()) {
                    ToastUtils.showShortToast("定位失败,请手动选择");
                } else if ("1000".equals(code)) {
                    if (!TextUtils.isEmpty(cityStr)) {
                        // The two-part display is used when the city name equals the province
                        // name, the same rule used in onCreate.
                        if (provinceStr.equals(cityStr)) {
                            areaText.setText(cityStr + " " + townStr);
                        } else {
                            areaText.setText(provinceStr + " " + cityStr + " " + townStr);
                        }
                    } else {
                        areaText.setText(provinceStr + " " + cityStr + " " + townStr);
                    }
                    String town = (String) data.get("town");
                    String city = (String) data.get("city");
                    // The town code from the response wins over the city code; if both are empty,
                    // cdcode keeps its earlier value.
                    if (!TextUtils.isEmpty(town)) {
                        cdcode = town;
                    } else if (!TextUtils.isEmpty(city)) {
                        cdcode = city;
                    }

                } else {
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        ToastUtils.showShortToast(data.getMsg());
                    }
                }
            }
        };
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.deliver_name_text) {
            if (hasFocus) {
                nameFocused = true;
                if (!TextUtils.isEmpty(nameText)) {
                    nameClear.setVisibility(View.VISIBLE);
                }
            } else {
                nameFocused = false;
                nameClear.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.deliver_tel_text) {
            if (hasFocus) {
                telFocused = true;
                if (!TextUtils.isEmpty(telText)) {
                    telEdit.setText("");
                    telClear.setVisibility(View.GONE);
                }
            } else {
                telFocused = false;
                telClear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加地址
     */
    protected void addAddress() {
        if (requestTask == null || MyAsyncTask.Status.FINISHED.equals(requestTask.getStatus())) {
            stateLayout.showViewLayer(View.VISIBLE);
            requestTask = AddressTasks.addAddress(name, tel, cdcode, provinceStr, cityStr, townStr, addr, postcode,
                    select, addCallback);
        }
    }

    /**
     * 编辑地址
     */
    protected void editAddress() {
        if (requestTask == null || MyAsyncTask.Status.FINISHED.equals(requestTask.getStatus())) {
            stateLayout.showViewLayer(View.VISIBLE);
            AppLog.info("jiong", cdcode);
            requestTask = AddressTasks.updateAddress(id, name, tel, cdcode, provinceStr, cityStr, townStr, addr,
                    postcode, select, editCallback);
            operationType = 2;
        }
    }

    /**
     * 删除收货地址
     *
     * @param addressId 要删除的地址id
     */
    protected void deleteAddress(String addressId) {
        if (requestTask == null || MyAsyncTask.Status.FINISHED.equals(requestTask.getStatus())) {
            stateLayout.showViewLayer(View.VISIBLE);
            requestTask = AddressTasks.loadAddressById(addressId, editCallback);
            operationType = 1;
        }
    }

    /**
     * 添加地址,请求回调
     */
    private void initAddCallback() {
        addCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                isRequest = false;
                stateLayout.hideViewLayer(View.VISIBLE);
                if (addCallback.handleCode()) {
                    ToastUtils.showToastResource(R.string.network_error);
                } else if ("1000".equals(code)) {
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        ToastUtils.showShortToast(data.getMsg());
                    } else {
                        ToastUtils.showShortToast("添加地址成功");
                    }
                    // The returned object carries the submitted values and the server's new
                    // address id; the default flag is not set on it.
                    AddressInfo addInfo = new AddressInfo(name, tel, addr);
                    addInfo.setId(String.valueOf(data.get("address_id")));
                    addInfo.setAddr(addr);
                    addInfo.setCdcode(cdcode);
                    addInfo.setCity(cityStr);
                    addInfo.setPostcode(postcode);
                    addInfo.setProvince(provinceStr);
                    addInfo.setTown(townStr);
                    Intent mIntent = new Intent();
                    mIntent.putExtra("AddressInfo", addInfo);
                    // The new id is posted under the "JPDeliverInfo" tag, and the caller receives
                    // result code 9 with the address in the "AddressInfo" extra.
                    EventBus.getDefault().post(data.get("address_id"), "JPDeliverInfo");
                    setResult(9, mIntent);
                    finish();
                } else {
                    // Code "2004" also clears the detail address field. Every failure shows the
                    // server message, or the network error text when there is none.
                    if ("2004".equals(code)) {
                        addrEdit.setText("");
                    }
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        ToastUtils.showShortToast(data.getMsg());
                    } else {
                        ToastUtils.showShortToast(mContext.getString(R.string.network_error));
                    }
                }
            }
        };
    }

    /**
     * 编辑地址,请求回调
     */
    private void initEditCallback() {
        // Serves both edit and delete; operationType picks the success toast and the event tag.
        editCallback = new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                isRequest = false;
                stateLayout.hideViewLayer(View.VISIBLE);
                if (editCallback.handleCode()) {
                    ToastUtils.showToastResource(R.string.network_error);
                } else if ("1000".equals(code)) {
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        ToastUtils.showShortToast(data.getMsg());
                    } else {
                        if (operationType == 1) {
                            ToastUtils.showShortToast("删除成功");
                        } else if (operationType == 2) {
                            ToastUtils.showShortToast("修改地址成功");
                        }
                    }
                    // A delete posts the id under "JPDelDeliverInfo"; an edit, or any other value,
                    // posts it under "JPDeliverInfo".
                    if (operationType == 1) {
                        EventBus.getDefault().post(id, "JPDelDeliverInfo");
                    } else {
                        EventBus.getDefault().post(id, "JPDeliverInfo");
                    }
                    finish();
                } else {
                    // Clearing the detail field on "2004" applies only to edits, not to deletes.
                    if (operationType == 2) {
                        if ("2004".equals(code)) {
                            addrEdit.setText("");
                        }
                    }
                    if (!TextUtils.isEmpty(data.getMsg())) {
                        ToastUtils.showShortToast(data.getMsg());
                    } else {
                        ToastUtils.showShortToast(mContext.getString(R.string.network_error));
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Releases the AMap client and nulls both fields, so a later locate tap would build a new
        // client through startLocation.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
