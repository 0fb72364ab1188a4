/*
 * Drives the shopping VIP and wallet screens end to end through AppDriver. Each test opens a link
 * or intent with the first seeded shopper signed in, then calls settle() after every tap so
 * requests answer and new screens open before anything is checked. Checks read three things: the
 * texts of visible views, the parameters the driver's server last received on a path, and the rows
 * of the server's db() after a save. Several tests put rows into db() before opening a screen so
 * there is data to show.
 */
package net.dravoza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import net.dravoza.app.cash.gui.BankCardActivity;
import net.dravoza.app.cash.gui.BankCardAddConfirmActivity;
import net.dravoza.app.cash.gui.BankListActivtiy;
import net.dravoza.app.cash.gui.WithdrawalsActivity;
import net.dravoza.app.cash.gui.WithdrawalsInfoActivity;
import net.dravoza.app.cash.gui.WithdrawalsListActivity;
import net.dravoza.app.cash.gui.WithdrawalsSuccessActivity;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.gui.GoodsDetailActivity;
import net.dravoza.app.login.gui.VerifyMobileCodeActivity;
import net.dravoza.app.vip.gui.FansListActivity;
import net.dravoza.app.vip.gui.GetInviterActivity;
import net.dravoza.app.vip.gui.IncomeActivity;
import net.dravoza.app.vip.gui.IncomeDetailActivity;
import net.dravoza.app.vip.gui.ShareOrderSearchActivity;
import net.dravoza.app.vip.gui.ShopperVipFansListActivity;
import net.dravoza.app.vipTap.gui.CreditedActivity;
import net.dravoza.app.vipTap.gui.InviterRecordListActivity;
import net.dravoza.app.vipTap.gui.MemberServerActivity;
import net.dravoza.app.vipTap.gui.NewVIPFansActivity;
import net.dravoza.app.vipTap.gui.QrCodeActivity;
import net.dravoza.app.vipTap.gui.ShareIncomeListActivity;
import net.dravoza.app.vipTap.gui.ShareOrderListActivity;
import net.dravoza.app.vipTap.gui.VipAuthAgreementActivity;
import net.dravoza.app.vipTap.gui.VipIdentityAuthActivity;
import net.dravoza.app.vipTap.gui.VipSignSuccessActivity;
import net.dravoza.app.vip_1700.gui.FansOrderDetailActivity;
import net.dravoza.app.vip_1700.gui.NewFansDetailActivity;
import net.dravoza.app.vip_1700.gui.NewVipIncomeOrderActivity;
import net.dravoza.business.AppDriver;
import net.dravoza.business.ProcessPerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The shopping VIP area and wallet, opened by their links with the seed shopper signed in, against the stand-in. */
@RunWith(ProcessPerTest.class)
public class ShoppingVipTest {
    /**
     * Built with the test object; its ShopServer starts as the field is set, and the constructor
     * clears any kept seller, so no seller carries over from an earlier test.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void incomeShowsItsTotalsAndOpensThePendingDetail() {
        // open() already asserts the landing class; the three figures are then looked for anywhere
        // on screen, since containsAll ignores order. They add up: 19.70 + 22.50 = 42.20.
        Activity income = open("dravoza://jump?type=12", IncomeActivity.class);
        assertTrue(AppDriver.texts(income).containsAll(List.of("42.20", "19.70元", "22.50元")));

        // Tapping the pending-money layout starts the detail screen; settle() opens it and returns
        // it as the top unfinished activity.
        income.findViewById(R.id.await_handle_money_layout).performClick();
        Activity detail = driver.settle();
        assertEquals(IncomeDetailActivity.class, detail.getClass());
        // The detail request carries detail_type 1, and the list shows the same 19.70 pending
        // total with a +5.90 row and its order number.
        assertEquals("1", driver.server.last("income/details").get("detail_type"));
        assertTrue(AppDriver.texts(detail).containsAll(List.of("待到账明细", "19.70", "+5.90", "陈一一的订单佣金", "订单编号:M20261216001")));
    }

    @Test
    public void creditedCommissionShowsItsHeaderAndRows() {
        // The link's content part is JSON: show_type 1 comes back as the type parameter of
        // income/money_list, and title is shown as the screen's header.
        Activity credited = open("dravoza://jump?type=29&content={\"show_type\":\"1\",\"title\":\"佣金收益\"}", CreditedActivity.class);
        assertEquals("1", driver.server.last("income/money_list").get("type"));
        assertTrue(AppDriver.texts(credited).containsAll(List.of("佣金收益", "累计佣金金额 (元)", "35.90", "— 佣金明细 —", "¥5.90", "待入账")));
    }

    @Test
    public void shareIncomeListsTheCommissionDayByDay() {
        Activity share = open("dravoza://jump?type=35", ShareIncomeListActivity.class);
        // Rows are grouped by day, so the date, the day's count and the ¥5.90 amount must all be
        // visible together.
        assertTrue(AppDriver.texts(share).containsAll(List.of("累计佣金金额 (元)", "35.90", "2026-12-16", "1笔", "¥5.90")));
    }

    @Test
    public void fansListShowsEachFanWithTheIncomeMade() {
        // is_vip 0 in the link content goes out as type 0 on fans/fans_list.
        Activity fans = open("dravoza://jump?type=14&content={\"is_vip\":\"0\"}", FansListActivity.class);
        assertEquals("0", driver.server.last("fans/fans_list").get("type"));
        assertTrue(AppDriver.texts(fans).containsAll(List.of("总粉丝5人", "陈一一", "最新订单贡献收益：¥23.90", "成交")));
    }

    @Test
    public void shopperFansTabsSplitTheVipFansFromTheOthers() {
        Activity fans = open("dravoza://jump?type=19", ShopperVipFansListActivity.class);
        // Only the first page's rows are visible: 张三丰 belongs to the second tab and must not show
        // yet.
        assertTrue(AppDriver.texts(fans).containsAll(List.of("陈一一", "王二")));
        assertFalse(AppDriver.texts(fans).contains("张三丰"));

        ((ViewPager) fans.findViewById(R.id.viewPager)).setCurrentItem(1);
        // setCurrentItem only switches the page; settle lets that page's request (type 2) answer
        // and its rows bind before texts are read.
        driver.settle();
        assertEquals("2", driver.server.last("fans/fans_list").get("type"));
        assertTrue(AppDriver.texts(fans).containsAll(List.of("张三丰", "最新订单贡献收益：¥0.00")));
    }

    @Test
    public void newFansFilterPicksTheExclusiveFans() {
        Activity fans = open("dravoza://jump?type=34", NewVIPFansActivity.class);
        assertTrue(AppDriver.texts(fans).containsAll(List.of("共5位粉丝", "陈一一", "贡献收益¥23.90", "VIP")));

        // The select button shows a popup window, not an activity, so the item is reached through
        // the application shadow's latest popup content view.
        fans.findViewById(R.id.select).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_exclusive_vip).performClick();
        // After the exclusive filter the reload sends type 3, and the count drops from 5 fans to
        // 1.
        driver.settle();
        assertEquals("3", driver.server.last("fans/fans_list").get("type"));
        assertTrue(AppDriver.texts(fans).containsAll(List.of("专属粉丝", "共1位粉丝", "陈一一", "专属")));
    }

    /**
     * The qualifiers give a 360dp by 1000dp screen, tall enough to lay out the header, tabs and
     * pager together.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void aFanOpensWithTheIncomeAndPurchasesTheFanBrought() {
        Activity fans = open("dravoza://jump?type=34", NewVIPFansActivity.class);
        // tap finds the view showing the fan's name and clicks its nearest clickable parent, which
        // is the row.
        AppDriver.tap(fans, "陈一一");
        Activity fan = driver.settle();
        assertEquals(NewFansDetailActivity.class, fan.getClass());
        // The tab layout's bottom must equal the pager's top: no gap and no overlap between them.
        assertEquals(fan.findViewById(R.id.mTabLayout).getBottom(), fan.findViewById(R.id.viewPager).getTop());
        ((ViewPager) fan.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Moving to the second page loads fans/contribute for uid 6001, the number masked as
        // 137****6001 in the header; the texts list is passed as the failure message so a miss
        // shows what was on screen.
        driver.settle();
        assertEquals("6001", driver.server.last("fans/contribute").get("uid"));
        assertTrue(AppDriver.texts(fan).toString(), AppDriver.texts(fan).containsAll(List.of("137****6001", "专属", "23.90",
                "贡献收益明细", "不锈钢保温杯", "+5.90", "2026-12-01 09:00", "粉丝购物动态", "纯棉毛巾两条装", "已购买")));
    }

    @Test
    public void inviterMobileOpensTheGoodsWithTheInviterCode() {
        Activity inviter = open("dravoza://jump?type=20&content={\"si_id\":\"101\"}", GetInviterActivity.class);
        ((EditText) inviter.findViewById(R.id.phoneEditText)).setText("13900139100");
        // OK sends the typed mobile; on a match the goods screen opens with goods_id from the
        // link's si_id (101) and the inviter code the server returned, and the form finishes.
        inviter.findViewById(R.id.mOKButton).performClick();
        Activity goods = driver.settle();
        assertEquals(GoodsDetailActivity.class, goods.getClass());
        assertTrue(inviter.isFinishing());
        assertEquals("101", goods.getIntent().getStringExtra("goods_id"));
        assertEquals("DV2025120100", goods.getIntent().getStringExtra("inviter"));
    }

    @Test
    public void anUnknownInviterIsRefusedAndTheFormStays() {
        Activity inviter = open("dravoza://jump?type=20&content={\"si_id\":\"101\"}", GetInviterActivity.class);
        ((EditText) inviter.findViewById(R.id.phoneEditText)).setText("13900000000");
        inviter.findViewById(R.id.mOKButton).performClick();
        // settle() returns the top unfinished activity, so getting the same form back proves
        // nothing new was started; the refusal shows only as the latest toast.
        assertEquals(inviter, driver.settle());
        assertEquals("13900000000", driver.server.last("distribution/get_inviter").get("mobile"));
        assertEquals("未找到该推荐人，请核对卡号ID或手机号码", AppDriver.toast());
    }

    @Test
    public void memberServiceShowsTheMentorsCard() {
        // show_type 2 picks the mentor card; a recorded request for card/5100.png shows the card
        // image was fetched, not only the text laid out.
        Activity service = open("dravoza://jump?type=31&content={\"show_type\":\"2\"}", MemberServerActivity.class);
        assertTrue(AppDriver.texts(service).containsAll(List.of("专属导师", "林导师")));
        assertNotNull(driver.server.last("card/5100.png"));
    }

    /**
     * Native graphics gives bitmaps real pixels, which qrText needs: it copies every pixel into a
     * luminance source and decodes it with ZXing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeLoadsTheMembersCodeAndSavesIt() throws Exception {
        Activity qr = open("dravoza://jump?type=32", QrCodeActivity.class);
        assertNotNull(driver.server.last("member/qrcode"));
        // The image is fetched from the host in the member/qrcode answer, checked through the
        // recorded request's host.
        assertEquals("img.mall.example", driver.server.last("qrcode/5001.png").host);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertEquals("https://m.mall.example/vip?inviter=DV2026050001", AppDriver.qrText(code));

        // The write permission is granted before the tap on 保存; decoding the saved file must give
        // the same link as the view, so a blank or wrong image fails.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.tap(qr, "保存");
        driver.settle();
        File saved = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "demoapp/app/img/公众号");
        assertEquals("https://m.mall.example/vip?inviter=DV2026050001", AppDriver.qrText(BitmapFactory.decodeFile(saved.getPath())));
    }

    @Test
    public void inviteRecordsListTheFansWhoTookACard() {
        Activity records = open("dravoza://jump?type=36", InviterRecordListActivity.class);
        // The header carries the count, and each row shows the fan's name, masked mobile, level
        // and amount.
        assertTrue(AppDriver.texts(records).containsAll(List.of("邀请明细（共3人）", "陈一一", "137****6001", "VIP", "¥23.90", "试用VIP")));
    }

    @Test
    public void shareOrdersOpenTheFansOrderDetail() {
        Activity orders = open("dravoza://jump?type=49", ShareOrderListActivity.class);
        // The first page shows the totals row and the order rows with buyer and status.
        assertTrue(AppDriver.texts(orders).containsAll(List.of("35.90", "5", "2026-12-16", "不锈钢保温杯", "购买人:陈一一", "待发货")));

        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The unnumbered line above moved to index 2, the third page; its request sends type 2 to
        // income/income_order.
        driver.settle();
        assertEquals("2", driver.server.last("income/income_order").get("type"));
        // Tapping the goods name opens the fan's order detail, which asks order/god_detail for
        // that row's order number.
        AppDriver.tap(orders, "纯棉T恤");
        Activity detail = driver.settle();
        assertEquals(FansOrderDetailActivity.class, detail.getClass());
        assertEquals("M20261215002", driver.server.last("order/god_detail").get("order_no"));
        assertTrue(AppDriver.texts(detail).containsAll(List.of("待收货", "顺丰速运", "纯棉T恤", "实付款：¥158.00")));
    }

    @Test
    public void shareOrderSearchFindsTheOrdersOfAGoods() {
        // The search layout is clicked on the list screen straight from open(); settle() returns
        // the search screen it starts.
        open("dravoza://jump?type=49", ShareOrderListActivity.class).findViewById(R.id.searchLayout).performClick();
        Activity search = driver.settle();
        assertEquals(ShareOrderSearchActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.searchEditText)).setText("T恤");
        search.findViewById(R.id.startSearch).performClick();
        driver.settle();
        // The keyword goes out as typed, and the rows are those the server matched: the T-shirt
        // bought by 王二 shows, the thermos cup does not.
        assertEquals("T恤", driver.server.last("income/income_order").get("keyword"));
        assertTrue(AppDriver.texts(search).containsAll(List.of("纯棉T恤", "购买人:王二")));
        assertFalse(AppDriver.texts(search).contains("不锈钢保温杯"));
    }

    @Test
    public void selfOrdersShowTheCashbackOfOwnPurchases() {
        Activity self = open("dravoza://jump?type=37", NewVipIncomeOrderActivity.class);
        // The link carries no content, yet the request still sends type 2 to income/self_order.
        assertEquals("2", driver.server.last("income/self_order").get("type"));
        assertTrue(AppDriver.texts(self).containsAll(List.of("累计返现金额 (元)", "6.30", "薄荷牙膏", "返现¥1.80", "实付款: ¥36.00")));
    }

    @Test
    public void identityCheckSavesTheCertThenSignsTheAgreement() {
        Activity identity = open("dravoza://jump?type=38", VipIdentityAuthActivity.class);
        View submit = identity.findViewById(R.id.indentify_submit);
        ((EditText) identity.findViewById(R.id.username_edit)).setText("王小多");
        ((EditText) identity.findViewById(R.id.cno_edit)).setText("33010219900101123");
        // With the seventeen-character number the submit stays disabled; the eighteen-character
        // one ending in X enables it, so the next click goes through.
        assertFalse(submit.isEnabled());
        ((EditText) identity.findViewById(R.id.cno_edit)).setText("33010219900101123X");
        submit.performClick();
        Activity agreement = driver.settle();
        assertEquals(VipAuthAgreementActivity.class, agreement.getClass());

        // Agreeing opens the success screen and finishes the identity screen; the first
        // vip_members row then holds the cert number as typed and agreement 1.
        agreement.findViewById(R.id.agreement_agree).performClick();
        assertEquals(VipSignSuccessActivity.class, driver.settle().getClass());
        assertTrue(identity.isFinishing());
        JSONObject member = driver.server.db().getJSONArray("vip_members").getJSONObject(0);
        assertEquals("33010219900101123X", member.getString("cert_no"));
        assertEquals(1, member.getIntValue("agreement"));
    }

    @Test
    public void withdrawalChecksTheCardAndMobileThenShowsItsProgress() {
        Activity withdrawals = open("dravoza://jump?type=16", WithdrawalsActivity.class);
        // The balance 1280.50 is shown before 100 is withdrawn through three screens: card check,
        // SMS verify, success.
        assertTrue(AppDriver.texts(withdrawals).contains("1280.50"));
        ((EditText) withdrawals.findViewById(R.id.withdrawals_submit_input)).setText("100");
        withdrawals.findViewById(R.id.withdrawals_submit_btn).performClick();
        Activity check = driver.settle();
        assertEquals(BankCardAddConfirmActivity.class, check.getClass());
        assertTrue(AppDriver.texts(check).containsAll(List.of("核对银行卡信息", "工商银行")));

        check.findViewById(R.id.bankcard_add_subBtn).performClick();
        Activity verify = driver.settle();
        assertEquals(VerifyMobileCodeActivity.class, verify.getClass());
        // Asking for a code makes the server store it under the mobile 13900139000 in db(); the
        // test reads it from there and types it exactly as issued.
        verify.findViewById(R.id.verify_mobile_code_tv).performClick();
        driver.settle();
        ((EditText) verify.findViewById(R.id.verify_mobile_validate_code)).setText(driver.server.db().getJSONObject("sms").getString("13900139000"));
        verify.findViewById(R.id.bind_mobile_mobile_commit).performClick();
        Activity success = driver.settle();
        assertEquals(WithdrawalsSuccessActivity.class, success.getClass());
        // The cashout sends money 100, and the first seller's balance becomes 1280.50 − 100 =
        // 1180.50.
        assertEquals("100", driver.server.last("cashout/save").get("money"));
        assertEquals("1180.50", driver.server.db().getJSONArray("sellers").getJSONObject(0).getString("money"));

        success.findViewById(R.id.withdrawals_success_toinfo).performClick();
        Activity info = driver.settle();
        assertEquals(WithdrawalsInfoActivity.class, info.getClass());
        // The info screen shows the amount with two decimals and the card's last four digits.
        assertTrue(AppDriver.texts(info).containsAll(List.of("100.00", "申请提现", "提现至工商银行(尾号3445)")));
    }

    @Test
    public void withdrawalInfoOpensFromItsLink() {
        // A cashout row is added before the link opens, so the info screen found by cash_no
        // C20261001 has a record with this amount, time and card to show.
        driver.server.db().getJSONArray("cashouts").add(new JSONObject().fluentPut("cashout_no", "C20261001").fluentPut("uid", "5001")
                .fluentPut("seller_id", "1001").fluentPut("money", "50.00").fluentPut("status", 1).fluentPut("card", "工商银行(尾号3445)")
                .fluentPut("time", "2026-12-16 10:00"));
        Activity info = open("dravoza://jump?type=33&content={\"cash_no\":\"C20261001\"}", WithdrawalsInfoActivity.class);
        assertTrue(AppDriver.texts(info).containsAll(List.of("50.00", "申请提现", "2026-12-16 10:00", "提现至工商银行(尾号3445)")));
    }

    @Test
    public void withdrawalRecordsShowTheirTabsAndNextPage() {
        // Twenty rows of -1.00 dated 2026-10-11 to 2026-10-30 (10 + i for i from 1 to 20) are
        // added to money_log so the list has more than one page.
        for (int i = 1; i <= 20; i++) {
            driver.server.db().getJSONArray("money_log").add(new JSONObject().fluentPut("seller_id", "1001").fluentPut("type_name", "提现")
                    .fluentPut("money", "-1.00").fluentPut("cur_total", "100.00").fluentPut("time", "2026-10-" + (10 + i) + " 09:00"));
        }
        Activity records = open("dravoza://jump?type=42", WithdrawalsListActivity.class);
        assertTrue(AppDriver.texts(records).containsAll(List.of("支出", "收入", "提现", "-300.00", "余额424.00")));
        RecyclerView list = (RecyclerView) records.findViewById(R.id.withdrawals_list);
        // The first page's item count is taken before scrolling, so the check after the load can
        // compare against it.
        int firstPage = list.getAdapter().getItemCount();

        // Scrolling to the last row starts the next load with page 2; the check then expects
        // exactly one more item than the first page held.
        list.scrollToPosition(firstPage - 1);
        driver.settle();
        assertEquals("2", driver.server.last("wallet/details").get("page"));
        assertEquals(firstPage + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void addingACardFromItsLinkPicksTheBankAndRegion() {
        // With the card list cleared, the form opens with the add title and the holder's name and
        // cert number prefilled.
        driver.server.db().getJSONArray("bank_cards").clear();
        Activity form = open("dravoza://jump?type=41", BankCardAddConfirmActivity.class);
        assertTrue(AppDriver.texts(form).containsAll(List.of("添加银行卡", "王小多", "330102199001011234")));
        ((EditText) form.findViewById(R.id.bankcard_add_cardNo)).setText("6217000010001234567");
        // The bank list is started for a result; returnResult finds the form's pending request for
        // that class and calls onActivityResult with the list's result code and intent, failing if
        // the list has not finished.
        form.findViewById(R.id.bankcard_add_backname).performClick();
        Activity banks = driver.settle();
        assertEquals(BankListActivtiy.class, banks.getClass());
        AppDriver.tap(banks, "建设银行");
        AppDriver.returnResult(form, banks);

        // The region is a chain of list dialogs; pick clicks the named item in the latest one, so
        // the province comes first and the city comes from the dialog that follows.
        form.findViewById(R.id.bankcard_add_location).performClick();
        AppDriver.pick("浙江省");
        AppDriver.pick("杭州市");
        form.findViewById(R.id.bankcard_add_subBtn).performClick();
        driver.settle();
        assertTrue(form.isFinishing());
        // The list was cleared at the start, so index 0 is the card just saved.
        JSONObject card = driver.server.db().getJSONArray("bank_cards").getJSONObject(0);
        assertEquals("建设银行", card.getString("bank_name"));
        assertEquals("6217000010001234567", card.getString("card_no"));
        assertEquals("330102199001011234", card.getString("cert_no"));
    }

    @Test
    public void bankCardScreenShowsTheCardAndSavesAChange() {
        // This screen is launched by class name rather than a link, so the shopper is signed in
        // here instead of through open().
        driver.signInShopper();
        Activity cards = driver.launch(DravozaController.createIntent(BankCardActivity.class.getName()));
        assertTrue(AppDriver.texts(cards).containsAll(List.of("工商银行", "王小多", "6222 ********** 3445")));

        // Modify opens the same form class with the stored region prefilled; the new number is
        // saved through bankcard/update for card id 1.
        cards.findViewById(R.id.bankcard_modify).performClick();
        Activity edit = driver.settle();
        assertEquals(BankCardAddConfirmActivity.class, edit.getClass());
        assertTrue(AppDriver.texts(edit).containsAll(List.of("修改银行卡", "浙江省 杭州市")));
        ((EditText) edit.findViewById(R.id.bankcard_add_cardNo)).setText("6225880112345678");
        edit.findViewById(R.id.bankcard_add_subBtn).performClick();
        driver.settle();
        assertTrue(edit.isFinishing());
        assertEquals("1", driver.server.last("bankcard/update").get("id"));

        // A fresh launch reads the card again; the mask keeps the first and last four digits, so
        // 6225880112345678 shows as 6225 ********** 5678.
        Activity again = driver.launch(DravozaController.createIntent(BankCardActivity.class.getName()));
        assertTrue(AppDriver.texts(again).contains("6225 ********** 5678"));
    }

    /** Opens a link with the seed shopper signed in and checks the screen it shows. */
    private Activity open(String link, Class<? extends Activity> screen) {
        // The shopper is saved before the link opens, so the screen starts with a user already
        // stored.
        driver.signInShopper();
        // view() sends a VIEW intent resolved through the manifest and settles, so the result is
        // whatever is on top after any screens the link starts.
        Activity activity = driver.view(link);
        // Comparing the exact class catches a link that lands on another screen before any text is
        // checked.
        assertEquals(screen, activity.getClass());
        return activity;
    }
}
