/*
 * Stores payment session values such as order number, pay number, pay type, result URLs and expiry
 * in a private SharedPreferences file, one key per setter. Each setter writes with apply, so the
 * disk write is asynchronous while later reads in the process already see the new value. Getters
 * return an empty string when a key is unset, except the expiry, which defaults to "30".
 */
package net.dravoza.app.pay.support;

import android.content.Context;
import android.content.SharedPreferences;

public class PayPrefs {

    private static PayPrefs instance;

    public static PayPrefs getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the shared instance does not hold on to the first
            // caller's activity.
            instance = new PayPrefs(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences prefs;

    public PayPrefs(Context context) {
        prefs = context.getSharedPreferences("net.dravoza.app.pay", Context.MODE_PRIVATE);
    }

    public void setPayMethod(String value) {
        prefs.edit().putString("paymethod", value).apply();
    }

    public void setGoodsInfo(String value){
        prefs.edit().putString("goodsInfo", value).apply();
    }

    public String getGoodsInfo(){
        return prefs.getString("goodsInfo", "");
    }

    public void setPayType(String value) {
        prefs.edit().putString("pay_type", value).apply();
    }

    public String getPayType() {
        return prefs.getString("pay_type", "");
    }


    public void setOrder_no(String value) {
        prefs.edit().putString("order_no", value).apply();
    }

    public String getOrder_no() {
        return prefs.getString("order_no", "");
    }

    public void setPay_no(String value) {
        prefs.edit().putString("pay_no", value).apply();
    }

    public String getPay_no() {
        return prefs.getString("pay_no", "");
    }


    public void setPaying(boolean boo) {
        // Stored under the "isH5" key, which isH5 reads back.
        prefs.edit().putBoolean("isH5", boo).apply();
    }

    public boolean isH5(){
        return prefs.getBoolean("isH5", false);
    }

    public void setResultUrl(String value) {
        prefs.edit().putString("resultUrl", value).apply();
    }

    public String getSuccessUrl() {
        // Reads the value written by setResultUrl.
        return prefs.getString("resultUrl", "");
    }

    public String getFailureUrl(){
        // Reads the value written by setCancelUrl.
        return prefs.getString("cancelUrl", "");
    }

    public void setCancelUrl(String value){
        prefs.edit().putString("cancelUrl", value).apply();
    }

    public String getExpiretime(){
        return prefs.getString("expiretime", "30");
    }

    public void setExpiretime(String time){
        prefs.edit().putString("expiretime", time).apply();
    }
}
