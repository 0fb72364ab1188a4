/*
 * Renders one tracking trace row made of the event text, its time and a point marker. bindItem
 * styles the first row apart, with the app text colour and a red marker, and gives every other row
 * grey text and a white marker.
 */
package net.dravoza.app.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.MultexpressBean;

public class LogisticsListInfoView extends FrameLayout {
    public LogisticsListInfoView(Context context){
        super(context);
        init();
    }

    public LogisticsListInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public LogisticsListInfoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextView infoText;
    private TextView timeText;
    private ImageView pointView;

    private void init(){
        addView(View.inflate(getContext(), R.layout.logistics_list_item_layout, null));
        infoText = (TextView) findViewById(R.id.infoTextView);
        timeText = (TextView) findViewById(R.id.timeTextView);
        pointView = (ImageView) findViewById(R.id.iv_point_white);
    }

    /**
     * Both branches set the colour and the marker, so rebinding a view with a different first flag
     * fully resets its look.
     */
    public void bindItem(boolean first, MultexpressBean.ListBean bean){
        infoText.setText(bean.getContext());
        timeText.setText(bean.getTime());
        // Example: in a list of three traces, only index 0 is bound with first=true and gets the
        // red marker.
        if(first) {
            infoText.setTextColor(getResources().getColor(R.color.common_app_text_style));
            pointView.setImageDrawable(getResources().getDrawable(R.drawable.sell_icon_wuliu_red));
        }
        else {
            infoText.setTextColor(getResources().getColor(R.color.common_grey));
            pointView.setImageDrawable(getResources().getDrawable(R.drawable.sell_icon_wuliu_white));
        }
    }
}
