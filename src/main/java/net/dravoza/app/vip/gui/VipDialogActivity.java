/*
 * Shows a VIP notice as a dialog hosted by an activity that sets no layout of its own. start sends
 * the notice as the parcelable "data" extra. onCreate builds a content view from it, with one
 * equal-width row per ext_list entry, and shows a CustomDialog whose positive button opens the
 * button's jump url. Dismissing the dialog finishes the activity, and finish turns off the
 * transition, so the activity comes and goes with the dialog.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.CustomDialog;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vip.model.bean.VipNoticeBean;

public class VipDialogActivity extends Activity {
    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both enter and exit plays no transition when the activity closes.
        overridePendingTransition(0,0);
    }

    /**
     * 打开弹窗
     */
    public static void start(VipNoticeBean bean){
        Intent intent = new Intent();
        intent.setClass(AppEngine.getApplication(), VipDialogActivity.class);
        // The activity is started from the application context rather than from an Activity, which
        // Android allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data",bean);
        AppEngine.getApplication().startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final VipNoticeBean bean = getIntent().getParcelableExtra("data");
        // Without a notice or its open_vip section there is nothing to show, so the activity
        // closes at once, and return stops onCreate from building any view.
        if(bean == null || bean.getOpen_vip() == null){
            finish();
            return;
        }
        View contentView = View.inflate(this, R.layout.vipdialog_main_layout,null);
        TextView contentTitle = (TextView) contentView.findViewById(R.id.title);
        contentTitle.setText(bean.getOpen_vip().getContent());
        LinearLayout buttonsLayout = (LinearLayout) contentView.findViewById(R.id.buttonsLayout);
        // Each ext_list entry becomes one row with its text and a logo loaded into the row's icon.
        for (int i = 0; i < bean.getOpen_vip().getExt_list().size();i ++){
            View itemView = View.inflate(this, R.layout.vipdialog_item_layout, null);
            TextView text = (TextView) itemView.findViewById(R.id.info);
            ImageView logo = (ImageView) itemView.findViewById(R.id.icon);
            text.setText(bean.getOpen_vip().getExt_list().get(i).getText());
            ImageLoader.getInstance().displayImage(this,bean.getOpen_vip().getExt_list().get(i).getLogo(),0, logo);
            // Width 0 with weight 1 on every row splits the layout's width evenly; for example,
            // three entries take a third each.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            buttonsLayout.addView(itemView, lp);
        }
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setDismissOnClick(true).setTitleVisible(true)
                .setContentView(contentView)
                .setTitle(bean.getOpen_vip().getTitle())
                .setPositiveButton(bean.getOpen_vip().getBtn().getText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The navigation target is the jump url of the notice's own button, read when the
                // button is pressed.
                DravozaController.start(bean.getOpen_vip().getBtn().getJump_url());
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Any way the dialog closes, including a tap outside it, runs this listener, which ends
        // the activity so it does not outlive its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
