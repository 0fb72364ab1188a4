/*
 * A LinearLayout that can be created only with attributes, as from XML, since it defines just the
 * two attribute constructors and adds no behaviour of its own.
 */
package net.dravoza.app.logistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SellLogisticsInfoView extends LinearLayout{
    public SellLogisticsInfoView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public SellLogisticsInfoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
}
