/*
 * Resolves a short relative endpoint path, such as cart/add, into a full request URL. The paths
 * are public string constants. A static initializer joins each one to one of two base hosts and
 * stores the result in one of two lookup maps: the API map for HTTP endpoints, or the IM map for
 * the three chat-side paths. getURL looks a path up in the IM map first, then in the API map, and
 * returns the full URL or an empty string. The maps are filled once during class initialization
 * and are only read afterwards.
 */
package net.dravoza.app.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.app.AppEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, since every member is static. Callers pass one of the path constants
 * below to getURL rather than typing the literal text. A mistyped constant name then fails to
 * compile, while a mistyped literal would quietly return an empty string.
 */
public class HGUrl {
    public static final String TAG = "HGUrl";

    //============url header===============
    public static final String URL_DRAVOZA_VIP_HEADER = "https://api.mall.example/";
    public static final String URL_DRAVOZA_IM_HEADER = "https://im.mall.example/";


    /**
     * Static initializers and static field initializers run in source order. Both maps must
     * therefore stay declared above the static block; if they were moved below it, the block would
     * call put on a null field and class initialization would fail with a NullPointerException.
     */
    private static final Map<String, String> mApiMap = new HashMap<String, String>();
    /**
     * Holds only the paths that the static block registers under the IM host. getURL consults it
     * before mApiMap, so a path stored in both maps resolves to the IM host.
     */
    private static final Map<String, String> mIMMap = new HashMap<String, String>();

    /***
     * 购物车
     **/
    public static final String CART_LISTS = "cart/lists";//获取购物车列表
    /**
     * Each path string does two jobs: it is the key getURL looks up and the suffix appended to the
     * host. Editing a value here therefore changes both at once. Callers that still pass the old
     * text as a literal would then miss both maps and get an empty string.
     */
    public static final String CART_ADD = "cart/add";//添加到购物车
    public static final String CART_NUMBER = "cart/number";//修改购物车数量
    public static final String CART_DEL = "cart/del";//删除购物车的商品
    public static final String CART_SELECTED = "cart/selected";//选择购物车的商品
    public static final String CART_MOVE = "cart/move";//收藏购物车商品

    /***
     * 个人中心
     **/
    public static final String MEMBER_PERSONALCENTER = "member/personalcenter";//获取个人中心信息
    public static final String MESSAGE_REDDOT = "message/reddot";//是否有通知
    public static final String MEMBER_USERNAMESET = "member/usernameset";//设置用户名
    public static final String MEMBER_AVATARUPDATE = "member/avatarupdate";//更新用户头像

    /***
     * 首页、单品页
     **/
    public static final String GOODS_HOME_EXTRA_DATA = "goods/home_extra_data";//获取首页额外数据,购买过的推荐（已售和浏览）
    public static final String GOODS_RECEIVE_COUPON = "goods/receive_coupon";//一键领取限时折扣
    public static final String GOODS_NEW_LIST = "goods/new_list";//获取新人首页商品列表
    public static final String GOODS_SKU = "goods/sku";//获取sku商品详情
    public static final String ADS_LIST = "ads/list";//获取广告
    public static final String GOODS_LIST = "goods/list";//获取首页商品列表
    public static final String SUBJECT_NEWLIST = "subject/newlist";//获取首页专题
    public static final String GOODS_NEWHOT = "goods/newhot";//获取新品热销商品
    public static final String BANNER_LIST = "banner/list";//获取首页轮播图
    /**
     * HashMap lookups are case sensitive, so this key must be passed exactly as
     * goodsCategory/list. A call with goodscategory/list would miss both maps and return an empty
     * string.
     */
    public static final String GOODSCATEGORY_LIST = "goodsCategory/list";//获取首页分类导航
    public static final String GOODS_DETAIL = "goods/detail";//获取商品详情
    public static final String GOODS_EXTRA_ACTUAL_DATA = "goods/extra_actual_data";//获取实际的下方

    /***商品热区**/
    public static final String CATEGORY_LIST = "category/list";//获取分类
    public static final String CATEGORY_CATELIST = "category/catelist";//获取指定分类
    public static final String SUBJECT_LISTS = "subject/lists";//专题列表
    public static final String GOODS_SEARCH = "goods/search";//获取搜索商品列表

    /***
     * 商品评论
     **/
    public static final String GOODSCOMMENT_SELF_LISTD = "goodscomment/self_list";//用户订单评论列表
    /**
     * The seven comment paths are registered in two places in the static block: five together, and
     * GOODSCOMMENT_ORDER and GOODSCOMMENT_DETAIL later among the VIP entries. Both places use the
     * API host, so where an entry sits in the block makes no difference to lookup.
     */
    public static final String GOODSCOMMENT_ADD = "goodscomment/add";//发表评论
    public static final String GOODSCOMMENT_DEL = "goodscomment/del";//删除评论
    public static final String GOODSCOMMENT_PRAISE = "goodscomment/praise";//点赞
    public static final String GOODSCOMMENT_GOODS_DETAIL_LIST = "goodscomment/goods_detail_list";//获取商品评论列表
    public static final String GOODSCOMMENT_ORDER = "goodscomment/order";//订单评论列表
    public static final String GOODSCOMMENT_DETAIL = "goodscomment/detail";//评论详情

    /***
     * 设置中心
     **/
    public static final String SETTING_INIT = "setting/init";//初始化推送消息
    public static final String SETTING_APPINIT = "setting/appinit";//获取渠道码、激活日志
    public static final String SETTING_VERCHECK = "setting/vercheck";//检查版本更新


    /***
     * 登录
     **/
    public static final String OAUTH_GETTOKEN = "oauth/gettoken";//获取Token
    public static final String Oauth_Login_Check = "oauth/logincheck";//三方登录检测
    public static final String Oauth_Bind_Login = "oauth/bindlogin";//微信绑定登录
    public static final String Oauth_Bind_Reg = "oauth/bindreg";//微信绑定注册
    public static final String Message_Code_Send = "msgcode/send";//发送短信
    public static final String Message_Code_Check = "msgcode/check";//检测短信
    public static final String USER_QUICKLOGIN = "user/quicklogin";//快速登录
    public static final String USER_LOGIN = "user/login";//登录
    public static final String MEMBER_USERINFO = "member/userinfo";//登录之后的用户信息

    //微信
    public static final String MEMBER_WEIXINPIC = "member/weixinpic";//获取微信给的图片链接
    public static final String MEMBER_UPLOADWEIXINPIC = "member/uploadweixinpic";//上传微信给的图片
    public static final String MEMBER_CHECKWEIXIN = "member/checkweixin";//校验微信信息
    public static final String MEMBER_SERVICE = "member/service";//生成客服链接的referer
    public static final String MEMBER_UPDATEMOBILE = "member/updatemobile";//修改手机号


    //首页
    public static final String ADS_ORDERLIST = "ads/orderlist";//获取订单、购物车顶部广告

    /***
     * 商品详情extra
     **/
    public static final String GOODS_GETSHARECODE = "goods/getsharecode";//获取商品分享链接

    /***
     * 物流和补充协议
     **/
    public static final String CONSTANT_EXPRESS_COMPAMY = "refund/expresscompamy";//获取快递公司
    public static final String ORDER3_DELIVERY_URL = "order/express";//查看物流信息

    /***
     * 地址hg
     **/
    public static final String Address_Check = "address/codeaddress";//地址码集合

    /***
     * Order
     **/
    public static final String ORDER_LISTS = "order/lists";//获取订单列表
    public static final String ORDER_URGEDELIVER = "order/urgedeliver";//延长收货
    public static final String ORDER_CANCEL = "order/cancel";//订单取消
    public static final String ORDER_CONFIRM = "order/confirm";//订单确认
    public static final String ORDER_DELETE = "order/del";//订单删除
    public static final String ORDER_DETAIL = "order/detail";//订单详情
    public static final String ORDER_REMINDDELIVERY = "order/reminddelivery";//提醒发货
    public static final String MYCOUPON_LISTS = "mycoupon/lists";//获取优惠券列表

    /***
     * Cart
     **/
    public static final String CART_CHECK = "settle/check";//结算检测
    public static final String Order_Create = "settle/create";//创建订单
    public static final String PAY_CALL = "pay/call";//支付调用
    public static final String SETTLE_RESULT = "settle/result";//结束之后获取支付结果
    public static final String SETTLE_ORDERPAY = "settle/orderpay";//订单支付
    public static final String SETTLE_DELLIMITGOODS = "settle/dellimitgoods";//结算中商品减库存
    public static final String CERT_SAVE = "cert/save";//证书提交
    public static final String SETTLE_INFO = "settle/info";//获取团购信息
    public static final String VIP_SAVECERT = "vip/savecert";//成为vip开店证书
    public static final String VIP_GETCERT = "vip/getcert";//获取模板审核证书

    /***
     * 地址
     **/
    public static final String Address_Create = "address/create";//新建地址
    public static final String Address_Delete = "address/delete";//删除地址
    public static final String Address_List = "address/selectlist";//地址列表
    public static final String Address_Update = "address/update";//地址更新
    public static final String SETTLE_COUPON = "settle/coupon";//结算可用优惠券

    //退款
    public static final String REFUND_INFO_URL = "refund/info"; // 退款查看详情接口

    /***
     * 钱包
     **/
    public static final String WALLET_PAYPASSWORD = "wallet/paypassword";//更新支付密码
    public static final String WALLET_PAYSENDPASSWORD = "wallet/paysendpassword";//获取验证码
    public static final String WALLET_INFO = "wallet/info";//我的钱包接口
    public static final String WALLET_DETAILS = "wallet/details";//流水列表

    /***
     * 银行卡
     **/
    public static final String BANKCARD_ADD = "bankcard/add";//添加银行卡
    public static final String BANKCARD_UPDATE = "bankcard/update";//更新银行卡
    public static final String BANKCARD_SELECTDEFAULT = "bankcard/selectdefault";//默认银行卡
    public static final String BANKCARD_BANKLIST = "bankcard/banklist";//银行列表

    /***
     * 提现
     **/
    public static final String CASHOUT_MY = "cashout/my";
    public static final String CASHOUT_CHECK = "cashout/check";
    public static final String CASHOUT_SAVE = "cashout/save";
    public static final String CASHOUT_INFO = "cashout/info";


    //购物车与订单
    public static final String ORDER_SAVEADDRESS = "order/saveaddress";//修改售后订单的地址

    public static final String ORDER_MULTEXPRESS = "order/multexpress";//多个物流页面

    //优惠券
    public static final String MYCOUPON_SHARECHECK = "mycoupon/sharecheck";//验证券
    public static final String SHARECOUPON_DETAIL = "sharecoupon/detail";//验证券详情

    //退款售后流程
    public static final String UPLOAD_IMAGE = "refund/upimg";//上传凭证
    public static final String REFUND_APPLY_TYPE = "refundapply/type";//申请售后类型
    public static final String REFUND_APPLY_REASON = "refundapply/reason";//退换货原因
    public static final String REFUND_APPLY_URL_NEW = "refund/apply";//申请售后接口

    //退款跟踪页
    public static final String REFUND_DELIVERY = "refund/delivery";//发货
    /**
     * Several refund constants end in _URL, yet like the rest they hold only a relative path. The
     * values here must stay relative: a value that already contained a host would get the API host
     * prepended a second time.
     */
    public static final String REFUND_SALESBACK = "refund/salesback";//拒绝或同意退款（小二）
    public static final String REFUND_SAVE_APPLY = "refund/saveapply";//保存商家处理（卖家）
    public static final String REFUND_CONSULT_URL = "refund/consult";//退款协商接口
    public static final String REFUND_LOTTER_INFO_URL = "refund/negotiation"; // 退款协商留言展示接口
    public static final String REFUND_REMIND_SELLER_URL = "refund/urgeprocess"; // 退款提醒接口
    public static final String REFUND_CANCEL_URL = "refund/cancel"; // 退款取消退款接口
    public static final String REFUNDAPPLY_INFO = "refundapply/info";//详情
    public static final String REFUNDAPPLY_LISTS = "refundapply/lists";//列表
    public static final String REFUNDAPPLY_REFDETAIL = "refundapply/refdetail";

    /***收藏***/
    public static final String FAVORITE_FAV_LIST = "favorite/fav_list";//我的收藏列表
    public static final String FAVORITE_ADD = "favorite/add";//添加收藏
    public static final String FAVORITE_CANCEL = "favorite/cancel";//取消收藏
    public static final String FAVORITE_GOODS_LIST_ID = "favorite/goods_list_id";//商品是否已收藏


    //客服
    public static final String MEMBER_FEEDBACK = "member/feedback";

    // 收藏关注列表
    public static final String FANS_MY_WATCH = "fans/my_watch";
    public static final String FANS_VIP_WATCH = "fans/vip_watch";
    public static final String COUPON_GETNEWERCOUPON = "coupon/getnewercoupon";

    //聊天
    public static final String CHAT_INDEX = "chat/index";
    public static final String CHAT_LOADHISMSGS = "chat/loadHisMsgs";

    //====================vip接口===================

    public static final String GOODS_VIP = "goods/vip";//获取购买VIP需要支付的信息
    public static final String DISTRIBUTION_GET_INVITER = "distribution/get_inviter";//成为分销商,输入邀请人Id
    public static final String INCOME_COLLECT = "income/collect";//vip总收入
    public static final String INCOME_DETAILS = "income/details";//可提现与累计收益
    public static final String FANS_FANS_LIST = "fans/fans_list";//我的粉丝列表
    public static final String MESSAGE_NOTICE_LIST = "message/notice_list";//消息通知列表
    public static final String FANS_OPEN_VIP = "fans/open_vip";//开通VIP判断是否付款
    public static final String DISTRIBUTION_INDEX = "distribution/index";//只有vip能进入的分销中心页面
    public static final String INCOME_MONEY_LIST = "income/money_list";//我的收益总计
    public static final String INCOME_ORDER_LIST = "income/order_list";//订单收益
    public static final String MEMBER_QRCODE = "member/qrcode";//VIP邀请码二维码
    public static final String INCOME_ACCOUNT_LIST = "income/account_list";//累计粉丝
    public static final String INCOME_INCOME_ORDER = "income/income_order";//累计粉丝订单
    public static final String API_GETORDER = "api/getOrder"; //获取对应的聊天id
    public static final String ORDER_GOD_DETAIL = "order/god_detail";//获取皇冠订单详情
    public static final String INCOME_SELF_ORDER = "income/self_order";//常规订单;
    public static final String VIP_INVITE_LIST = "vip/invite_list";//邀请记录列表
    public static final String FANS_CONTRIBUTE = "fans/contribute";//粉丝贡献
    public static final String VIP_AGREEMENT = "vip/agreement";//vip协议
    /**
     * These are compile-time String constants, so the compiler copies their values into calling
     * classes, and reading one does not initialize HGUrl. Only a call to getURL triggers the
     * static block. Callers compiled against an old value keep that value until they are rebuilt.
     */
    public static final String FANS_RECOMMEND_LIST = "fans/recommend_list";//粉丝推荐商品


    static {

        // All filling happens during class initialization. The JVM completes that under a lock
        // before any other thread can call getURL, and nothing in this class writes the maps
        // afterwards.
        mApiMap.clear();
        mIMMap.clear();
        //下面是http接口
        mApiMap.put(CART_LISTS, URL_DRAVOZA_VIP_HEADER + CART_LISTS);//购物车
        mApiMap.put(CART_ADD, URL_DRAVOZA_VIP_HEADER + CART_ADD);//添加到购物车
        mApiMap.put(CART_NUMBER, URL_DRAVOZA_VIP_HEADER + CART_NUMBER);//修改购物车商品的数量
        mApiMap.put(CART_DEL, URL_DRAVOZA_VIP_HEADER + CART_DEL);//删除购物车
        mApiMap.put(CART_SELECTED, URL_DRAVOZA_VIP_HEADER + CART_SELECTED);//选择购物车商品，取消选购商品
        mApiMap.put(CART_MOVE, URL_DRAVOZA_VIP_HEADER + CART_MOVE);//收藏或取消购物车接口
        mApiMap.put(MEMBER_PERSONALCENTER, URL_DRAVOZA_VIP_HEADER + MEMBER_PERSONALCENTER);//个人中心信息
        mApiMap.put(MESSAGE_REDDOT, URL_DRAVOZA_VIP_HEADER + MESSAGE_REDDOT);//是否有通知
        mApiMap.put(MEMBER_USERNAMESET, URL_DRAVOZA_VIP_HEADER + MEMBER_USERNAMESET);//设置用户名
        mApiMap.put(MEMBER_AVATARUPDATE, URL_DRAVOZA_VIP_HEADER + MEMBER_AVATARUPDATE);//设置用户头像
        mApiMap.put(GOODS_HOME_EXTRA_DATA, URL_DRAVOZA_VIP_HEADER + GOODS_HOME_EXTRA_DATA);//获取首页额外数据,购买过的推荐（已售和浏览）
        mApiMap.put(GOODS_RECEIVE_COUPON, URL_DRAVOZA_VIP_HEADER + GOODS_RECEIVE_COUPON);//领取优惠券
        mApiMap.put(GOODS_NEW_LIST, URL_DRAVOZA_VIP_HEADER + GOODS_NEW_LIST);//获取 新人专属商品
        mApiMap.put(SUBJECT_NEWLIST, URL_DRAVOZA_VIP_HEADER + SUBJECT_NEWLIST);//获取专题
        mApiMap.put(GOODS_LIST, URL_DRAVOZA_VIP_HEADER + GOODS_LIST);//获取商品列表
        mApiMap.put(GOODS_NEWHOT, URL_DRAVOZA_VIP_HEADER + GOODS_NEWHOT);//获取新品热销
        mApiMap.put(GOODSCATEGORY_LIST, URL_DRAVOZA_VIP_HEADER + GOODSCATEGORY_LIST);//首页分类
        mApiMap.put(BANNER_LIST, URL_DRAVOZA_VIP_HEADER + BANNER_LIST);//首页广告
        mApiMap.put(GOODS_DETAIL, URL_DRAVOZA_VIP_HEADER + GOODS_DETAIL);//商品详情
        mApiMap.put(GOODS_SKU, URL_DRAVOZA_VIP_HEADER + GOODS_SKU);//获取sku
        mApiMap.put(CATEGORY_LIST, URL_DRAVOZA_VIP_HEADER + CATEGORY_LIST);
        mApiMap.put(CATEGORY_CATELIST, URL_DRAVOZA_VIP_HEADER + CATEGORY_CATELIST);
        mApiMap.put(SUBJECT_LISTS, URL_DRAVOZA_VIP_HEADER + SUBJECT_LISTS);
        mApiMap.put(GOODS_SEARCH, URL_DRAVOZA_VIP_HEADER + GOODS_SEARCH);
        mApiMap.put(GOODSCOMMENT_GOODS_DETAIL_LIST, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_GOODS_DETAIL_LIST);
        mApiMap.put(GOODSCOMMENT_PRAISE, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_PRAISE);
        mApiMap.put(GOODSCOMMENT_DEL, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_DEL);
        mApiMap.put(GOODSCOMMENT_ADD, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_ADD);
        mApiMap.put(GOODSCOMMENT_SELF_LISTD, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_SELF_LISTD);

        mApiMap.put(GOODS_EXTRA_ACTUAL_DATA, URL_DRAVOZA_VIP_HEADER + GOODS_EXTRA_ACTUAL_DATA);

        mApiMap.put(BANKCARD_ADD, URL_DRAVOZA_VIP_HEADER + BANKCARD_ADD);
        mApiMap.put(BANKCARD_UPDATE, URL_DRAVOZA_VIP_HEADER + BANKCARD_UPDATE);
        mApiMap.put(BANKCARD_SELECTDEFAULT, URL_DRAVOZA_VIP_HEADER + BANKCARD_SELECTDEFAULT);
        mApiMap.put(BANKCARD_BANKLIST, URL_DRAVOZA_VIP_HEADER + BANKCARD_BANKLIST);

        mApiMap.put(CASHOUT_MY, URL_DRAVOZA_VIP_HEADER + CASHOUT_MY);
        mApiMap.put(CASHOUT_CHECK, URL_DRAVOZA_VIP_HEADER + CASHOUT_CHECK);
        mApiMap.put(CASHOUT_SAVE, URL_DRAVOZA_VIP_HEADER + CASHOUT_SAVE);
        mApiMap.put(CASHOUT_INFO, URL_DRAVOZA_VIP_HEADER + CASHOUT_INFO);

        mApiMap.put(MYCOUPON_LISTS, URL_DRAVOZA_VIP_HEADER + MYCOUPON_LISTS);
        mApiMap.put(MYCOUPON_SHARECHECK, URL_DRAVOZA_VIP_HEADER + MYCOUPON_SHARECHECK);//验证券
        mApiMap.put(SHARECOUPON_DETAIL, URL_DRAVOZA_VIP_HEADER + SHARECOUPON_DETAIL);//验证券详情
        mApiMap.put(SETTLE_COUPON, URL_DRAVOZA_VIP_HEADER + SETTLE_COUPON);

        mApiMap.put(REFUND_APPLY_TYPE, URL_DRAVOZA_VIP_HEADER + REFUND_APPLY_TYPE);
        mApiMap.put(REFUNDAPPLY_INFO, URL_DRAVOZA_VIP_HEADER + REFUNDAPPLY_INFO);
        mApiMap.put(REFUND_APPLY_REASON, URL_DRAVOZA_VIP_HEADER + REFUND_APPLY_REASON);
        mApiMap.put(REFUND_APPLY_URL_NEW, URL_DRAVOZA_VIP_HEADER + REFUND_APPLY_URL_NEW);//申请退款接口
        mApiMap.put(UPLOAD_IMAGE, URL_DRAVOZA_VIP_HEADER + UPLOAD_IMAGE);//上传凭证
        mApiMap.put(REFUND_INFO_URL, URL_DRAVOZA_VIP_HEADER + REFUND_INFO_URL);  //退款详情接口
        mApiMap.put(REFUND_CANCEL_URL, URL_DRAVOZA_VIP_HEADER + REFUND_CANCEL_URL); //取消申请接口
        mApiMap.put(REFUND_REMIND_SELLER_URL, URL_DRAVOZA_VIP_HEADER + REFUND_REMIND_SELLER_URL);//提醒商家接口
        mApiMap.put(REFUND_DELIVERY, URL_DRAVOZA_VIP_HEADER + REFUND_DELIVERY);//退货发货接口
        mApiMap.put(REFUND_CONSULT_URL, URL_DRAVOZA_VIP_HEADER + REFUND_CONSULT_URL); //协商退款原因接口
        mApiMap.put(REFUND_LOTTER_INFO_URL, URL_DRAVOZA_VIP_HEADER + REFUND_LOTTER_INFO_URL); // 退款协商留言展示接口
        mApiMap.put(REFUND_SAVE_APPLY, URL_DRAVOZA_VIP_HEADER + REFUND_SAVE_APPLY);//保存申请
        mApiMap.put(CONSTANT_EXPRESS_COMPAMY, URL_DRAVOZA_VIP_HEADER + CONSTANT_EXPRESS_COMPAMY);//获取快递公司
        mApiMap.put(REFUND_SALESBACK, URL_DRAVOZA_VIP_HEADER + REFUND_SALESBACK);//小二审核
        mApiMap.put(REFUNDAPPLY_LISTS, URL_DRAVOZA_VIP_HEADER + REFUNDAPPLY_LISTS);
        mApiMap.put(REFUNDAPPLY_REFDETAIL, URL_DRAVOZA_VIP_HEADER + REFUNDAPPLY_REFDETAIL);

        mApiMap.put(FAVORITE_GOODS_LIST_ID, URL_DRAVOZA_VIP_HEADER + FAVORITE_GOODS_LIST_ID);//商品是否收藏
        mApiMap.put(FAVORITE_ADD, URL_DRAVOZA_VIP_HEADER + FAVORITE_ADD);
        mApiMap.put(FAVORITE_CANCEL, URL_DRAVOZA_VIP_HEADER + FAVORITE_CANCEL);
        mApiMap.put(FAVORITE_FAV_LIST, URL_DRAVOZA_VIP_HEADER + FAVORITE_FAV_LIST);

        //====================vip接口===================
        mApiMap.put(GOODS_VIP, URL_DRAVOZA_VIP_HEADER + GOODS_VIP);//获取购买VIP需要支付的信息
        // The VIP and distribution paths use the same API host as the shopping paths. In this
        // block, only the three entries put into mIMMap at the end use the IM host.
        mApiMap.put(DISTRIBUTION_GET_INVITER, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_GET_INVITER);//成为分销商,输入邀请人Id
        mApiMap.put(INCOME_COLLECT, URL_DRAVOZA_VIP_HEADER + INCOME_COLLECT);//vip总收入
        mApiMap.put(INCOME_DETAILS, URL_DRAVOZA_VIP_HEADER + INCOME_DETAILS);//可提现与累计收益
        mApiMap.put(FANS_FANS_LIST, URL_DRAVOZA_VIP_HEADER + FANS_FANS_LIST);//我的粉丝列表
        mApiMap.put(MESSAGE_NOTICE_LIST, URL_DRAVOZA_VIP_HEADER + MESSAGE_NOTICE_LIST);//消息通知列表
        mApiMap.put(FANS_OPEN_VIP, URL_DRAVOZA_VIP_HEADER + FANS_OPEN_VIP);//开通VIP判断是否付款
        mApiMap.put(DISTRIBUTION_INDEX, URL_DRAVOZA_VIP_HEADER + DISTRIBUTION_INDEX);//只有vip能进入的分销中心页面
        mApiMap.put(INCOME_MONEY_LIST, URL_DRAVOZA_VIP_HEADER + INCOME_MONEY_LIST);//我的收益总计
        mApiMap.put(INCOME_ORDER_LIST, URL_DRAVOZA_VIP_HEADER + INCOME_ORDER_LIST);//订单收益
        mApiMap.put(MEMBER_QRCODE, URL_DRAVOZA_VIP_HEADER + MEMBER_QRCODE);//二维码图
        mApiMap.put(INCOME_ACCOUNT_LIST, URL_DRAVOZA_VIP_HEADER + INCOME_ACCOUNT_LIST);//累计粉丝
        mApiMap.put(INCOME_INCOME_ORDER, URL_DRAVOZA_VIP_HEADER + INCOME_INCOME_ORDER);//累计粉丝订单
        mApiMap.put(ORDER_GOD_DETAIL, URL_DRAVOZA_VIP_HEADER + ORDER_GOD_DETAIL);//获取皇冠订单详情
        mApiMap.put(INCOME_SELF_ORDER, URL_DRAVOZA_VIP_HEADER + INCOME_SELF_ORDER);//常规订单
        mApiMap.put(VIP_INVITE_LIST, URL_DRAVOZA_VIP_HEADER + VIP_INVITE_LIST);//邀请记录列表
        mApiMap.put(FANS_CONTRIBUTE, URL_DRAVOZA_VIP_HEADER + FANS_CONTRIBUTE);//粉丝贡献
        mApiMap.put(VIP_GETCERT, URL_DRAVOZA_VIP_HEADER + VIP_GETCERT);//获取模板审核证书
        mApiMap.put(VIP_SAVECERT, URL_DRAVOZA_VIP_HEADER + VIP_SAVECERT);//成为vip开店证书
        mApiMap.put(VIP_AGREEMENT, URL_DRAVOZA_VIP_HEADER + VIP_AGREEMENT);//vip协议
        mApiMap.put(FANS_RECOMMEND_LIST, URL_DRAVOZA_VIP_HEADER + FANS_RECOMMEND_LIST);//粉丝推荐商品
        mApiMap.put(GOODSCOMMENT_ORDER, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_ORDER);//订单评论列表
        mApiMap.put(GOODSCOMMENT_DETAIL, URL_DRAVOZA_VIP_HEADER + GOODSCOMMENT_DETAIL);//评论详情

        //设置中心
        mApiMap.put(SETTING_INIT, URL_DRAVOZA_VIP_HEADER + SETTING_INIT);//初始化推送消息
        mApiMap.put(SETTING_APPINIT, URL_DRAVOZA_VIP_HEADER + SETTING_APPINIT);//获取渠道码、激活日志等
        mApiMap.put(SETTING_VERCHECK, URL_DRAVOZA_VIP_HEADER + SETTING_VERCHECK);//检查版本更新

        //登录接口
        mApiMap.put(OAUTH_GETTOKEN, URL_DRAVOZA_VIP_HEADER + OAUTH_GETTOKEN);//获取token
        // ADS_LIST is registered among the login entries. Where a put sits in this block does not
        // affect lookup; only its key and value matter.
        mApiMap.put(ADS_LIST, URL_DRAVOZA_VIP_HEADER + ADS_LIST);//获取广告
        mApiMap.put(Oauth_Login_Check, URL_DRAVOZA_VIP_HEADER + Oauth_Login_Check);//三方登录检测
        mApiMap.put(Oauth_Bind_Login, URL_DRAVOZA_VIP_HEADER + Oauth_Bind_Login);//三方登录绑定
        mApiMap.put(Oauth_Bind_Reg, URL_DRAVOZA_VIP_HEADER + Oauth_Bind_Reg);//三方登录绑定注册
        mApiMap.put(Message_Code_Send, URL_DRAVOZA_VIP_HEADER + Message_Code_Send);//验证码发送
        mApiMap.put(Message_Code_Check, URL_DRAVOZA_VIP_HEADER + Message_Code_Check);//检验验证码
        mApiMap.put(USER_QUICKLOGIN, URL_DRAVOZA_VIP_HEADER + USER_QUICKLOGIN);
        mApiMap.put(MEMBER_USERINFO, URL_DRAVOZA_VIP_HEADER + MEMBER_USERINFO);
        mApiMap.put(USER_LOGIN, URL_DRAVOZA_VIP_HEADER + USER_LOGIN);
        mApiMap.put(MEMBER_UPLOADWEIXINPIC, URL_DRAVOZA_VIP_HEADER + MEMBER_UPLOADWEIXINPIC);
        mApiMap.put(MEMBER_WEIXINPIC, URL_DRAVOZA_VIP_HEADER + MEMBER_WEIXINPIC);
        mApiMap.put(MEMBER_SERVICE, URL_DRAVOZA_VIP_HEADER + MEMBER_SERVICE);//客服
        mApiMap.put(GOODS_GETSHARECODE, URL_DRAVOZA_VIP_HEADER + GOODS_GETSHARECODE);
        //===========================地址中心=================================
        mApiMap.put(Address_Delete, URL_DRAVOZA_VIP_HEADER + Address_Delete);//删除地址
        mApiMap.put(Address_List, URL_DRAVOZA_VIP_HEADER + Address_List);//地址列表
        mApiMap.put(Address_Update, URL_DRAVOZA_VIP_HEADER + Address_Update);//修改地址
        mApiMap.put(Address_Check, URL_DRAVOZA_VIP_HEADER + Address_Check);//检测地址
        mApiMap.put(Address_Create, URL_DRAVOZA_VIP_HEADER + Address_Create);//创建地址
        //===================结算余额支付========================
        mApiMap.put(SETTLE_RESULT, URL_DRAVOZA_VIP_HEADER + SETTLE_RESULT);//订单结束之后获取订单状态
        mApiMap.put(SETTLE_ORDERPAY, URL_DRAVOZA_VIP_HEADER + SETTLE_ORDERPAY);//订单余额支付
        mApiMap.put(SETTLE_INFO, URL_DRAVOZA_VIP_HEADER + SETTLE_INFO);//获取团购信息
        mApiMap.put(SETTLE_DELLIMITGOODS, URL_DRAVOZA_VIP_HEADER + SETTLE_DELLIMITGOODS);//结算中商品减库存
        mApiMap.put(Order_Create, URL_DRAVOZA_VIP_HEADER + Order_Create);//创建订单
        mApiMap.put(PAY_CALL, URL_DRAVOZA_VIP_HEADER + PAY_CALL);//支付调起
        mApiMap.put(CART_CHECK, URL_DRAVOZA_VIP_HEADER + CART_CHECK);//结算检测
        mApiMap.put(CERT_SAVE, URL_DRAVOZA_VIP_HEADER + CERT_SAVE);//证书提交
        //===================物流========================
        mApiMap.put(ORDER3_DELIVERY_URL, URL_DRAVOZA_VIP_HEADER + ORDER3_DELIVERY_URL);//获取物流信息
        mApiMap.put(ORDER_MULTEXPRESS, URL_DRAVOZA_VIP_HEADER + ORDER_MULTEXPRESS);//获取多个子订单的物流信息

        //=====================催发货订单======================
        mApiMap.put(ORDER_URGEDELIVER, URL_DRAVOZA_VIP_HEADER + ORDER_URGEDELIVER);//延长收货，催
        mApiMap.put(ORDER_CANCEL, URL_DRAVOZA_VIP_HEADER + ORDER_CANCEL);//订单取消
        mApiMap.put(ORDER_CONFIRM, URL_DRAVOZA_VIP_HEADER + ORDER_CONFIRM);//订单确认
        mApiMap.put(ORDER_DELETE, URL_DRAVOZA_VIP_HEADER + ORDER_DELETE);//订单删除
        mApiMap.put(ORDER_DETAIL, URL_DRAVOZA_VIP_HEADER + ORDER_DETAIL);//订单详情
        mApiMap.put(ORDER_LISTS, URL_DRAVOZA_VIP_HEADER + ORDER_LISTS);//订单列表
        mApiMap.put(ORDER_REMINDDELIVERY, URL_DRAVOZA_VIP_HEADER + ORDER_REMINDDELIVERY);//提醒发货
        mApiMap.put(ORDER_SAVEADDRESS, URL_DRAVOZA_VIP_HEADER + ORDER_SAVEADDRESS);//修改地址
        mApiMap.put(ADS_ORDERLIST, URL_DRAVOZA_VIP_HEADER + ADS_ORDERLIST);//获取订单、购物车顶部广告
        //============================我的钱包================================
        mApiMap.put(WALLET_PAYPASSWORD, URL_DRAVOZA_VIP_HEADER + WALLET_PAYPASSWORD);//更新密码
        mApiMap.put(WALLET_PAYSENDPASSWORD, URL_DRAVOZA_VIP_HEADER + WALLET_PAYSENDPASSWORD);//获取验证码
        mApiMap.put(WALLET_INFO, URL_DRAVOZA_VIP_HEADER + WALLET_INFO);//我的钱包
        mApiMap.put(WALLET_DETAILS, URL_DRAVOZA_VIP_HEADER + WALLET_DETAILS);//流水

        // CART_LISTS was already put at the top of the block with the same value. HashMap replaces
        // the entry, so the map size and getURL's result stay unchanged.
        mApiMap.put(CART_LISTS, URL_DRAVOZA_VIP_HEADER + CART_LISTS);
        mApiMap.put(MEMBER_FEEDBACK, URL_DRAVOZA_VIP_HEADER + MEMBER_FEEDBACK);//客服
        mApiMap.put(FANS_MY_WATCH, URL_DRAVOZA_VIP_HEADER + FANS_MY_WATCH);
        mApiMap.put(FANS_VIP_WATCH, URL_DRAVOZA_VIP_HEADER + FANS_VIP_WATCH);
        mApiMap.put(COUPON_GETNEWERCOUPON, URL_DRAVOZA_VIP_HEADER + COUPON_GETNEWERCOUPON);
        mApiMap.put(MEMBER_CHECKWEIXIN, URL_DRAVOZA_VIP_HEADER + MEMBER_CHECKWEIXIN);
        mApiMap.put(MEMBER_UPDATEMOBILE, URL_DRAVOZA_VIP_HEADER + MEMBER_UPDATEMOBILE);


        //下面是socket接口
        mIMMap.put(CHAT_INDEX, URL_DRAVOZA_IM_HEADER + CHAT_INDEX);
        mIMMap.put(CHAT_LOADHISMSGS, URL_DRAVOZA_IM_HEADER + CHAT_LOADHISMSGS);
        // Adding this path to mApiMap as well would not change what getURL returns, because the IM
        // map is checked first and already holds it.
        mIMMap.put(API_GETORDER, URL_DRAVOZA_IM_HEADER + API_GETORDER);


    }

    /**
     * Initialized after the static block because it appears later in the source. Its initializer
     * runs on the first getURL call, so the application object from AppEngine must already be
     * obtainable by then. If this initializer throws, HGUrl fails to initialize: the first use
     * raises ExceptionInInitializerError and later uses raise NoClassDefFoundError.
     */
    private static final SharedPreferences URL_LIST_SP = AppEngine.getApplication().getSharedPreferences("url_list_preference", Context.MODE_PRIVATE);

    // IM接口优先，找不到时再查http接口，都没有返回空串
    public static String getURL(String pathKey) {
        // Resolution order is IM map first, then API map, and the result is never null.
        String result;
        // An absent key returns null from the HashMap, and that null is turned into an empty
        // string. The isEmpty check below therefore treats a missing key and a key mapped to an
        // empty value alike. A null pathKey is also accepted, because HashMap permits null keys,
        // and it simply misses.
        result = mIMMap.get(pathKey) == null ? "" : mIMMap.get(pathKey);
        // Falls back to the API map only when the IM map gave nothing. For example,
        // getURL("api/getOrder") is answered here and the API map is never consulted.
        if (TextUtils.isEmpty(result)) {
            result = mApiMap.get(pathKey) == null ? "" : mApiMap.get(pathKey);
        }
        // Returns an empty string when neither map knows the path, whether because of a typo,
        // wrong letter case, a null key or a path that was never registered. Callers should check
        // for that before building a request.
        return result;
    }
}
