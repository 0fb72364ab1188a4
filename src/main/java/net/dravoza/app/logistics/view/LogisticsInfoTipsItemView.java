/*
 * Displays one tip line, rendered from HTML, inside an inflated layout that setInfo fills.
 */
package net.dravoza.app.logistics.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;

public class LogisticsInfoTipsItemView extends FrameLayout {
    public LogisticsInfoTipsItemView(Context context){
        super(context);
        init();
    }

    public LogisticsInfoTipsItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public LogisticsInfoTipsItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextView tipsText;

    public void init(){
        addView(View.inflate(getContext(), R.layout.logistics_info_tips_item, null));
        tipsText = (TextView) findViewById(R.id.jp_pay_sucess_tv_tips);
    }

    public void setInfo(String info){
        // Null or empty input leaves whatever text was shown before, so a reused item is not
        // cleared.
        if(!TextUtils.isEmpty(info)){
            // Html.fromHtml turns markup tags in the tip into styled text.
            tipsText.setText(Html.fromHtml(info));
        }
    }
}
