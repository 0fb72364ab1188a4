/*
 * Holds a timeline indicator inflated from a layout, made of a top line, a point image and a text
 * label. addIndicationView replaces any children with a fresh copy inset 18dp on the left, and the
 * public fields then point at that copy's parts.
 */
package net.dravoza.app.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;

public class LogisticsIndicationView extends LinearLayout{
    public View topLine;
    public ImageView pointView;
    public TextView deliverLineText;

    public LogisticsIndicationView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public LogisticsIndicationView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the inflated tree unattached. The public fields stay null until this runs and are
     * overwritten on every call.
     */
    public View inflateViews(){
        View view = View.inflate(getContext(), R.layout.sell_delivery_indication_view, null);
        topLine = view.findViewById(R.id.top_line);
        pointView = (ImageView) view.findViewById(R.id.iv_point_white);
        deliverLineText = (TextView) view.findViewById(R.id.tv_deliver_line);
        return view;
    }

    public void addIndicationView(){
        this.removeAllViews();
        View view = inflateViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = AppUtils.dipToPx(18);
        addView(view, params);
    }
}
