/*
 * Tests the seller's money screen, bank cards and withdrawals, each reached from the mine tab of
 * MainActivity. fromMineTab signs in, launches the app, selects tab 2 and taps a MineFragment row;
 * it keeps the launched activity in main so that openMineRow can open a row again later in the
 * same test. Each test then settles, checks the screen now on top, and checks the requests in
 * driver.server.last and the data in driver.server.db(), where withdrawals change the seller's
 * balance.
 */
package net.dravoza.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.login.gui.VerifyMobileCodeActivity;
import net.dravoza.business.cash.gui.BankCardActivity;
import net.dravoza.business.cash.gui.BankCardAddConfirmActivity;
import net.dravoza.business.cash.gui.BankListActivtiy;
import net.dravoza.business.cash.gui.SellerMoneyActivity;
import net.dravoza.business.cash.gui.WithdrawalsActivity;
import net.dravoza.business.cash.gui.WithdrawalsInfoActivity;
import net.dravoza.business.cash.gui.WithdrawalsListActivity;
import net.dravoza.business.cash.gui.WithdrawalsSuccessActivity;
import net.dravoza.business.mainTab.gui.MainActivity;
import net.dravoza.business.setting.gui.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The seller's money, bank cards and withdrawals, from the mine tab, against the stand-in server. */
@RunWith(ProcessPerTest.class)
public class SellerCashTest {
    private final AppDriver driver = new AppDriver();
    /**
     * Set by fromMineTab; openMineRow relies on it, so fromMineTab must be called first.
     */
    private MainActivity main;

    @Test
    public void moneyScreenShowsTheTotalAndPagesTheLog() {
        // Row 1 of the mine tab opens the money screen.
        Activity money = fromMineTab(R.id.row1);
        assertEquals(SellerMoneyActivity.class, money.getClass());
        assertEquals("1280.50", ((TextView) money.findViewById(R.id.total_money)).getText().toString());
        RecyclerView list = (RecyclerView) money.findViewById(R.id.mRecyclerView);
        int firstPage = list.getAdapter().getItemCount();

        // Scrolling to the last loaded item makes the list ask for page 2, which adds two more
        // items.
        list.scrollToPosition(firstPage - 1);
        driver.settle();
        assertEquals("2", driver.server.last("seller/money_list").get("page"));
        assertEquals(firstPage + 2, list.getAdapter().getItemCount());
    }

    @Test
    public void bankCardScreenShowsTheCardAndEditingSavesIt() {
        Activity cards = fromMineTab(R.id.row2);
        assertEquals(BankCardActivity.class, cards.getClass());
        assertTrue(AppDriver.texts(cards).containsAll(List.of("工商银行", "王小多", "6222 ********** 3445")));

        cards.findViewById(R.id.bankcard_modify).performClick();
        Activity edit = driver.settle();
        assertEquals(BankCardAddConfirmActivity.class, edit.getClass());
        // The edit form loads the card by id 1 through seller/card_info before showing it.
        assertEquals("1", driver.server.last("seller/card_info").get("id"));
        assertTrue(AppDriver.texts(edit).containsAll(List.of("修改银行卡", "浙江省 杭州市")));
        ((EditText) edit.findViewById(R.id.bankcard_add_cardNo)).setText("6225880112345678");
        edit.findViewById(R.id.bankcard_add_subBtn).performClick();
        driver.settle();
        assertTrue(edit.isFinishing());
        assertEquals("1", driver.server.last("seller/card_set").get("id"));

        // Reopening row 2 shows the saved number masked: first four digits 6225, last four 5678.
        assertTrue(AppDriver.texts(openMineRow(R.id.row2)).contains("6225 ********** 5678"));
    }

    @Test
    public void withNoCardTheSellerAddsOneWithTheBankAndAreaPicked() {
        // Emptying the server's card list makes the card screen show its empty view.
        driver.server.db().getJSONArray("bank_cards").clear();
        Activity cards = fromMineTab(R.id.row2);
        ContentLayout layers = (ContentLayout) cards.findViewById(R.id.mContentLayout);
        assertTrue(AppDriver.texts(cards).contains("您还没有绑定银行卡"));
        // The empty view's retry button opens the add-card form here.
        layers.getEmptyView().findViewById(R.id.refresh_try_again).performClick();
        Activity form = driver.settle();
        assertEquals(BankCardAddConfirmActivity.class, form.getClass());
        assertTrue(AppDriver.texts(form).contains("添加银行卡"));

        ((EditText) form.findViewById(R.id.bankcard_add_username)).setText("李四");
        ((EditText) form.findViewById(R.id.bankcard_user_id)).setText("33010219920202123X");
        ((EditText) form.findViewById(R.id.bankcard_add_cardNo)).setText("6217000010001234567");
        View submit = form.findViewById(R.id.bankcard_add_subBtn);
        // Submit stays disabled until a bank is picked, even with name, ID and card number filled
        // in.
        assertFalse(submit.isEnabled());

        form.findViewById(R.id.bankcard_add_backname).performClick();
        Activity banks = driver.settle();
        assertEquals(BankListActivtiy.class, banks.getClass());
        AppDriver.tap(banks, "建设银行");
        AppDriver.returnResult(form, banks);
        assertTrue(submit.isEnabled());

        form.findViewById(R.id.bankcard_add_location).performClick();
        // The location picker takes the province, then the city.
        AppDriver.pick("浙江省");
        AppDriver.pick("杭州市");
        submit.performClick();
        driver.settle();
        assertTrue(form.isFinishing());
        // The new card is stored in the server data with the picked bank and city.
        JSONObject card = driver.server.db().getJSONArray("bank_cards").getJSONObject(0);
        assertEquals("建设银行", card.getString("bank_name"));
        assertEquals("杭州市", card.getString("city"));
        assertTrue(AppDriver.texts(openMineRow(R.id.row2)).containsAll(List.of("建设银行", "6217 ********** 4567")));
    }

    @Test
    public void withdrawalChecksTheCardAndMobileThenLowersTheBalanceAndShowsItsProgress() {
        Activity withdrawals = withdrawalScreen();
        assertTrue(AppDriver.texts(withdrawals).contains("1280.50"));
        EditText amount = (EditText) withdrawals.findViewById(R.id.withdrawals_submit_input);
        amount.setText("12.34");
        // After 12.34, inserting 1 in front gives 112.34, but appending 5 would make a third
        // decimal place and is dropped, so the field keeps 112.34.
        amount.getText().insert(0, "1");
        amount.getText().append("5");
        assertEquals("112.34", amount.getText().toString());
        amount.setText("100");
        withdrawals.findViewById(R.id.withdrawals_submit_btn).performClick();
        Activity check = driver.settle();
        // Submitting an amount first opens the card check screen, before any money request.
        assertEquals(BankCardAddConfirmActivity.class, check.getClass());
        assertTrue(AppDriver.texts(check).containsAll(List.of("核对银行卡信息", "工商银行")));

        check.findViewById(R.id.bankcard_add_subBtn).performClick();
        Activity verify = driver.settle();
        assertEquals(VerifyMobileCodeActivity.class, verify.getClass());
        verify.findViewById(R.id.verify_mobile_code_tv).performClick();
        driver.settle();
        ((EditText) verify.findViewById(R.id.verify_mobile_validate_code)).setText(driver.server.db().getJSONObject("sms").getString("13900139000"));
        verify.findViewById(R.id.bind_mobile_mobile_commit).performClick();
        Activity success = driver.settle();
        assertEquals(WithdrawalsSuccessActivity.class, success.getClass());
        assertEquals("100", driver.server.last("cashout/save").get("money"));
        // The balance drops by the amount withdrawn: 1280.50 − 100 = 1180.50.
        assertEquals("1180.50", driver.server.db().getJSONArray("sellers").getJSONObject(0).getString("money"));

        success.findViewById(R.id.withdrawals_success_toinfo).performClick();
        Activity info = driver.settle();
        assertEquals(WithdrawalsInfoActivity.class, info.getClass());
        // The card tail 3445 matches the masked card number shown earlier.
        assertTrue(AppDriver.texts(info).containsAll(List.of("100.00", "申请提现", "提现至工商银行(尾号3445)")));
    }

    @Test
    public void withdrawalRecordsListTheMoneyOut() {
        Activity withdrawals = withdrawalScreen();
        // The title's right text opens the withdrawal records, requested with show_type 1.
        withdrawals.findViewById(R.id.jp_title_right_text).performClick();
        Activity records = driver.settle();
        assertEquals(WithdrawalsListActivity.class, records.getClass());
        assertEquals("1", driver.server.last("wallet/details").get("show_type"));
        assertTrue(AppDriver.texts(records).containsAll(List.of("支出", "提现", "-300.00", "余额424.00")));
    }

    @Test
    public void withdrawingMoreThanTheBalanceIsRefused() {
        Activity withdrawals = withdrawalScreen();
        ((EditText) withdrawals.findViewById(R.id.withdrawals_submit_input)).setText("2000");
        withdrawals.findViewById(R.id.withdrawals_submit_btn).performClick();
        assertEquals(withdrawals, driver.settle());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现金额不能超过可提现余额1280.50元"));
        assertNull(driver.server.last("cashout/save"));
        assertEquals("1280.50", driver.server.db().getJSONArray("sellers").getJSONObject(0).getString("money"));
    }

    /** Starts the program with the seed seller signed in and taps a row of the mine tab. */
    private Activity fromMineTab(int row) {
        driver.signInSeller();
        // The launcher intent starts MainActivity, which is kept for later row taps.
        main = (MainActivity) driver.launch(AppDriver.launcher());
        main.onTabSelected(2);
        driver.settle();
        return openMineRow(row);
    }

    private Activity openMineRow(int row) {
        // Taps the row in each MineFragment found, then settles to get the screen it opened.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                fragment.getView().findViewById(row).performClick();
            }
        }
        return driver.settle();
    }

    /** The withdrawal screen, opened from the money screen's title, with the shopper account signed in. */
    private Activity withdrawalScreen() {
        // signInShopper runs first, then fromMineTab also calls signInSeller, in this order.
        driver.signInShopper();
        fromMineTab(R.id.row1).findViewById(R.id.tv_right).performClick();
        Activity withdrawals = driver.settle();
        assertEquals(WithdrawalsActivity.class, withdrawals.getClass());
        return withdrawals;
    }
}
