/*
 * Opens each seller screen through the entry points the program itself uses and checks that it
 * lands on the expected activity with a marker view present. Those entry points are Router jump
 * URIs, Router or controller starts by class name, presenters' and activities' static starters,
 * explicit intents and button clicks. A seller is saved to the session first. open runs a start
 * action and passes the settled top activity to shows. fragmentShows counts matching fragments
 * through count, which walks the support fragment tree including child managers. Screens open one
 * after another on one driver, so later steps reuse activities returned earlier as launch
 * contexts.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.business.addGoods.gui.AddGoodsSelelctActivity;
import net.dravoza.business.addGoods.gui.ChoiceClassifyActivity;
import net.dravoza.business.addGoods.gui.EditGoodsActivity;
import net.dravoza.business.addGoods.gui.PublishGoodsSuccessActivity;
import net.dravoza.business.addGoods.gui.UploadGoodsFileActivity;
import net.dravoza.business.addGoods.presenter.EditGoodsPresenter;
import net.dravoza.business.cash.gui.BankCardActivity;
import net.dravoza.business.cash.gui.BankCardAddConfirmActivity;
import net.dravoza.business.cash.gui.BankListActivtiy;
import net.dravoza.business.cash.gui.SellerMoneyActivity;
import net.dravoza.business.cash.gui.WithdrawalsActivity;
import net.dravoza.business.cash.gui.WithdrawalsInfoActivity;
import net.dravoza.business.cash.gui.WithdrawalsListActivity;
import net.dravoza.business.cash.gui.WithdrawalsListFragment;
import net.dravoza.business.cash.gui.WithdrawalsSuccessActivity;
import net.dravoza.business.cash.presenter.BankCardPresenter;
import net.dravoza.business.category.gui.GoodsCategoryFragment;
import net.dravoza.business.common.Router;
import net.dravoza.business.customer.gui.CustomerInfoActivity;
import net.dravoza.business.customer.gui.CustomerListActivity;
import net.dravoza.business.customer.gui.CustomerOrderListActivity;
import net.dravoza.business.goodsManager.gui.GoodsManagerActivity;
import net.dravoza.business.goodsManager.gui.GoodsManagerCatrgoryActivity;
import net.dravoza.business.goodsManager.gui.GoodsManagerFragment;
import net.dravoza.business.goodsManager.gui.GoodsManagerMainFragment;
import net.dravoza.business.income.gui.AllIncomeActivity;
import net.dravoza.business.integral.gui.IntegralTabFragment;
import net.dravoza.business.integral.gui.MainIntegralActivity;
import net.dravoza.business.login.gui.MobileLoginActivity;
import net.dravoza.business.login.gui.PasswordLoginActivity;
import net.dravoza.business.login.gui.RegistActivity;
import net.dravoza.business.login.gui.ResetPasswordActivity;
import net.dravoza.business.login.model.bean.SellerInfo;
import net.dravoza.business.login.session.SellerSession;
import net.dravoza.business.mainTab.gui.MainActivity;
import net.dravoza.business.mainTab.gui.MainTabFragment;
import net.dravoza.business.message.gui.MessageListFragment;
import net.dravoza.business.order.gui.StoreOrderActivity;
import net.dravoza.business.order.gui.StoreOrderDetailActivity;
import net.dravoza.business.order.gui.StoreOrderFragment;
import net.dravoza.business.order.gui.StoreOrderListFragment;
import net.dravoza.business.order.presenter.OrderDetailPresenter;
import net.dravoza.business.setting.gui.FeedbackActivity;
import net.dravoza.business.setting.gui.MineFragment;
import net.dravoza.business.setting.gui.ModifyPasswordActivity;
import net.dravoza.business.setting.gui.SettingActivity;
import net.dravoza.business.shop.gui.ShopIndexActivity;
import net.dravoza.business.shop.gui.ShopQrcodeActivity;
import net.dravoza.business.shop.gui.ShopSettingActivity;
import net.dravoza.business.shop.presenter.QrcodePresenter;
import net.dravoza.business.start.gui.WelcomeGuideActivity;
import net.dravoza.business.typeOrder.gui.TypeOrderActivity;

/** Every seller screen opens, the way the program starts it, with its layout and its fragments. */
@RunWith(RobolectricTestRunner.class)
public class SellerScreensTest {
    /**
     * One driver serves the whole test method, so every open call adds to the same running
     * program.
     */
    private final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everySellerScreenOpensWithItsLayout() throws Exception {
        // The seller is saved before launch so the launcher is expected to reach MainActivity
        // rather than a login screen; seller_id and m_sellerid both get "1001".
        SellerInfo seller = new SellerInfo();
        seller.seller_id = seller.m_sellerid = "1001";
        seller.sign = "sign-1001";
        seller.store_id = "2001";
        seller.mobile = "13800138000";
        SellerSession.getInstance(app).saveSellerInfo(seller);

        MainActivity main = (MainActivity) shows(driver.launch(AppDriver.launcher()), MainActivity.class, R.id.mBottomTabView);
        Class<?>[] tabs = {MainTabFragment.class, MessageListFragment.class, MineFragment.class};
        int[] tabViews = {R.id.shopName, R.id.content_layout, R.id.settingButton};
        // Visits tab 2, then 1, then 0, pairing tabs[tab] with tabViews[tab], so both arrays must
        // stay in the index order onTabSelected takes.
        for (int tab = 2; tab >= 0; tab--) {
            main.onTabSelected(tab);
            fragmentShows(main, tabs[tab], tabViews[tab]);
        }

        open(() -> Router.startActivity(WelcomeGuideActivity.class.getName()), WelcomeGuideActivity.class, R.id.welcome_guide_pageview);

        // Jump URIs are checked only by the activity that appears; each type value is paired here
        // with its expected class.
        open(() -> Router.start("business://jump?type=2"), MobileLoginActivity.class, R.id.login_input_mobile);
        open(() -> Router.startActivity(PasswordLoginActivity.class.getName()), PasswordLoginActivity.class, R.id.login_input_username);
        open(() -> Router.startActivity(RegistActivity.class.getName()), RegistActivity.class, R.id.regist_input_mobile);
        open(() -> Router.startActivity(ResetPasswordActivity.class.getName()), ResetPasswordActivity.class, R.id.login_new_pass);
        open(() -> Router.startActivity(SettingActivity.class.getName()), SettingActivity.class, R.id.setting_logout);
        open(() -> Router.start("business://jump?type=14"), FeedbackActivity.class, R.id.select_type);
        open(() -> Router.startActivity(ModifyPasswordActivity.class.getName()), ModifyPasswordActivity.class, R.id.modify_input_pass);

        open(() -> Router.start("business://jump?type=7"), ShopIndexActivity.class, R.id.shop_qrcode);
        open(() -> QrcodePresenter.openQrcode(1), ShopQrcodeActivity.class, R.id.qrcode_img);
        Activity shop = open(() -> Router.startActivity(ShopSettingActivity.class.getName()), ShopSettingActivity.class, R.id.shop_address);
        // The row click shows the first picker through the platform fragment manager, not the
        // support one, hence getFragmentManager for the lookup.
        shop.findViewById(R.id.row2).performClick();
        // DialogFragment.show commits a transaction that runs later, so the main looper must run
        // before findFragmentByTag can see timePicker1.
        idle();
        DialogFragment start = (DialogFragment) shop.getFragmentManager().findFragmentByTag("timePicker1");
        assertTrue(start.getDialog().isShowing());
        ((TimePickerDialog) start.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(((DialogFragment) shop.getFragmentManager().findFragmentByTag("timePicker2")).getDialog().isShowing());

        StoreOrderActivity orders = (StoreOrderActivity) open(() -> Router.start("business://jump?type=8"), StoreOrderActivity.class, R.id.order_tab_view);
        // For pages 2, 1 and 0, exactly one visible StoreOrderFragment with the tab layout must
        // exist after each switch, so switching pages may not stack another copy; its list
        // fragment must also be showing.
        for (int page = 2; page >= 0; page--) {
            orders.onTabSelected(page);
            assertEquals(1, fragmentShows(orders, StoreOrderFragment.class, R.id.mTabLayout));
            fragmentShows(orders, StoreOrderListFragment.class, R.id.mListView);
        }
        // The order travels as JSON in the content query parameter; URL encoding keeps the quotes
        // and braces intact inside the URI.
        String order = URLEncoder.encode("{\"order_no\":\"20260101001\"}", "UTF-8");
        open(() -> Router.start("business://jump?type=11&content=" + order), StoreOrderDetailActivity.class, R.id.mScrollView);
        // The same detail screen is opened again through the presenter, using the order activity
        // as the launching context.
        open(() -> OrderDetailPresenter.startOrderDetail(orders, "20260101001", "", "1"), StoreOrderDetailActivity.class, R.id.mScrollView);
        open(() -> Router.start("business://jump?type=13&content=" + URLEncoder.encode("{\"order_type\":\"1\"}", "UTF-8")), TypeOrderActivity.class, R.id.mRecyclerView);
        open(() -> Router.start("business://jump?type=15"), AllIncomeActivity.class, R.id.mRecyclerView);

        open(() -> Router.start("business://jump?type=9"), CustomerListActivity.class, R.id.mRecyclerView);
        open(() -> CustomerInfoActivity.launch("3001"), CustomerInfoActivity.class, R.id.customer_scan_order);
        open(() -> CustomerOrderListActivity.launch(1, "3001", "", "顾客", "13900000000"), CustomerOrderListActivity.class, R.id.mRecyclerView);

        GoodsManagerActivity goods = (GoodsManagerActivity) open(() -> Router.start("business://jump?type=6"), GoodsManagerActivity.class, R.id.goods);
        fragmentShows(goods, GoodsManagerMainFragment.class, R.id.mTabLayout);
        fragmentShows(goods, GoodsManagerFragment.class, R.id.mGoodsManagerEditLayout);
        // The click swaps in GoodsCategoryFragment; fragmentShows runs the looper first, so the
        // click's transaction has run before counting.
        goods.findViewById(R.id.category).performClick();
        fragmentShows(goods, GoodsCategoryFragment.class, R.id.addCategory);
        // This screen is started with an explicit intent that carries its cat_topid and title
        // extras directly, not through Router.
        Intent category = new Intent(app, GoodsManagerCatrgoryActivity.class).putExtra("cat_topid", "1").putExtra("title", "饮料");
        shows(driver.launch(category), GoodsManagerCatrgoryActivity.class, R.id.goods_fragment_container);
        Activity add = open(() -> Router.start("business://jump?type=5"), AddGoodsSelelctActivity.class, R.id.add_goods_single);
        // The click on the add screen returned above must itself start the upload screen.
        open(() -> add.findViewById(R.id.add_goods_file).performClick(), UploadGoodsFileActivity.class, R.id.upload);
        Activity edit = open(() -> EditGoodsPresenter.openEditor("", "5001"), EditGoodsActivity.class, R.id.edit_title);
        open(() -> edit.findViewById(R.id.classify_select).performClick(), ChoiceClassifyActivity.class, R.id.mRecyclerView);
        open(() -> Router.startActivity(PublishGoodsSuccessActivity.class.getName()), PublishGoodsSuccessActivity.class, R.id.success_manager);

        MainIntegralActivity integral = (MainIntegralActivity) open(() -> Router.start("business://jump?type=10"), MainIntegralActivity.class, R.id.mTabLayout);
        // commitNow runs the transaction at once, so the fragment is attached over
        // android.R.id.content before fragmentShows counts it.
        integral.getSupportFragmentManager().beginTransaction().add(android.R.id.content, IntegralTabFragment.newInstance("0")).commitNow();
        fragmentShows(integral, IntegralTabFragment.class, R.id.mPullToRefreshLayout);

        open(() -> Router.startActivity(SellerMoneyActivity.class.getName()), SellerMoneyActivity.class, R.id.mRecyclerView);
        Activity cards = open(() -> Router.startActivity(BankCardActivity.class.getName()), BankCardActivity.class, R.id.bankcard_modify);
        Activity card = open(() -> BankCardPresenter.startAddConfirm(cards, 1, ""), BankCardAddConfirmActivity.class, R.id.bankcard_add_cardNo);
        // Starts the bank list from the add-confirm screen opened just before, with an empty list.
        open(() -> BankListActivtiy.start(card, new ArrayList<>(), 11), BankListActivtiy.class, R.id.back_list_view);
        Activity cash = open(() -> Router.startActivity(WithdrawalsActivity.class.getName()), WithdrawalsActivity.class, R.id.withdrawals_submit_btn);
        Activity done = open(() -> WithdrawalsSuccessActivity.start(cash, "C1001"), WithdrawalsSuccessActivity.class, R.id.withdrawals_success_toinfo);
        open(() -> WithdrawalsInfoActivity.start(done, "C1001"), WithdrawalsInfoActivity.class, R.id.withdrawals_info_flow);
        // Started through DravozaController instead of Router; the cast to FragmentActivity lets
        // its support fragments be searched.
        FragmentActivity records = (FragmentActivity) open(() -> DravozaController.startActivity(WithdrawalsListActivity.class.getName()), WithdrawalsListActivity.class, R.id.mTabLayout);
        fragmentShows(records, WithdrawalsListFragment.class, R.id.withdrawals_list);
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so lambdas calling URLEncoder.encode
     * can be passed to open.
     */
    private interface Start {
        void run() throws Exception;
    }

    /** Runs what the program does to start a screen and checks the screen that opened. */
    private Activity open(Start start, Class<?> type, int viewId) throws Exception {
        // If the action starts nothing, settle yields the previous screen and the class check in
        // shows fails.
        start.run();
        return shows(driver.settle(), type, viewId);
    }

    /**
     * Checks in order that something is on top, that its class is exactly type (a subclass fails
     * assertEquals), that it did not finish itself at once, and that viewId is in its layout. It
     * returns the activity so callers can chain further opens from it.
     */
    private static Activity shows(Activity top, Class<?> type, int viewId) {
        assertNotNull(type.getSimpleName() + " did not open", top);
        assertEquals(type, top.getClass());
        assertFalse(type.getSimpleName() + " finished", top.isFinishing());
        assertNotNull(type.getSimpleName() + " has no layout", top.findViewById(viewId));
        return top;
    }

    /** Counts the fragments of the type shown on screen with a view of the id, and checks there is one. */
    private static int fragmentShows(FragmentActivity activity, Class<?> type, int viewId) {
        // Runs pending looper work first so fragment transactions queued by clicks or tab switches
        // are applied before counting.
        idle();
        int count = count(activity.getSupportFragmentManager(), type, viewId);
        assertTrue(type.getSimpleName() + " not shown", count > 0);
        return count;
    }

    /**
     * Depth-first count. A fragment counts when it is an instance of type, has a view, that view
     * is shown (isShown also checks every ancestor's visibility) and the view contains viewId.
     * Each attached fragment's child manager is searched too. For example, a GoodsManagerFragment
     * nested inside GoodsManagerMainFragment is found through the main fragment's child manager.
     */
    private static int count(FragmentManager manager, Class<?> type, int viewId) {
        int count = 0;
        for (Fragment fragment : manager.getFragments()) {
            View view = fragment.getView();
            if (type.isInstance(fragment) && view != null && view.isShown() && view.findViewById(viewId) != null) {
                count++;
            }
            // Only attached fragments are descended into; a fragment that fails the type or
            // visibility test is still searched for nested matches.
            if (fragment.isAdded()) {
                count += count(fragment.getChildFragmentManager(), type, viewId);
            }
        }
        return count;
    }

    /**
     * Executes every task queued on the main looper before returning.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
