/*
 * Static helpers for the after-sales screens: a fixed list of allowed action keys with a
 * membership check, two broadcasts with fixed action strings, an EventBus post after a refund
 * submission, and a TextView setter. isSupportedAction rebuilds the list on each call and compares
 * with equals, so matching is exact and case-sensitive.
 */
package net.dravoza.app.aftersales.db;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class AftersalesUtils
{
    public static List<String> getSupportedActions(){
        List<String> actions = new ArrayList<>();
        actions.add("moneyTrace");//钱款去向
        actions.add("cancel");//撤销申请
        actions.add("urgeProcess");//催促处理
        actions.add("delivView");//查看物流
        actions.add("contactCusSer");//联系客服
        actions.add("reapply");//重新申请
        actions.add("cusSerInter");//客服介入
        actions.add("inputDeliv");//填写物流
        actions.add("h5Jump");//H5跳转
        actions.add("refundAfterDelivery");//发货后退款
        return actions;
    }

    public static boolean isSupportedAction(String action)
    {
        // For example "cancel" returns true, while "Cancel", null or "" return false.
        List<String> actions = getSupportedActions();

        if (!TextUtils.isEmpty(action))
        {
            for (String a : actions)
            {
                if (action.equals(a))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendEvaluateBroadcast(Context context){
        Intent intent=new Intent();
        // setPackage limits delivery to receivers in the app's own package; the broadcast in
        // sendLotteryBroadcast sets no package.
        intent.setPackage(AppUtils.getAppPackageName());
        intent.setAction("android.intent.aftersales.evaluate.action");
        context.sendBroadcast(intent);
    }

    public static void sendLotteryBroadcast(Context context){
        Intent intent = new Intent();
        intent.setAction(  "android.intent.lotter_info_red_action");
        context.sendBroadcast(intent);
    }

    public static void postRefundSubmitEvent(){
        // Subscribers match on the tag string, so "refund_apply_sussess_event" must be spelled
        // exactly the same on the receiving side.
        EventBus.getDefault().post("refund_apply_sussess_event", "submitSussess");
    }


    public static void setTextIfNotEmpty(TextView textView, String text){
        // Null or empty text leaves the view's old text and visibility unchanged, so a view hidden
        // in the layout stays hidden.
        if(null!=textView&&!TextUtils.isEmpty(text)){
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
