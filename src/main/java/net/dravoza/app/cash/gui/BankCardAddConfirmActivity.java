/*
 * Drives one form used for adding a bank card, confirming its details, or modifying it.
 * BankCardPresenter supplies the mode through getType (1, 2 or 3) and provides the add, update and
 * bank-list actions called here, while this Activity serves as its BankCardView. Text watchers and
 * pickers keep the fields username, certNo, cardNo, bankName, province and city in step with the
 * inputs. The bank name comes back from a bank-list screen through onActivityResult, and the
 * region from two chained dialogs backed by the local address database. Submitting routes to
 * update, add or mobile-code verification depending on the mode and the presenter's verify state.
 */
package net.dravoza.app.cash.gui;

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

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AreaInfo;
import net.dravoza.app.address.db.AddressDao;
import net.dravoza.app.address.db.AddressDbCopier;
import net.dravoza.app.cash.bean.BackCardBean;
import net.dravoza.app.cash.presenter.BankCardPresenter;
import net.dravoza.app.cash.view2.BankCardView;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;

/**
 * 银行卡添加和信息确认Activity  修改银行卡信息
 */
public class BankCardAddConfirmActivity extends RxActivity implements BankCardView {

    private BankCardPresenter cashPresenter;
    private ContentLayout contentLayout;

    private EditText nameInput, certNoInput;
    private TextView bankNameView, locationView;
    private TextView submitButton;
    private TextView tipsView;
    private LinearLayout tipsLayout;
    private EditText cardNoInput;

    private String username, certNo, cardNo;
    private AlertDialog.Builder pickerDialogBuilder;
    private String[] provinceNames, cityNames;
    private AddressDao addressRepository;
    private ArrayList<AreaInfo> areaList;
    private String bankId, bankName, province, city, cityCode, pickedProvince;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankcard_add_activity);
        // The presenter is created before initView because both the reload listener and setStep
        // query it. The dialog builder created next is reused by every picker dialog.
        cashPresenter = new BankCardPresenter(this, this);
        pickerDialogBuilder = new AlertDialog.Builder(this);

        // copyDatabase receives true only when DeviceUtil reports the address database as not yet
        // copied. The AddressDao is opened after that call.
        boolean isDbcopy = DeviceUtil.getInstance(this).isAddressDbCopied();
        new AddressDbCopier().copyDatabase(!isDbcopy);
        addressRepository = new AddressDao(this);

        // Views must be bound before setStep, which touches tipsView and tipsLayout. setStep reads
        // getType only after the presenter's onCreate has run.
        initView();

        //presenter
        cashPresenter.onCreate();

        setStep(cashPresenter.getType());
    }

    @Override
    public RxActivity getData() {
        return getActivity();
    }

    @Override
    public void setStep(int type) {
        // Type 1 is the only mode that loads the bank list here. Type 2 swaps the tips layout for
        // a confirmation text, and type 3 only changes the title. Any other value leaves the title
        // and tips as they are.
        if (type == 1) {
            getTitleBar().setTitle("添加银行卡");
            tipsView.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
            cashPresenter.loadBankList(false);
        } else if (type == 2) {
            getTitleBar().setTitle("核对银行卡信息");
            tipsView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);
            tipsView.setText(R.string.confirm_bank_tips);
        } else if (type == 3) {
            getTitleBar().setTitle("修改银行卡");
            tipsView.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showIdentity(String defaultUserName, String userCardNo) {
        // A known ID number locks both identity fields, making them grey and unfocusable, while a
        // missing one makes both editable. The name is filled only when non-empty, so a blank name
        // keeps whatever was already typed.
        if (!TextUtils.isEmpty(defaultUserName)) {
            nameInput.setText(defaultUserName);
            username = defaultUserName;
        }

        if (!TextUtils.isEmpty(userCardNo)) {
            certNo = userCardNo;
            certNoInput.setText(userCardNo);

            // 不可设置
            certNoInput.setFocusable(false);
            nameInput.setFocusable(false);

            certNoInput.setTextColor(getResources().getColor(R.color.common_grey));
            nameInput.setTextColor(getResources().getColor(R.color.common_grey));
        } else {
            certNoInput.setFocusable(true);
            nameInput.setFocusable(true);

            certNoInput.setTextColor(getResources().getColor(R.color.black_des));
            nameInput.setTextColor(getResources().getColor(R.color.black_des));
        }
    }

    private void initView() {
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(new ContentLayout.ContentLayoutListener() {
            @Override
            public void onReload() {
                // Reload only re-requests the card in confirm mode (type 2). In the other modes
                // this listener does nothing.
                if (cashPresenter.getType() == 2) {
                    cashPresenter.loadBankInfo();
                }
            }
        });

        nameInput = (EditText) findViewById(R.id.bankcard_add_username);
        certNoInput = (EditText) findViewById(R.id.bankcard_user_id);

        bankNameView = (TextView) findViewById(R.id.bankcard_add_backname);
        cardNoInput = (EditText) findViewById(R.id.bankcard_add_cardNo);
        locationView = (TextView) findViewById(R.id.bankcard_add_location);

        submitButton = (TextView) findViewById(R.id.bankcard_add_subBtn);
        tipsView = (TextView) findViewById(R.id.bankcard_confirm_tips);
        tipsLayout = (LinearLayout) findViewById(R.id.bankcard_add_tipsLy);

        // The Activity handles these clicks itself in onClick, dispatching on the view id.
        submitButton.setOnClickListener(this);
        bankNameView.setOnClickListener(this);
        locationView.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit copies the text into the matching field before re-checking the submit
                // button. Submission sends these fields, not the EditText contents.
                username = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        certNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                certNo = s.toString();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cardNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is 1 only for a single typed character, so spaces are added while typing
                // but not on delete or paste. Typing a fourth digit after "123" gives four digits,
                // so "1234 " is set and the cursor moves to its end. That setText re-enters this
                // watcher with the whole text as count, so no further space is added.
                if (count == 1) {
                    int length = s.toString().replaceAll(" ", "").length();
                    if (length % 4 == 0) {
                        // insert a space after every group of four digits
                        cardNoInput.setText(s + " ");
                        cardNoInput.setSelection(cardNoInput.getText().toString().length());
                    }
                }
                // cardNo holds the digits with every space removed, so "1234 5678" is stored as
                // "12345678".
                cardNo = s.toString().replaceAll(" ", "");
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only name, bank name, card number and ID number are checked here; province and city do not
     * affect whether the button is enabled.
     */
    private void updateSubmitState() {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(bankName)
                && !TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(certNo)) {

            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void showBankCard(BackCardBean bankCardBean) {
        // The card is copied into the fields first so that formatCardNo and updateSubmitState see
        // it. Setting nameInput's text also fires its watcher, which sets username.
        bankId = bankCardBean.getId();
        bankName = bankCardBean.getBank_name();
        cardNo = bankCardBean.getCard_no();
        province = bankCardBean.getProvince();
        city = bankCardBean.getCity();

        nameInput.setText(bankCardBean.getName());
        bankNameView.setText(bankName);
        formatCardNo();
        locationView.setText(province + " " + city);

        // In confirm mode the card-detail controls are locked, but the submit button is enabled
        // whether or not every field is filled.
        if (cashPresenter.getType() == 2) {
            setSubmitEnabled(false);
            submitButton.setEnabled(true);
        } else {
            updateSubmitState();
        }
    }

    /**
     * Appends a space after every fourth character, so "12345678" becomes "1234 5678 " with a
     * trailing space. cardNo must be non-null. The setText fires the card watcher, which stores
     * the digits back without spaces.
     */
    private void formatCardNo() {
        StringBuffer cardNoBuffer = new StringBuffer();
        for (int index = 0; index < cardNo.length(); index++) {
            cardNoBuffer.append(cardNo.charAt(index));
            if ((index + 1) % 4 == 0) {
                cardNoBuffer.append(" ");
            }
        }
        cardNoInput.setText(cardNoBuffer);
    }

    /**
     * Only toggles whether the bank name, card number and location controls can be changed; the
     * submit button's state is left alone.
     */
    @Override
    public void setSubmitEnabled(boolean enabled) {
        bankNameView.setClickable(enabled);
        cardNoInput.setFocusable(enabled);
        locationView.setClickable(enabled);
    }

    //region 选择地址
    private void loadProvinces() {
        // areaList is shared by both loaders, so after loadCities it holds cities and the province
        // entries are gone. The picker listener indexes it by the clicked position.
        areaList = (ArrayList<AreaInfo>) addressRepository.queryProvinces();
        provinceNames = new String[areaList.size()];
        for (int index = 0; index < areaList.size(); index++) {
            provinceNames[index] = areaList.get(index).getName();
        }
    }

    private void loadCities(int id) {
        areaList = (ArrayList<AreaInfo>) addressRepository.queryChildren(id);
        cityNames = new String[areaList.size()];
        for (int index = 0; index < areaList.size(); index++) {
            cityNames[index] = areaList.get(index).getName();
        }
    }

    /**
     * The same builder is retitled and given new items at each stage, with a fresh
     * RegionPickListener each time, so its regionText starts empty. provinceNames or cityNames
     * must be loaded before the matching stage is shown.
     */
    private void showPickerDialog(int stage) {
        RegionPickListener listener = new RegionPickListener(stage);
        switch (stage) {
            case 1:
                pickerDialogBuilder.setTitle("请选择省份");
                pickerDialogBuilder.setItems(provinceNames, listener);
                break;
            case 2:
                pickerDialogBuilder.setTitle("请选择城市");
                pickerDialogBuilder.setItems(cityNames, listener);
                break;
        }
        pickerDialogBuilder.show();
    }

    private class RegionPickListener implements DialogInterface.OnClickListener {
        private StringBuffer regionText = new StringBuffer();
        private int stage;

        public RegionPickListener(int stage) {
            this.stage = stage;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                switch (stage) {
                    case 1:
                        // At this stage the choice is only held in pickedProvince. province itself
                        // changes only once a city is picked, so leaving the city dialog without a
                        // choice keeps the earlier region.
                        pickedProvince = provinceNames[which];
                        break;
                    case 2:
                        city = cityNames[which];
                        province = pickedProvince;
                        break;
                }

                if (stage == 1) {
                    // areaList still holds provinces here, so which selects the province whose id
                    // loads its cities into areaList before the city dialog opens.
                    loadCities(areaList.get(which).getId());
                    showPickerDialog(2);
                } else if (stage == 2) {

                    regionText.append(province).append(" ").append(city);
                    // By now areaList holds the cities, so the same index gives the chosen city's
                    // id.
                    cityCode = String.valueOf(areaList.get(which).getId());
                    locationView.setText(regionText.toString());
                    updateSubmitState();
                }
            } catch (Exception e) {
                // Exceptions are only printed, so a failed pick keeps whatever fields were already
                // assigned.
                e.printStackTrace();
            }
        }
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Submit is routed by mode first: type 3 updates the existing card identified by bankId.
        // Otherwise, verify state 1 adds a new card, and verify state 2 opens mobile-code
        // verification and closes this screen. Any other verify state does nothing.
        if (net.dravoza.app.R.id.bankcard_add_backname == v.getId()) {
            cashPresenter.showBankList();
        } else if (net.dravoza.app.R.id.bankcard_add_subBtn == v.getId()) {
            AppUtils.hideKeyboard(nameInput);
            if (cashPresenter.getType() == 3) {
                cashPresenter.updateBankCard(bankId, username, cardNo, bankName,
                        province, city, certNo);
            } else if (cashPresenter.getVerifyState() == 1) {//添加银行卡
                cashPresenter.addBankCard(username, cardNo, bankName,
                        province, city, certNo);
            } else if (cashPresenter.getVerifyState() == 2) {//输入手机验证码
                DravozaController.startActivity(VerifyMobileCodeActivity.class.getName());
                finish();
            }
        } else if (net.dravoza.app.R.id.bankcard_add_location == v.getId()) {
            // Provinces are re-queried on every tap because areaList may still hold cities from a
            // previous pick.
            loadProvinces();
            showPickerDialog(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the bank-list request code that carries data is accepted. The
        // chosen name arrives in the "bankName" extra and may complete the required fields.
        if (resultCode == RESULT_OK && requestCode == BankCardPresenter.bankListRequestCode && data != null) {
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
        // The keyboard is hidden again on destroy, using nameInput's window.
        AppUtils.hideKeyboard(nameInput);
    }

    @Override
    public void setLayer(int layerType) {
        // Asking for layer 0 while layer 1 is showing overlays layer 0 rather than replacing it.
        // Every other request switches layers directly.
        if (layerType == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.overlayViewLayer(layerType);
        } else {
            contentLayout.setViewLayer(layerType);
        }
    }

    /**
     * Returns this Activity, which is the instance getData hands out through BankCardView.
     */
    public RxActivity getActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }


}
