/*
 * Drives one screen for adding, confirming or editing a bank card, with the mode taken from
 * presenter.getType(): 1 adds, 2 confirms and 3 edits. The activity serves as the BackCardView for
 * BankCardPresenter. The presenter pushes saved card data in through showBackCardInfo and asks for
 * layer changes through setLayer. Text watchers copy the inputs into username, cert_no and cardNo,
 * and each change re-runs updateSubmitState. The bank name comes back from BankListActivtiy
 * through onActivityResult. Province and city come from two chained dialogs fed by the address
 * database.
 */
package net.dravoza.business.cash.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DeviceUtil;
import com.base.ib.view.ContentLayout;

import java.util.ArrayList;

import net.dravoza.app.address.bean.AreaInfo;
import net.dravoza.app.address.db.AddressDao;
import net.dravoza.app.address.db.AddressDbCopier;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;
import net.dravoza.business.R;
import net.dravoza.business.cash.bean.BackCardInfoBean;
import net.dravoza.business.cash.presenter.BankCardPresenter;
import net.dravoza.business.cash.view2.BackCardView;
import net.dravoza.business.common.view.BaseTitle;

/**
 * 银行卡的添加、核对和修改
 * */
public class    BankCardAddConfirmActivity extends RxActivity implements BackCardView {

    private BankCardPresenter presenter;
    private EditText usernameEdit;//姓名
    private EditText certNoEdit;//身份证信息
    private TextView bankNameView;
    private EditText cardNoEdit;
    private TextView locationView;
    private TextView submitButton;

    /**
     * One builder serves both the province dialog and the city dialog, and showPicker swaps its
     * title and items before each show.
     */
    private AlertDialog.Builder pickerBuilder;
    private String[] provinceNames;
    private String[] cityNames;
    /**
     * Holds whichever level was queried last: provinces after loadProvinces, then cities after
     * loadCities, so the index from the open dialog matches it.
     */
    private ArrayList<AreaInfo> areaItems;
    /**
     * pickedProvince holds the choice made in the first dialog, and province is only overwritten
     * with it once a city is chosen.
     */
    private String province, pickedProvince;
    private String city;
    /**
     * Set to the chosen city's AreaInfo id as a string.
     */
    private String cdcode;//地区cdcode

    /**
     * Copies of the form values, and updateSubmitState needs all four to be non-empty.
     */
    private String username;//用户名
    private String cert_no;//身份证号
    private String bankName;//银行卡名称
    private String cardNo;

    private TextView tipsView;
    private LinearLayout tipsLayout;
    private ContentLayout contentLayout;

    private AddressDao addressRepository;

    @Override
    public Activity getData() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard_add);


        presenter = new BankCardPresenter(this,this);
        pickerBuilder = new AlertDialog.Builder(this);

        // The copier gets true when the device flag says the address database has not been copied
        // yet. It runs before AddressDao is built and before any province or city query.
        boolean isCopied = DeviceUtil.getInstance(this).isAddressDbCopied();
        AddressDbCopier copier = new AddressDbCopier();
        copier.copyDatabase(!isCopied);
        addressRepository = new AddressDao(this);

        // initView must run before showStep, which writes to tipsView and tipsLayout.
        initView();
        presenter.start();

        // The title and tips follow the mode the presenter reports once it has started.
        showStep(presenter.getType());
    }
    @Override
    public void showStep(int step) {
        // A step other than 1, 2 or 3 leaves both tip views as they are and sets an empty title.
        String title="";
        if(step == 1){//添加
            tipsView.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            title="添加银行卡";
            // Only the add step asks the presenter for the bank list here.
            presenter.loadBankList(false);
        }else if(step == 2){//核对
            tipsView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            tipsView.setText(R.string.confirm_bank_tips);
            title="核对银行卡信息";
        }else if(step == 3){//编辑
            title="修改银行卡";
            tipsView.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        }

        BaseTitle baseTitle=  (BaseTitle) findViewById(R.id.mJPBaseTitle);
        baseTitle.setCenterText(title);
    }

    private void initView(){
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        // A reload only refetches card info in confirm mode (type 2), and in other modes it does
        // nothing.
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                if(presenter.getType()==2){
                    presenter.loadBackCardInfo();
                }
            }
        });
        // Layer 1 is the starting layer, and setLayer checks for it when switching to layer 0.
        contentLayout.setViewLayer(1);
        usernameEdit = (EditText) findViewById(R.id.bankcard_add_username);
        certNoEdit = (EditText) findViewById(R.id.bankcard_user_id);
        bankNameView = (TextView) findViewById(R.id.bankcard_add_backname);
        cardNoEdit = (EditText) findViewById(R.id.bankcard_add_cardNo);
        locationView = (TextView) findViewById(R.id.bankcard_add_location);
        submitButton = (TextView) findViewById(R.id.bankcard_add_subBtn);
        tipsView = (TextView) findViewById(R.id.bankcard_confirm_tips);
        tipsLayout = (LinearLayout) findViewById(R.id.bankcard_add_tipsLy);
        // The activity handles clicks for these three views, and onClick tells them apart by id.
        submitButton.setOnClickListener(this);
        bankNameView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                username = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        certNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cert_no = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cardNoEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入时每4位数字后自动补一个空格
                if (count == 1 && (s.toString().replaceAll(" ", "").length() % 4 == 0)) {
                    cardNoEdit.setText(s + " ");
                    cardNoEdit.setSelection(cardNoEdit.getText().toString().length());
                }
                // cardNo always holds the digits without spaces, whatever the field shows.
                cardNo = s.toString().replaceAll(" ", "");
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Province and city are not part of this check, so the button can be enabled before a location
     * is chosen.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(bankName) &&
                !TextUtils.isEmpty(cardNo)&&!TextUtils.isEmpty(cert_no)) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void showBackCardInfo(BackCardInfoBean infoBean) {
        // cardNo must be set here before fillCardNoWithSpaces reads it.
        this.bankName = infoBean.getBank_name();
        this.cardNo = infoBean.getCard_no();
        this.province = infoBean.getProvince();
        this.city = infoBean.getCity();
        usernameEdit.setText(infoBean.getName());
        bankNameView.setText(bankName);
        fillCardNoWithSpaces();
        locationView.setText(province+" "+city);
        // In confirm mode the card fields are locked and the button is enabled whatever the inputs
        // hold. Other modes use the usual four-field check.
        if (presenter.getType() == 2) {
            setCardEditable(false);
            submitButton.setEnabled(true);
        } else {
            updateSubmitState();
        }

        if(!TextUtils.isEmpty(infoBean.getName())){
            usernameEdit.setText(infoBean.getName());
            username = infoBean.getName();
        }
        // A stored ID number locks and greys both the ID field and the name field. Without one,
        // both stay focusable and dark.
        if(!TextUtils.isEmpty(infoBean.getCert_no())){
            cert_no = infoBean.getCert_no();
            certNoEdit.setText(infoBean.getCert_no());
            certNoEdit.setFocusable(false);
            usernameEdit.setFocusable(false);
            certNoEdit.setTextColor(getResources().getColor(R.color.common_grey));
            usernameEdit.setTextColor(getResources().getColor(R.color.common_grey));
        }else{
            certNoEdit.setFocusable(true);
            usernameEdit.setFocusable(true);
            certNoEdit.setTextColor(getResources().getColor(R.color.black_des));
            usernameEdit.setTextColor(getResources().getColor(R.color.black_des));
        }
    }
    private void fillCardNoWithSpaces() {
        // Rebuilds the display with a space after every fourth character, so "6222021234" becomes
        // "6222 0212 34". A length that is a multiple of 4 ends with a trailing space, as with
        // typing.
        StringBuffer sf = new StringBuffer();
        for (int i= 0 ; i<cardNo.length(); i++) {
            sf.append(cardNo.charAt(i));
            if((i+1)%4 == 0)
                sf.append(" ");
        }
        cardNoEdit.setText(sf);
    }

    @Override
    public void setCardEditable(boolean isEdit) {
        // Only the bank, card number and location are toggled, because name and ID focus are set
        // in showBackCardInfo.
        bankNameView.setClickable(isEdit);
        cardNoEdit.setFocusable(isEdit);
        locationView.setClickable(isEdit);
    }

    private void loadProvinces(){
        // Replaces areaItems with the provinces so that indexes from the first dialog map onto it.
        areaItems = (ArrayList<AreaInfo>) addressRepository.queryProvinces();
        provinceNames = new String[areaItems.size()];
        for(int i=0;i<areaItems.size();i++){
            provinceNames[i] = areaItems.get(i).getName();
        }
    }
    private void loadCities(int pcd){
        // pcd is the id of the picked province. areaItems then holds that province's children,
        // which the city dialog indexes.
        areaItems = (ArrayList<AreaInfo>) addressRepository.queryChildren(pcd);
        cityNames = new String[areaItems.size()];
        for(int i=0;i<areaItems.size();i++){
            cityNames[i] = areaItems.get(i).getName();
        }
    }
    private void showPicker(int position) {
        // Each dialog gets a new listener, so selectedText starts empty every time.
        PickerClickListener listener = new PickerClickListener(position);
        switch (position) {
            case 1:
                pickerBuilder.setTitle("请选择省份");
                pickerBuilder.setItems(provinceNames, listener);
                break;
            case 2:
                pickerBuilder.setTitle("请选择城市");
                pickerBuilder.setItems(cityNames, listener);
                break;
        }
        pickerBuilder.show();
    }

    @Override
    public void onClick(View v){
            if (R.id.bankcard_add_backname == v.getId()) {
                presenter.openBankList();
            } else if (R.id.bankcard_add_subBtn == v.getId()) {
                AppUtils.hideKeyboard(usernameEdit);
                // Edit mode sends the presenter's card id. Otherwise the card status decides: 1
                // adds the card, 2 opens mobile-code verification and closes this screen, and any
                // other value does nothing.
                if(presenter.getType() == 3){
                    presenter.modifyBankCard(presenter.getId(),username,cardNo,bankName,province,city,cert_no);
                }else{
                    if(presenter.getCardStatus()==1)
                        presenter.addBankCard(username, cardNo, bankName,province,city,cert_no);
                    else if(presenter.getCardStatus()==2){
                        DravozaController.startActivity(VerifyMobileCodeActivity.class.getName());
                        finish();
                    }
                }
            }else if(R.id.bankcard_add_location==v.getId()){
                // Provinces are reloaded on every tap, which resets areaItems before the first
                // dialog opens.
                loadProvinces();
                showPicker(1);
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for the presenter's request code with RESULT_OK is used. The name arrives
        // under "bankName", the key BankListActivtiy sets when a bank row is tapped.
        if (resultCode == RESULT_OK && requestCode == BankCardPresenter.requestCode && data != null) {
            bankName = data.getStringExtra("bankName");
            bankNameView.setText(bankName);
            updateSubmitState();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.hideKeyboard(usernameEdit);
    }
    @Override
    public void setLayer(int layer) {
        // Going to layer 0 from layer 1 uses switchFromLoading, and every other change sets the
        // layer directly.
        if(layer == 0 && contentLayout.getCurrentLayer() == 1)
            contentLayout.switchFromLoading(layer);
        else
            contentLayout.setViewLayer(layer);
    }

    public Activity getActivity() {
        return this;
    }
    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Handles a choice in either dialog. Type 1 records the province and opens the city dialog,
     * and type 2 writes province and city to the form.
     */
    private class PickerClickListener implements DialogInterface.OnClickListener{
        private int pickerType;
        private StringBuffer selectedText = new StringBuffer();
        public PickerClickListener(int type){
            pickerType = type;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try{
                switch (pickerType) {
                    case 1:
                        pickedProvince = provinceNames[which];
                        break;
                    case 2:
                        city = cityNames[which];
                        // The province is committed only together with a city, so closing the city
                        // dialog keeps the earlier province.
                        province = pickedProvince;
                        break;
                }
                // areaItems still holds provinces at this point, so which gives the chosen
                // province's id for loadCities.
                if(pickerType == 1){
                    loadCities(areaItems.get(which).getId());
                    showPicker(2);
                }else if(pickerType==2){
                    selectedText.append(province).append(" ").append(city);
                    // areaItems now holds the cities, so which picks the chosen city's id.
                    cdcode = String.valueOf(areaItems.get(which).getId());
                    locationView.setText(selectedText.toString());
                    updateSubmitState();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
