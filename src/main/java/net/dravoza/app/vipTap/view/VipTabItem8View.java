/*
 * An income card with a title, a content line and an explain line. A non-empty explain is rendered
 * as HTML with a right arrow; an empty one shows a grey placeholder. A tap opens the link and then
 * resets the explain line to the placeholder.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class VipTabItem8View extends FrameLayout {


    private TextView title;
    private TextView content;

    private TextView explain;

    public VipTabItem8View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.vip_tab_item8_view, null));
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        explain = (TextView) findViewById(R.id.explain);
        setClickable(true);
    }

    /**
     * Arguments come in the order content, title, explain, link. Each call replaces the click
     * listener.
     */
    public void setData(String contentStr, String titleStr, String explainStr, final String link) {

        title.setText(titleStr);
        content.setText(contentStr);

        setExplainText(explainStr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.start(link);

                // After the tap the new-income hint is gone until setData supplies it again.
                setExplainText("");

            }
        });
    }

    private void setExplainText(String explainStr){
        // The placeholder case also removes any arrow left by an earlier non-empty explain.
        if (TextUtils.isEmpty(explainStr)) {
            explain.setText("暂无新增收益");
            explain.setTextColor(getResources().getColor(R.color.common_grey_bb));
            explain.setCompoundDrawablesWithIntrinsicBounds(null,null, null,null);
        } else {
            explain.setTextColor(getResources().getColor(R.color.common_grey));
            explain.setText(Html.fromHtml(explainStr));
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.vip_money_info_arrow);
            explain.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
    }

}
