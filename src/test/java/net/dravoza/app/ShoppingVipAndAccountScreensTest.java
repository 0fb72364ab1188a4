/*
 * Opens many VIP, cash, personal-centre and IM screens in a single test, recording each failure
 * instead of stopping at the first one, so one run reports every broken screen. Screens are
 * reached in three ways: jump links passed to driver.launch, intents built directly or with
 * DravozaController.createIntent, and the screens' own static starters. The opened helper checks
 * that the top activity has the expected class and finds a given view id of its layout. The order
 * of steps matters: the withdrawals and bank-card screens it opens are then used to start the
 * success and bank-list screens. A signed-in shopper and a saved seller session are set up first.
 */
package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;

import net.dravoza.app.cash.gui.BankCardActivity;
import net.dravoza.app.cash.gui.BankCardAddConfirmActivity;
import net.dravoza.app.cash.gui.BankListActivtiy;
import net.dravoza.app.cash.gui.WithdrawalsActivity;
import net.dravoza.app.cash.gui.WithdrawalsInfoActivity;
import net.dravoza.app.cash.gui.WithdrawalsListActivity;
import net.dravoza.app.cash.gui.WithdrawalsSuccessActivity;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.im.gui.IMOrderListActivity;
import net.dravoza.app.personalcenter.gui.ContactServiceActivity;
import net.dravoza.app.personalcenter.gui.FeedbackActivity;
import net.dravoza.app.personalcenter.gui.ModifyMobileActivity;
import net.dravoza.app.personalcenter.gui.PersonalCenterFragment;
import net.dravoza.app.personalcenter.gui.ModifyMobileSuccessActivity;
import net.dravoza.app.personalcenter.gui.NewUserCouponDialogActivity;
import net.dravoza.app.personalcenter.gui.SettingActivity;
import net.dravoza.app.personalcenter.gui.SettingNickNameActivity;
import net.dravoza.app.personalcenter.gui.UserInfoSettingActivity;
import net.dravoza.app.personalcenter.gui.UserReferenceActivity;
import net.dravoza.app.personalcenter.gui.VIPAuthenticationActivity;
import net.dravoza.app.personalcenter.gui.VerifyWXActivity;
import net.dravoza.app.personalcenter.gui.WeiXinCardActivity;
import net.dravoza.app.personalcenter.presenter.ModifyMobilePresenter;
import net.dravoza.app.personalcenter.presenter.UserLoginCouponManager;
import net.dravoza.app.vip.gui.FansDetailActivity;
import net.dravoza.app.vip.gui.FansListActivity;
import net.dravoza.app.vip.gui.GetInviterActivity;
import net.dravoza.app.vip.gui.IncomeActivity;
import net.dravoza.app.vip.gui.IncomeDetailActivity;
import net.dravoza.app.vip.gui.OpenVipFansActivity;
import net.dravoza.app.vip.gui.RefereeInputDialogActivity;
import net.dravoza.app.vip.gui.ShareOrderSearchActivity;
import net.dravoza.app.vip.gui.ShopperVipFansListActivity;
import net.dravoza.app.vip.gui.VipDialogActivity;
import net.dravoza.app.vip.model.bean.FansListBean;
import net.dravoza.app.vip.model.bean.VipNoticeBean;
import net.dravoza.app.vipTap.gui.CreditedActivity;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.gui.FansIncreaseActivity;
import net.dravoza.app.vipTap.gui.InviterRecordListActivity;
import net.dravoza.app.vipTap.gui.MemberServerActivity;
import net.dravoza.app.vipTap.gui.NewVIPFansActivity;
import net.dravoza.app.vipTap.gui.QrCodeActivity;
import net.dravoza.app.vipTap.gui.ShareIncomeListActivity;
import net.dravoza.app.vipTap.gui.ShareOrderListActivity;
import net.dravoza.app.vipTap.gui.VipAuthAgreementActivity;
import net.dravoza.app.vipTap.gui.VipFragment;
import net.dravoza.app.vipTap.gui.VipIdentityAuthActivity;
import net.dravoza.app.vipTap.gui.VipIncomeOrderActivity;
import net.dravoza.app.vipTap.gui.VipSignSuccessActivity;
import net.dravoza.app.vipTap.model.bean.CreditedBean;
import net.dravoza.app.vip_1700.gui.FansOrderDetailActivity;
import net.dravoza.app.vip_1700.gui.NewFansDetailActivity;
import net.dravoza.app.vip_1700.gui.NewVipIncomeOrderActivity;
import net.dravoza.business.AppDriver;
import net.dravoza.business.cash.bean.BankListBean;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.login.session.SellerSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Each VIP, cash, personal-centre and IM screen opens the way the program starts it, with its layout. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingVipAndAccountScreensTest {

    @Test
    public void eachScreenOpensWithItsLayout() throws Exception {
        AppDriver driver = new AppDriver();
        Application app = RuntimeEnvironment.getApplication();
        driver.signInShopper();
        // Saves seller ids and a sign so that screens reading SellerSession find a seller when
        // they open.
        SellerInfo seller = new SellerInfo();
        seller.seller_id = "1001";
        seller.store_id = "2001";
        seller.sign = "sign";
        SellerSession.getInstance(app).saveSellerInfo(seller);

        // Links of DravozaController (the seller Router for the IM chat), with the content keys the screens read.
        Object[][] links = {
                {"dravoza://jump?type=12", IncomeActivity.class, R.id.total_money},
                {"dravoza://jump?type=13&content={\"detail_type\":\"1\"}", IncomeDetailActivity.class, R.id.tab1},
                {"dravoza://jump?type=14&content={\"is_vip\":\"1\"}", FansListActivity.class, R.id.total},
                {"dravoza://jump?type=17", WeiXinCardActivity.class, R.id.weixin_card_btn},
                {"dravoza://jump?type=19", ShopperVipFansListActivity.class, R.id.viewPager},
                {"dravoza://jump?type=20&content={\"si_id\":\"1\"}", GetInviterActivity.class, R.id.phoneEditText},
                {"dravoza://jump?type=27", ContactServiceActivity.class, R.id.contact_service_num},
                {"dravoza://jump?type=29&content={\"title\":\"尊享权益\",\"show_type\":\"1\"}", CreditedActivity.class, R.id.mRecyclerView},
                {"dravoza://jump?type=31&content={\"show_type\":\"1\"}", MemberServerActivity.class, R.id.save},
                {"dravoza://jump?type=32", QrCodeActivity.class, R.id.image},
                {"dravoza://jump?type=33&content={\"cash_no\":\"C1\"}", WithdrawalsInfoActivity.class, R.id.withdrawals_info_flow},
                {"dravoza://jump?type=34", NewVIPFansActivity.class, R.id.fansCountInfo},
                {"dravoza://jump?type=35", ShareIncomeListActivity.class, R.id.mPullToRefreshLayout},
                {"dravoza://jump?type=36", InviterRecordListActivity.class, R.id.inviter_label_count},
                {"dravoza://jump?type=37&content={\"title\":\"收益\"}", NewVipIncomeOrderActivity.class, R.id.mJPBaseTitle},
                {"dravoza://jump?type=38", VipIdentityAuthActivity.class, R.id.indentify_submit},
                {"dravoza://jump?type=40&content={\"order_no\":\"O1\"}", FansOrderDetailActivity.class, R.id.order_states_text},
                {"dravoza://jump?type=42", WithdrawalsListActivity.class, R.id.mTabLayout},
                {"dravoza://jump?type=47", FeedbackActivity.class, R.id.feedback_edit},
                {"dravoza://jump?type=49&content={\"title\":\"接单明细\",\"show_type\":\"1\"}", ShareOrderListActivity.class, R.id.share_order_money},
                {"business://jump?type=51", IMActivity.class, R.id.input_module},
        };
        // Each row holds the link, the expected class and a view id of that screen's layout; the
        // link row is captured fresh in each pass, so the lambda sees its own row.
        for (Object[] link : links) {
            opened((Class<?>) link[1], (Integer) link[2], () -> driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse((String) link[0]))));
        }

        // Intents the callers build (by class name through DravozaController, or with the extras they give).
        FansListBean.FansDataBean fan = new FansListBean.FansDataBean();
        Object[][] intents = {
                {new Intent(app, FansDetailActivity.class).putExtra("data", fan), R.id.weixinCard},
                {new Intent(app, OpenVipFansActivity.class).putExtra("data", fan), R.id.openVip},
                {new Intent(app, ShareOrderSearchActivity.class), R.id.searchEditText},
                {new Intent(app, FansIncreaseActivity.class), R.id.mainLayout},
                {new Intent(app, SettingActivity.class), R.id.row0},
                {new Intent(app, SettingNickNameActivity.class), R.id.modify_username},
                {DravozaController.createIntent(RefereeInputDialogActivity.class.getName()), R.id.mobile_input},
                {DravozaController.createIntent(VipAuthAgreementActivity.class.getName()), R.id.agreement_agree},
                {DravozaController.createIntent(VipSignSuccessActivity.class.getName()), R.id.vipsign_tv_gohome},
                {DravozaController.createIntent(BankCardActivity.class.getName()), R.id.bankcard_bankId},
                {DravozaController.createIntent(VIPAuthenticationActivity.class.getName()), R.id.cert_no},
                {DravozaController.createIntent(VerifyWXActivity.class.getName()), R.id.verify_submit},
                {DravozaController.createIntent(ModifyMobileSuccessActivity.class.getName()), R.id.success_ok},
                // Nothing in the program starts these two; opened plainly.
                {new Intent(app, VipIncomeOrderActivity.class).putExtra("title", "收益"), R.id.mCreditedHeaderView},
                {new Intent(app, UserInfoSettingActivity.class), R.id.row1},
                {new Intent(app, IMOrderListActivity.class), R.id.my_order_only},
        };
        for (Object[] intent : intents) {
            // The expected class is taken from the intent's component, so it follows whatever
            // createIntent resolved; a missing component or class throws here, outside opened, and
            // fails the whole test.
            opened(Class.forName(((Intent) intent[0]).getComponent().getClassName()), (Integer) intent[1], () -> driver.launch((Intent) intent[0]));
        }

        // Screens opened by the program's own starters.
        opened(NewFansDetailActivity.class, R.id.mTabLayout, () -> {
            // The static starter needs no context argument, so the top activity is taken from what
            // driver.settle returns.
            NewFansDetailActivity.launch(fan);
            return driver.settle();
        });
        opened(CreditedDetailActivity.class, R.id.created_detail_time, () -> {
            // The screen reads the remark, the money and an income_info holding three empty status
            // entries.
            CreditedDetailActivity.start(JSON.parseObject("{\"remark\":\"订单收益\",\"money\":\"12.50\",\"income_info\":{\"title\":\"待入账\",\"status_map\":[{},{},{}]}}", CreditedBean.ListBean.class));
            return driver.settle();
        });
        opened(UserReferenceActivity.class, R.id.user_reference_submit, () -> {
            UserReferenceActivity.launch(0);
            return driver.settle();
        });
        opened(ModifyMobileActivity.class, R.id.modify_input_mobile, () -> {
            ModifyMobilePresenter.openModifyMobile("openid");
            return driver.settle();
        });
        opened(NewUserCouponDialogActivity.class, R.id.coupon_get_btn, () -> {
            // A coupon flag of 1 and an amount are set before showCouponDialog opens the coupon
            // screen.
            UserLoginCouponManager.getInstance().setHas_coupon(1);
            UserLoginCouponManager.getInstance().setCoupon_money("10");
            UserLoginCouponManager.getInstance().showCouponDialog();
            return driver.settle();
        });
        // Kept as the starting activity for the success screen; opened returns null on failure,
        // and the next step then runs with a null activity.
        Activity withdrawals = opened(WithdrawalsActivity.class, R.id.withdrawals_submit_btn, () -> driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("dravoza://jump?type=16"))));
        opened(WithdrawalsSuccessActivity.class, R.id.withdrawals_success_toinfo, () -> {
            WithdrawalsSuccessActivity.start(withdrawals, "C1");
            return driver.settle();
        });
        // Kept so the bank-list screen can be started from the add-card confirmation screen.
        Activity bankCard = opened(BankCardAddConfirmActivity.class, R.id.bankcard_add_cardNo, () -> driver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("dravoza://jump?type=41"))));
        opened(BankListActivtiy.class, R.id.back_list_view, () -> {
            ArrayList<BankListBean> banks = new ArrayList<>();
            BankListBean bank = new BankListBean();
            bank.title = "中国银行";
            bank.type = "2";
            banks.add(bank);
            BankListActivtiy.start(bankCard, banks, 1);
            return driver.settle();
        });
        // Its content is checked only through android.R.id.content, because the buttons are in a
        // dialog that is looked up through ShadowDialog.
        opened(VipDialogActivity.class, android.R.id.content, () -> {
            VipNoticeBean notice = new VipNoticeBean();
            notice.getOpen_vip().setContent("开通会员");
            VipDialogActivity.start(notice);
            Activity top = driver.settle();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonsLayout));
            return top;
        });
        // The VIP and personal-centre tabs, which the shopping MainActivity hosts once the start config has loaded.
        Fragment[] tabs = {new VipFragment(), new PersonalCenterFragment()};
        int[] tabViews = {R.id.mPullToRefreshLayout, R.id.mUserInfoLayout};
        for (int i = 0; i < tabs.length; i++) {
            // The loop index changes from one pass to the next, so the lambda captures copies of
            // the fragment and the id.
            Fragment tab = tabs[i];
            int id = tabViews[i];
            opened(FragmentActivity.class, android.R.id.content, () -> {
                FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
                driver.settle();
                assertNotNull(tab.getClass().getSimpleName(), tab.getView().findViewById(id));
                return host;
            });
        }
        // Lists every recorded failure in the message, each prefixed with its screen's name.
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * Filled by opened; it is set up when the instance is built, before the test method runs, even
     * though it is declared after it.
     */
    private final List<String> failures = new ArrayList<>();

    /** Opens a screen; it must be on top (not finished by an error) and show a view of its layout. */
    private Activity opened(Class<?> screen, int id, Callable<Activity> open) {
        try {
            Activity top = open.call();
            // Comparing names shows both classes in the message; a null top fails this check
            // before findViewById is reached.
            assertEquals(screen.getName(), top == null ? null : top.getClass().getName());
            assertNotNull("no view of its layout", top.findViewById(id));
            return top;
        } catch (Throwable e) {
            // Catches Throwable, so failed assertions and errors raised while opening are both
            // recorded, and the loop carries on.
            failures.add(screen.getSimpleName() + ": " + e);
            return null;
        }
    }
}
