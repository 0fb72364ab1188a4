package net.dravoza.business.common;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功  能：路由器路由表配置
 */

public class RouterConfig {

    //页面跳转路由表
    private static HashMap<String, String> type2Class = new HashMap<>();
    //需要登录才能打开的页面列表
    private static ArrayList<String> activityOnLogin = new ArrayList<>();

    static {
        /*************************WebView页面入口点********************************/

        //@Navigation WebViewActivity 网页
        type2Class.put("1", "net.dravoza.app.webview.gui.WebViewActivity");
        /********************************全局页面入口点***************************/
        //@Navigation DispatchLoginActivity 登录页面
        type2Class.put("2", "net.dravoza.business.login.gui.DispatchLoginActivity");

        /*************************首页Tab页面入口点********************************/
        //@Navigation MainActivity 首页
        type2Class.put("4", "net.dravoza.business.mainTab.gui.MainActivity");
        /**********************types***********************/
        //@Navigation AddGoodsSelelctActivity 添加商品
        type2Class.put("5", "net.dravoza.business.addGoods.gui.AddGoodsSelelctActivity");
        //@Navigation GoodsManagerActivity 商品管理
        type2Class.put("6", "net.dravoza.business.goodsManager.gui.GoodsManagerActivity");
        //@Navigation ShopIndexActivity 店铺首页
        type2Class.put("7", "net.dravoza.business.shop.gui.ShopIndexActivity");
        //@Navigation StoreOrderActivity 订单首页
        type2Class.put("8", "net.dravoza.business.order.gui.StoreOrderActivity");
        //@Navigation CustomerListActivity 客户列表
        type2Class.put("9", "net.dravoza.business.customer.gui.CustomerListActivity");
        //@Navigation MainIntegralActivity 积分
        type2Class.put("10", "net.dravoza.business.integral.gui.MainIntegralActivity");
        //@Navigation StoreOrderDetailActivity 订单详情
        type2Class.put("11", "net.dravoza.business.order.gui.StoreOrderDetailActivity");
        //@Navigation CustomerInfoActivity 客户详情
        type2Class.put("12", "net.dravoza.business.customer.gui.CustomerInfoActivity");
        //@Navigation TypeOrderActivity 分类订单
        type2Class.put("13", "net.dravoza.business.typeOrder.gui.TypeOrderActivity");
        //@Navigation FeedbackActivity 意见反馈
        type2Class.put("14", "net.dravoza.business.setting.gui.FeedbackActivity");
        //@Navigation AllIncomeActivity 总收入
        type2Class.put("15", "net.dravoza.business.income.gui.AllIncomeActivity");

        /*************************系统相关页面入口点********************************/
        //@Navigation IMActivity IM联系卖家对话框
        type2Class.put("51", "net.dravoza.app.im.gui.IMActivity");
    }

    public static void init() {
        Router.init(type2Class, activityOnLogin);
    }

}
