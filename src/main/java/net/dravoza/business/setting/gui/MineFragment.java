/*
 * The seller profile tab. It shows the store name and mobile number from SellerSession, a settings
 * button, and four rows that open the balance, bank card, customer service and feedback screens.
 * Every resume fetches the seller info again and fills in the balance and card-tip values. The top
 * tips bar shows only when the server returns a tips text, and the store name is read from the
 * session again at that point. Navigation goes through Router by class name.
 */
package net.dravoza.business.setting.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.MapBean;
import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.business.R;
import net.dravoza.business.cash.gui.BankCardActivity;
import net.dravoza.business.cash.gui.SellerMoneyActivity;
import net.dravoza.business.common.Router;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.setting.model.SellerInfoModel;
import net.dravoza.business.setting.model.bean.SellerInfoBean;

import rx.functions.Action1;

public class MineFragment extends RxFragment implements View.OnClickListener {

    private TextView nameView;
    private TextView phoneView;
    private PersonalCenterItem4View moneyRow;
    private PersonalCenterItem4View bankCardRow;
    private PersonalCenterItem4View serviceRow;
    private PersonalCenterItem4View feedbackRow;
    private ImageView settingButton;
    private LinearLayout tipsLayout;
    private TextView tipsText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout_* attributes are ignored.
        // bindViews looks up the views once.
        View view = inflater.inflate(R.layout.mine_tab_fragmet, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every return to the tab, so a store name changed in the session shows again
        // here. The phone number is only set in bindViews.
        super.onResume();
        loadSellerInfo();
        nameView.setText(SellerSession.getInstance(getActivity()).getStoreName());
    }

    private void bindViews(View rootView) {
        nameView = (TextView) rootView.findViewById(R.id.name);
        phoneView = (TextView) rootView.findViewById(R.id.phone);
        tipsLayout = (LinearLayout)rootView.findViewById(R.id.tips);
        tipsText = (TextView)rootView.findViewById(R.id.tips_text);
        // Hidden until loadSellerInfo returns a non-empty top tips text.
        tipsLayout.setVisibility(View.GONE);
        moneyRow = (PersonalCenterItem4View) rootView.findViewById(R.id.row1);
        bankCardRow = (PersonalCenterItem4View) rootView.findViewById(R.id.row2);
        serviceRow = (PersonalCenterItem4View) rootView.findViewById(R.id.row3);
        feedbackRow = (PersonalCenterItem4View) rootView.findViewById(R.id.row4);
        settingButton = (ImageView) rootView.findViewById(R.id.settingButton);
        // The line views of the bank card and feedback rows are hidden.
        bankCardRow.getLine().setVisibility(View.GONE);
        feedbackRow.getLine().setVisibility(View.GONE);
        // Rows start with labels and empty values, and loadSellerInfo later adds the balance and
        // card tips.
        moneyRow.setData("我的余额", "");
        bankCardRow.setData("我的银行卡", "");
        serviceRow.setData("联系客服", "");
        feedbackRow.setData("意见反馈", "");
        nameView.setText(SellerSession.getInstance(getActivity()).getStoreName());
        phoneView.setText(SellerSession.getInstance(getActivity()).getMobile());
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.startActivity("net.dravoza.business.setting.gui.SettingActivity");
            }
        });

        moneyRow.setOnClickListener(this);
        bankCardRow.setOnClickListener(this);
        serviceRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
    }

    /**
     * Dispatches by view id, so each row's id must be one of row1 to row4 in the layout. Any other
     * id does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.row1) {
            Router.startActivity(SellerMoneyActivity.class.getName());
        } else if (view.getId() == R.id.row2) {
            Router.startActivity(BankCardActivity.class.getName());
        } else if (view.getId() == R.id.row3) {
            Router.startActivity("net.dravoza.app.im.gui.IMActivity");
        } else if (view.getId() == R.id.row4) {
            Router.startActivity(FeedbackActivity.class.getName());
        }

    }

    /**
     * Only a "1000" code updates the views; otherwise the rows keep their last values. The data
     * entry is cast to SellerInfoBean, so it must hold that type.
     */
    private void loadSellerInfo() {
        SellerInfoModel.getSellerInfo().compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                if("1000".equals(mapBean.getCode())){
                    SellerInfoBean bean = (SellerInfoBean) mapBean.getOfType("data");
                    moneyRow.setDataWithLink("我的余额", "", bean.getMoney());
                    bankCardRow.setDataWithLink("我的银行卡", "", bean.getCard_tips());
                    // A null or empty tips text hides the bar, so an earlier tip disappears once
                    // the server stops sending one.
                    if(TextUtils.isEmpty(bean.getTop_tips())){
                        tipsLayout.setVisibility(View.GONE);
                    } else{
                        tipsLayout.setVisibility(View.VISIBLE);
                        tipsText.setText(bean.getTop_tips());
                    }
                }
            }
        });
    }
}
