/*
 * Records a single third-party login attempt and reports its outcome through
 * ActionStatistics.sendLoginEvent. startLogin sets the provider type and the start time.
 * loginSuccess or loginFailed then chooses the event name for that type, stamps the end time, sets
 * the username and result, sends the event, and resets the type to 0. A later outcome call, or one
 * with no login started, only logs and returns.
 */
package net.dravoza.app.thirdlogin;

import android.content.Context;

import com.base.app.AppEngine;
import com.base.app.AppLog;
import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.DateUtils;

import net.dravoza.app.login.account.UserStorage;

/**
 * 第三方联登统计
 */
public class ThirdLoginStatistic {
    private Context mContext;
    private static final String TAG = ThirdLoginStatistic.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ThirdLoginStatistic instance;
    /*
     *1=qq; 2=weixin; 3=weibo; 4=taobao; 5=xiaomi; 6=huawei;
     */
    private int type = 0;

    private String username = "";//用户名
    /**
     * Sent as the string "1" on success and "0" on failure.
     */
    private String result = "0";//成功状态（0：失败；1：成功）
    private String starttime;
    private String endtime;

    /**
     * 获取单例
     */
    public static ThirdLoginStatistic getInstance() {
        if (instance == null) {
            instance = new ThirdLoginStatistic();
        }
        return instance;
    }

    public ThirdLoginStatistic() {
        this.mContext = AppEngine.getApplication();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * 微信联登开始
     */
    public void startLogin() {
        // Type 2 selects the weixin event name in both outcome methods.
        this.type = 2;
        starttime = DateUtils.getCurrentTimeString();
        AppLog.error(TAG, "微信联登开始...");
    }

    /**
     * 联登成功/登录成功
     */
    public void loginSuccess() {

        if (this.type == 0) {
            AppLog.error(TAG, "登录成功，非联登过程...");
            return;
        }

        String eventName = "";
        result = "1";
        endtime = DateUtils.getCurrentTimeString();
        // On success the username is read again from UserStorage, replacing any value given to
        // setUsername.
        username = UserStorage.getInstance(mContext).getUserName();
        if (1 == this.type) {
            eventName = "click_login_third_qq";
            AppLog.error(TAG, "QQ联登成功");

        } else if (2 == this.type) {

            eventName = "click_login_third_weixin";
            AppLog.error(TAG, "微信联登成功");

        } else if (3 == this.type) {

            eventName = "click_login_third_weibo";
            AppLog.error(TAG, "微博联登成功");

        } else if (4 == this.type) {

            eventName = "click_login_third_taobao";
            AppLog.error(TAG, "淘宝联登成功");

        } else if (5 == this.type) {

            eventName = "click_login_third_mi";
            AppLog.error(TAG, "小米联登成功");

        } else if (6 == this.type) {

            eventName = "click_login_third_huawei";
            AppLog.error(TAG, "华为联登成功");

        }
        // A type outside 1 to 6 leaves the event name empty.
        ActionStatistics.sendLoginEvent(eventName, starttime, endtime, username, result, "", "");
        // Resetting here makes a repeated success or failure call only log.
        this.type = 0;
    }

    /**
     * 联登失败/登录失败
     */
    public void loginFailed() {

        if (this.type == 0) {
            AppLog.error(TAG, "登录失败，非联登过程...");
            return;
        }

        String eventName = "";
        result = "0";
        endtime = DateUtils.getCurrentTimeString();
        // A failed attempt always reports an empty username.
        username = "";
        if (1 == this.type) {
            eventName = "click_login_third_qq";
            AppLog.error(TAG, "QQ联登失败");

        } else if (2 == this.type) {

            eventName = "click_login_third_weixin";
            AppLog.error(TAG, "微信联登失败");

        } else if (3 == this.type) {

            eventName = "click_login_third_weibo";
            AppLog.error(TAG, "微博联登失败");

        } else if (4 == this.type) {

            eventName = "click_login_third_taobao";
            AppLog.error(TAG, "淘宝联登失败");

        } else if (5 == this.type) {

            eventName = "click_login_third_mi";
            AppLog.error(TAG, "小米联登失败");

        } else if (6 == this.type) {

            eventName = "click_login_third_huawei";
            AppLog.error(TAG, "华为联登失败");

        }
        ActionStatistics.sendLoginEvent(eventName, starttime, endtime, username, result, "", "");
        this.type = 0;
    }


}
