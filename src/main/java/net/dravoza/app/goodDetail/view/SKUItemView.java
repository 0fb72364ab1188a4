/*
 * Renders one selectable SKU option as a clickable button with a text label. Its text colour
 * follows the view's state. Disabled gives grey, selected gives white, and otherwise it is dark
 * grey. The setEnabled and setSelected overrides keep that colour in step with the state, and
 * setSkuValue sets the label.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;

public class SKUItemView extends FrameLayout{
    private TextView infoView;
    private TextView otherInfoView;
    private int selectedTextColor;
    private int normalTextColor;
    private int disabledTextColor;

    public SKUItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SKUItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        addView(View.inflate(getContext(), R.layout.sku_item_view, null));
        infoView = (TextView)findViewById(R.id.info);
        otherInfoView = (TextView)findViewById(R.id.otherInfo);
        // Roughly a third of the screen, less 12dp of margin on each side and 1px. For example,
        // with a width of 1080 and 12dp at 36px, this gives 360 - 72 - 1 = 287.
        setMinimumWidth(AppUtils.getWidth()/3 - AppUtils.dipToPx(12.0F)*2 - 1);
        selectedTextColor = Color.WHITE;
        normalTextColor = Color.parseColor("#333333");
        disabledTextColor = Color.parseColor("#cccccc");
        setClickable(true);
        // This runs the override below, so infoView must already be assigned at this point.
        setEnabled(true);
        setBackground(getResources().getDrawable(R.drawable.sku_btn));
    }

    /**
     * 设置选项值
     * @param showZ 重点显示z层
     */
    public void setSkuValue(boolean showZ, SKUInfoBean.SkuBean skuValue){
        // This resets the colour to normal whatever the current state is, so the selected or
        // enabled state has to be applied again after this call to show.
        infoView.setTextColor(normalTextColor);
        otherInfoView.setVisibility(GONE);
        // The z value is shown when showZ is true, and the f value otherwise.
        if (showZ)//要显示z层
            infoView.setText(skuValue.getAv_zvalue());
        else {
            infoView.setText(skuValue.getAv_fvalue());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled){
            // A selected view keeps its white text while it is being enabled.
            if (isSelected()==false){//不是被选中的。则为正常颜色
                infoView.setTextColor(normalTextColor);
            }
        }else{//失效的，则浅色
            infoView.setTextColor(disabledTextColor);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The enabled state is not checked here, so whichever of setSelected or setEnabled runs
        // last decides the colour.
        if (selected){
            infoView.setTextColor(selectedTextColor);
        }else {//不是被选中的。则为正常的黑色
            infoView.setTextColor(normalTextColor);
        }
    }
}
