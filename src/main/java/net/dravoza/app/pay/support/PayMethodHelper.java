/*
 * Filters and selects payment-method beans for the checkout screens and builds comma-joined alias
 * strings from them, checking whether the WeChat app is installed where type "4" methods are
 * involved. Selection rules rest on the bean's type strings, its status 1002 and its enable_check
 * flag. A lazily created shared instance also carries an extras map that callers read and write by
 * reference. Two static-style helpers open a result link and the phone dialer.
 */
package net.dravoza.app.pay.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.pay.bean.MethodBean;
import net.dravoza.app.pay.sdk.common.PayConfig;
import net.dravoza.app.webview.gui.WebViewActivity;

public class PayMethodHelper {

    private static PayMethodHelper instance;

    private List<String> defaultTypes;

    /**
     * Lazily creates one shared instance on first call; the public constructor can still create
     * separate ones.
     */
    public static PayMethodHelper getInstance() {
        if (instance == null) {
            instance = new PayMethodHelper();
        }

        return instance;
    }

    /**
     * Returned by reference from getExtras, so every caller of the shared instance sees and
     * changes the same map.
     */
    private Map<String, Object> extras = new HashMap<>();

    public PayMethodHelper() {
        initDefaultTypes();
    }

    private void initDefaultTypes() {
        defaultTypes = new ArrayList<>();
        defaultTypes.add("3");
        defaultTypes.add("4");
    }

    /**
     * 判断微信是否已安装
     */
    public boolean isWxInstalled(Context activity) {
        // A new API object is created on every call; filterAvailable and the alias joins may call
        // this once per type "4" bean.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, PayConfig.WX_APP_ID);
        return api != null && api.isWXAppInstalled();
    }

    /**
     * Keeps the source order, dropping null entries and type "4" entries when the WeChat app is
     * missing; null or empty input yields an empty list.
     */
    public List<MethodBean> filterAvailable(List<MethodBean> source, Context activity){
        List<MethodBean> destData = new ArrayList<>();
        if (source != null && !source.isEmpty()){
            MethodBean temp;
            for (int i = 0; i < source.size(); i++){
                temp = source.get(i);
                if (temp == null){
                    continue;
                }

                if (temp.getType().equals("4") && !isWxInstalled(activity)){
                    continue;
                }

                destData.add(temp);
            }
        }

        return destData;
    }

    /**
     * Drops nulls and beans whose status is 1002; findDefaultMethod sorts this result to choose a
     * fallback.
     */
    public List<MethodBean> filterClosed(List<MethodBean> source){
        List<MethodBean> destData = new ArrayList<>();
        if (source != null && !source.isEmpty()){
            MethodBean temp;
            for (int i = 0; i < source.size(); i++){
                temp = source.get(i);
                if (temp == null){
                    continue;
                }

                if (1002 == temp.getStatus()){
                    continue;
                }

                destData.add(temp);
            }
        }

        return destData;
    }

    /**
     * check if has hidden method
     *
     * @param source methodData
     * @return flag
     */
    public boolean hasHiddenMethod(List<MethodBean> source) {
        if (source == null || source.isEmpty()) {
            return false;
        }

        MethodBean temp;
        for (int i = 0; i < source.size(); i++) {
            temp = source.get(i);
            if (temp != null && "1".equals(temp.getIs_hidden())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 查找指定类型的可用MethodBean
     *
     * @param source 查找源
     * @param type   支付类型
     * @return MethodBean
     */
    public MethodBean findDefaultMethod(List<MethodBean> source, String type) {
        MethodBean defaultMethod = null;

        // Type "5" is looked up as type "4".
        if ("5".equals(type) || "4".equals(type)) {
            type = "4";
        }
        if (source != null && !source.isEmpty()) {
            MethodBean temp;
            for (int i = 0; i < source.size(); i++) {
                temp = source.get(i);
                if (temp == null) {
                    continue;
                }

                if (!temp.getType().equals(type)) {
                    continue;
                }

                if (1002 == temp.getStatus()) {
                    continue;
                }

                // No break, so the last matching bean that is not status 1002 wins.
                defaultMethod = temp;
            }

            //查找默认支付方式，如果没有找到，选择排序后第一个可用支付方式
            if (defaultMethod == null || (defaultMethod.getEnable_check() == 1 && defaultMethod.getType().equals("15"))) {
                List<MethodBean> closedFilter = getInstance().filterClosed(source);
                Collections.sort(closedFilter);

                // Uses the sort order of MethodBean; if every bean is closed, the first raw entry
                // is taken even though its status is 1002.
                defaultMethod = closedFilter.isEmpty() ? source.get(0) : closedFilter.get(0);
                // Skips a leading type "15" with enable_check 1 when a second open bean exists;
                // for example a sorted list of a checked "15" then a "3" yields the "3".
                if (closedFilter.size() > 1 && defaultMethod.getEnable_check() == 1 && defaultMethod.getType().equals("15")) {
                    defaultMethod = closedFilter.get(1);
                }
            }
        }

        return defaultMethod;
    }

    /**
     * Source must not be null; returns the last bean of the given type regardless of status, or
     * null when none matches.
     */
    public MethodBean findLastByType(List<MethodBean> source, String type) {
        MethodBean method = null;
        MethodBean temp;
        for (int i = 0; i < source.size(); i++) {
            temp = source.get(i);
            if (temp == null) {
                continue;
            }

            if (!temp.getType().equals(type)) {
                continue;
            }

            method = temp;
        }

        return method;
    }

    /**
     * 拼接支付方式别名（跳过第一个）
     */
    public String joinAliases(List<MethodBean> source, Context activity) {
        StringBuilder aliases = new StringBuilder();
        MethodBean temp;
        if (source != null && !source.isEmpty()) {
            for (int i = 0; i < source.size(); i++) {
                // Index 0 is skipped, since the first method is shown separately; entries after it
                // must not be null.
                if (i != 0) {
                    temp = source.get(i);
                    if (temp.getType().equals("4")) {
                        if (isWxInstalled(activity)) {
                            // Each alias gets a trailing comma; for example types "3" B and "4" C
                            // after the first, with WeChat installed, give "B,C,".
                            aliases.append(temp.getAlias() + ",");
                        }
                    } else if (temp.getType().equals("3")) {
                        aliases.append(temp.getAlias() + ",");
                    }
                }
            }
        }

        return aliases.toString();
    }

    /**
     * Same as joinAliases but also includes type "15" aliases; other types are left out.
     */
    public String joinAliasesWithCard(List<MethodBean> source, Context activity) {
        StringBuilder aliases = new StringBuilder();
        MethodBean temp;
        if (source != null && !source.isEmpty()) {
            for (int i = 0; i < source.size(); i++) {
                if (i != 0) {
                    temp = source.get(i);
                    if (temp.getType().equals("4")) {
                        if (isWxInstalled(activity)) {
                            aliases.append(temp.getAlias() + ",");
                        }
                    } else if (temp.getType().equals("3")) {
                        aliases.append(temp.getAlias() + ",");
                    } else if (temp.getType().equals("15")) {
                        aliases.append(temp.getAlias() + ",");
                    }
                }
            }
        }

        return aliases.toString();
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public static void startResultPage(Activity activity, String link) {
        if (!TextUtils.isEmpty(link)) {
            // Links starting with "http" open in the in-app web view, which also covers "https";
            // any other non-empty link goes to the app's URI router, and an empty one does
            // nothing.
            if (link.startsWith("http") || link.startsWith("https")) {
                WebViewActivity.start(activity, link);
            } else {
                DravozaController.startActivityForUri(link);
            }
        }
    }

    public void callPhone(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            // An empty number falls back to a fixed default number.
            phone = "01234567890";
        }

        Uri uri;
        if (phone.startsWith("tel:")) {
            uri = Uri.parse(phone);
        } else {
            uri = Uri.parse("tel:" + phone);
        }

        try {
            // ACTION_DIAL only opens the dialer with the number filled in, and NEW_TASK lets a
            // non-Activity context start it; a device with no dialer is silently ignored.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
