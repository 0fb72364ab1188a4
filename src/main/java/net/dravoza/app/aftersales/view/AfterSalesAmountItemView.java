/*
 * A key/value row for one money detail entry. Each constructor inflates the row layout into this
 * frame, and setData renders the entry's title and description as HTML. Passing null leaves
 * whatever text the row showed before.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesApplyBean;

public class AfterSalesAmountItemView extends FrameLayout {
    private TextView keyView;
    private TextView valueView;

    public AfterSalesAmountItemView(Context context) {
        super(context);
        init();
    }

    public AfterSalesAmountItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AfterSalesAmountItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.aftersales_money_item,null);
        addView(view);
        // The lookup goes through this frame, which works only because the inflated row was added
        // on the line before.
        keyView = (TextView) findViewById(R.id.keyTv);
        valueView = (TextView) findViewById(R.id.valueTv);
    }

    public void setData(AftersalesApplyBean.MoneyDetailBean data){
        if (data!=null){
            keyView.setText(Html.fromHtml(data.getTitle()));
            valueView.setText(Html.fromHtml(data.getDesc()));
        }
    }
}
