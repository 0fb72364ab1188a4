/*
 * Shows one logistics message made of a timeline indicator, HTML content and a time, built fresh
 * by setupViews from a LogisticsMsgBean. setupViews drops earlier children and hides the view for
 * a null bean. Otherwise it inflates the layout through inflateViews and attaches it.
 */
package net.dravoza.app.logistics.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.LogisticsMsgBean;

public class SellLogisticsMsgView extends LinearLayout{
    public SellLogisticsMsgView(Context context){
        super(context);
    }

    public SellLogisticsMsgView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SellLogisticsMsgView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public LogisticsIndicationView indicationView;
    public TextView contentText;
    public TextView timeText;
    public View bottomLine;

    /**
     * Also fills the nested indicator through addIndicationView. The public fields are null until
     * this first runs.
     */
    public View inflateViews(){
        View view = View.inflate(getContext(), R.layout.logistics_msg_view, null);
        indicationView = (LogisticsIndicationView) view.findViewById(R.id.sell_delivery_indication_view);
        indicationView.addIndicationView();
        contentText = (TextView) view.findViewById(R.id.content);
        timeText = (TextView) view.findViewById(R.id.time);
        bottomLine = view.findViewById(R.id.bottom_line);
        return view;
    }

    public void setupViews(LogisticsMsgBean bean){
        this.removeAllViews();
        // Resets to visible first, so a view hidden by an earlier null bean reappears once a bean
        // arrives.
        setVisibility(View.VISIBLE);
        if(bean == null){
            setVisibility(View.GONE);
        }
        else {
            View view = inflateViews();
            // Empty values write an empty string, overriding any text the layout itself supplies.
            if(!TextUtils.isEmpty(bean.getContext())) contentText.setText(Html.fromHtml(bean.getContext()));
            else contentText.setText("");
            if(!TextUtils.isEmpty(bean.getTime())) timeText.setText(bean.getTime());
            else timeText.setText("");
            addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }
}
