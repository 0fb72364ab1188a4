/*
 * Builds, once at class load, the two tables that DravozaController receives: a map from string
 * type codes to fully qualified activity class names, and a list of class names. The names are
 * plain strings, so the named classes are not loaded here, and a typo only surfaces when something
 * resolves the string. The static block has finished before init's body can run, so both tables
 * are always full when they are handed over.
 */
package net.dravoza.app.common.controller;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lookup tables of activity class names: type codes mapped to classes, plus the list named
 * activityOnLogin. Both are handed to DravozaController.init.
 */
public class ControllerConstant {
    /**
     * Keys are decimal strings, not ints, so lookups must use the same text form, for example "6"
     * rather than "06". Codes run from 1 to 57 with gaps (11, 22, 25, 28 and 30 are absent), and
     * looking up a missing code in a HashMap returns null. The map is a plain mutable HashMap, and
     * it is the same object that init passes on.
     */
    private static HashMap<String, String> type2Class = new HashMap<String, String>();

    /**
     * Each constant is a fully qualified class name held as a string. If one of these activities
     * is renamed or moved without updating its string, a stale name stays here, and the compiler
     * does not catch it.
     */
    public static final String WebViewActivity = "net.dravoza.app.webview.gui.WebViewActivity";//web
    public static final String DispatchLoginActivity = "net.dravoza.app.login.gui.DispatchLoginActivity";//登录
    public static final String MainActivity = "net.dravoza.business.mainTab.gui.MainActivity";//主页
    public static final String ShoppingCartActivity = "net.dravoza.app.shoppingcart.gui.ShoppingCartActivity";//购物车
    public static final String GoodsDetailActivity = "net.dravoza.app.goodDetail.gui.GoodsDetailActivity";//商品详情
    public static final String OrderListActivity = "net.dravoza.app.order.gui.OrderListActivity";//订单列表
    public static final String AftersalesListActivity = "net.dravoza.app.aftersales.gui.AftersalesListActivity";//售后列表
    public static final String OrderDetailActivity = "net.dravoza.app.order.gui.OrderDetailActivity";//订单详情
    public static final String AftersalesRefundInfoActivity = "net.dravoza.app.aftersales.gui.AftersalesRefundInfoActivity";//售后详情
    public static final String IncomeActivity = "net.dravoza.app.vip.gui.IncomeActivity";//升级收益
    public static final String IncomeDetailActivity = "net.dravoza.app.vip.gui.IncomeDetailActivity";//收益明细
    public static final String FansListActivity = "net.dravoza.app.vip.gui.FansListActivity";//粉丝列表
    public static final String FavorActivity = "net.dravoza.app.favorites.gui.FavorActivity";//收藏
    public static final String WithdrawalsActivity = "net.dravoza.app.cash.gui.WithdrawalsActivity";//提现
    public static final String WeiXinCardActivity = "net.dravoza.app.personalcenter.gui.WeiXinCardActivity";//微信名片
    public static final String CouponActivity = "net.dravoza.app.coupon.gui.CouponActivity";//优惠券
    public static final String ShopperVipFansListActivity = "net.dravoza.app.vip.gui.ShopperVipFansListActivity";//会员下的粉丝列表
    public static final String GetInviterActivity = "net.dravoza.app.vip.gui.GetInviterActivity";//绑定邀请人
    public static final String HGShareActivity = "net.dravoza.app.share.gui.HGShareActivity";//恢归分享
    /**
     * This entry lies outside the app's own package tree, in the com.base library, yet it is
     * registered under type code "3" like the app screens.
     */
    public static final String PhotoSelectDialogActivity = "com.base.ib.imagepicker.gui.PhotoSelectDialogActivity";//选择图片
    public static final String CategoryListActivity = "net.dravoza.app.category.gui.CategoryListActivity";//分类列表
    public static final String BaseGoodsListActivity = "net.dravoza.app.baseGoodsList.gui.BaseGoodsListActivity";//商品列表
    public static final String UserAddressListActivity = "net.dravoza.app.address.gui.UserAddressListActivity";//地址列表
    public static final String ContactServiceActivity = "net.dravoza.app.personalcenter.gui.ContactServiceActivity";//联系客服
    public static final String CreditedActivity = "net.dravoza.app.vipTap.gui.CreditedActivity";//尊享权益
    public static final String MemberServerActivity = "net.dravoza.app.vipTap.gui.MemberServerActivity";//会员提成说明
    public static final String QrCodeActivity = "net.dravoza.app.vipTap.gui.QrCodeActivity";//我的二维码
    public static final String WithdrawalsInfoActivity = "net.dravoza.app.cash.gui.WithdrawalsInfoActivity";
    public static final String NewVIPFansActivity = "net.dravoza.app.vipTap.gui.NewVIPFansActivity";//新版会员下的粉丝列表
    public static final String ShareIncomeListActivity = "net.dravoza.app.vipTap.gui.ShareIncomeListActivity";//分享收益列表
    public static final String InviterRecordListActivity = "net.dravoza.app.vipTap.gui.InviterRecordListActivity";//邀请记录列表
    public static final String NewVipIncomeOrderActivity = "net.dravoza.app.vip_1700.gui.NewVipIncomeOrderActivity";//新的升级收益提现
    public static final String VipIdentityAuthActivity = "net.dravoza.app.vipTap.gui.VipIdentityAuthActivity";//会员认证
    public static final String SearchActivity = "net.dravoza.app.search.gui.SearchActivity";//首页-搜索
    public static final String FansOrderDetailActivity = "net.dravoza.app.vip_1700.gui.FansOrderDetailActivity";//粉丝下单详情
    public static final String BankCardAddConfirmActivity = "net.dravoza.app.cash.gui.BankCardAddConfirmActivity";//银行卡绑定
    public static final String WithdrawalsListActivity = "net.dravoza.app.cash.gui.WithdrawalsListActivity";//提现记录
    public static final String BankListActivtiy = "net.dravoza.app.cash.gui.BankListActivtiy";//银行卡列表
    public static final String BankCardActivity = "net.dravoza.app.cash.gui.BankCardActivity";//银行卡
    /**
     * This is a separate class from WebViewActivity, and the two are registered under separate
     * codes, "43" and "1".
     */
    public static final String OtherWebviewActivity = "net.dravoza.app.webview.gui.OtherWebviewActivity";
    public static final String MessageActivity = "net.dravoza.app.message.gui.MessageActivity";//消息
    public static final String MyCommentActivity = "net.dravoza.app.comment.gui.MyCommentActivity";//评论管理中心
    public static final String OrderConfirmActivity = "net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity";//订单确认
    public static final String FeedbackActivity = "net.dravoza.app.personalcenter.gui.FeedbackActivity";//意见反馈
    public static final String GoodsListChannelActivity = "net.dravoza.app.goodlist.gui.GoodsListChannelActivity";//渠道特卖
    public static final String ShareOrderListActivity = "net.dravoza.app.vipTap.gui.ShareOrderListActivity";//接单明细
    public static final String SubjectGoodsListActivity = "net.dravoza.app.goodlist.gui.SubjectGoodsListActivity";
    public static final String IMActivity = "net.dravoza.app.im.gui.IMActivity";//好友对话
    public static final String PaymentResultActivity = "net.dravoza.app.pay.gui.PaymentResultActivity";//支付结果
    public static final String SentCommentActivity = "net.dravoza.app.comment.gui.SentCommentActivity";
    public static final String OrderSentCommentActivity = "net.dravoza.app.comment.gui.OrderSentCommentActivity";
    public static final String CommentDetailActivity = "net.dravoza.app.comment.gui.CommentDetailActivity";
    public static final String VerifyWXActivity = "net.dravoza.app.personalcenter.gui.VerifyWXActivity";
    public static final String DetailGalleryActivity = "net.dravoza.app.goodDetail.gui.DetailGalleryActivity";//商品图片详情
    public static final String LogisticsActivity = "net.dravoza.app.logistics.gui.LogisticsActivity";//物流详情
    public static final String MultdexExpressActivity = "net.dravoza.app.logistics.gui.MultdexExpressActivity";//多包裹物流

    /**
     * The list's contents overlap type2Class but are not derived from it, so adding a screen to
     * one table does not add it to the other.
     */
    private static ArrayList<String> activityOnLogin;

    static {
        // Insertion order has no effect on lookups because HashMap keeps no order. A repeated key
        // would replace the earlier class, and each key here appears once.
        type2Class.put("1", WebViewActivity);
        // Code "2" resolves to the login dispatch screen, and that screen is not itself in
        // activityOnLogin.
        type2Class.put("2", DispatchLoginActivity);
        type2Class.put("3", PhotoSelectDialogActivity);
        type2Class.put("4", MainActivity);
        type2Class.put("5", ShoppingCartActivity);
        type2Class.put("6", GoodsDetailActivity);
        type2Class.put("7", OrderListActivity);
        type2Class.put("8", AftersalesListActivity);
        type2Class.put("9", OrderDetailActivity);
        type2Class.put("10", AftersalesRefundInfoActivity);
        type2Class.put("12", IncomeActivity);
        type2Class.put("13", IncomeDetailActivity);
        type2Class.put("14", FansListActivity);
        type2Class.put("15", FavorActivity);
        type2Class.put("16", WithdrawalsActivity);
        type2Class.put("17", WeiXinCardActivity);
        type2Class.put("18", CouponActivity);
        type2Class.put("19", ShopperVipFansListActivity);
        type2Class.put("20", GetInviterActivity);
        type2Class.put("21", HGShareActivity);
        type2Class.put("23", CategoryListActivity);
        type2Class.put("24", BaseGoodsListActivity);
        type2Class.put("26", UserAddressListActivity);
        type2Class.put("27", ContactServiceActivity);
        type2Class.put("29", CreditedActivity);
        type2Class.put("31", MemberServerActivity);
        type2Class.put("32", QrCodeActivity);
        type2Class.put("33", WithdrawalsInfoActivity);
        type2Class.put("34", NewVIPFansActivity);
        type2Class.put("35", ShareIncomeListActivity);
        type2Class.put("36", InviterRecordListActivity);
        type2Class.put("37", NewVipIncomeOrderActivity);
        type2Class.put("38", VipIdentityAuthActivity);
        type2Class.put("39", SearchActivity);
        type2Class.put("40", FansOrderDetailActivity);
        type2Class.put("41", BankCardAddConfirmActivity);
        type2Class.put("42", WithdrawalsListActivity);
        type2Class.put("43", OtherWebviewActivity);
        type2Class.put("44", MessageActivity);
        type2Class.put("45", MyCommentActivity);
        type2Class.put("46", OrderConfirmActivity);
        type2Class.put("47", FeedbackActivity);
        type2Class.put("48", GoodsListChannelActivity);
        type2Class.put("49", ShareOrderListActivity);
        type2Class.put("50", SubjectGoodsListActivity);
        type2Class.put("51", IMActivity);
        type2Class.put("52", PaymentResultActivity);
        type2Class.put("53", SentCommentActivity);
        type2Class.put("54", OrderSentCommentActivity);
        type2Class.put("55", CommentDetailActivity);
        type2Class.put("56", LogisticsActivity);
        type2Class.put("57", MultdexExpressActivity);

        // BankCardActivity, BankListActivtiy and VerifyWXActivity appear in this list but have no
        // type code in type2Class, so the two tables cover different sets of screens. Each entry
        // is added once.
        activityOnLogin = new ArrayList<String>();
        activityOnLogin.add(ShoppingCartActivity);//购物车
        activityOnLogin.add(IncomeActivity);//升级收益
        activityOnLogin.add(IncomeDetailActivity);//收益明细
        activityOnLogin.add(FansListActivity);//粉丝列表
        activityOnLogin.add(FavorActivity);//我的收藏
        activityOnLogin.add(WithdrawalsActivity);//我要提现
        activityOnLogin.add(WeiXinCardActivity);//微信名片
        activityOnLogin.add(UserAddressListActivity);//地址列表
        activityOnLogin.add(BankCardActivity);//银行卡
        activityOnLogin.add(BankListActivtiy);//银行卡列表
        activityOnLogin.add(CouponActivity);//优惠券
        activityOnLogin.add(ShopperVipFansListActivity);
        activityOnLogin.add(CreditedActivity);
        activityOnLogin.add(NewVIPFansActivity);
        activityOnLogin.add(NewVipIncomeOrderActivity);
        activityOnLogin.add(WithdrawalsInfoActivity);
        activityOnLogin.add(ShareIncomeListActivity);
        activityOnLogin.add(ShareOrderListActivity);
        activityOnLogin.add(InviterRecordListActivity);
        activityOnLogin.add(FansOrderDetailActivity);
        activityOnLogin.add(BankCardAddConfirmActivity);
        activityOnLogin.add(WithdrawalsListActivity);
        activityOnLogin.add(MessageActivity);
        activityOnLogin.add(MyCommentActivity);
        activityOnLogin.add(OrderConfirmActivity);
        activityOnLogin.add(OrderListActivity);
        activityOnLogin.add(OrderDetailActivity);
        activityOnLogin.add(AftersalesRefundInfoActivity);
        activityOnLogin.add(AftersalesListActivity);
        activityOnLogin.add(IMActivity);
        activityOnLogin.add(VerifyWXActivity);
        activityOnLogin.add(PaymentResultActivity);
        activityOnLogin.add(SentCommentActivity);
        activityOnLogin.add(OrderSentCommentActivity);
        activityOnLogin.add(LogisticsActivity);
        activityOnLogin.add(MultdexExpressActivity);
    }

    /**
     * Must run before DravozaController resolves any type code, since this is what hands it the
     * tables. The same two objects are passed on every call, and this class does not guard against
     * repeated calls.
     */
    public static void init() {
        DravozaController.init(type2Class, activityOnLogin);
    }

}
