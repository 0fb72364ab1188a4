/*
 * Shows one tax notice on the goods detail page as an icon, a title and a description, inflated
 * from a fixed layout. bindData fills those views from a TaxInfoBean and sends taps on the
 * more-info icon to the presenter.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.GoodsDetailPresenter;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class GoodsDetailTaxView extends FrameLayout{
    private ImageView iconView;
    private TextView descView;
    private TextView titleView;
    private ImageView moreInfoView;

    public GoodsDetailTaxView(Context context) {
        super(context);
        init();
    }

    public GoodsDetailTaxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Both constructors run this, and the layout must be added before the id lookups below can
        // find its children.
        addView(View.inflate(getContext(), R.layout.goods_detail_tax_layout, null));
        iconView = (ImageView)findViewById(R.id.icon);
        descView = (TextView)findViewById(R.id.desc);
        titleView = (TextView)findViewById(R.id.title);
        moreInfoView = (ImageView)findViewById(R.id.moreInfo);
    }

    /**
     * Each call overwrites the texts and the click listener. taxInfo must be non-null because its
     * getters are called directly.
     */
    public void bindData(final GoodsDetailPresenter presenter, GoodsDetailBean.TaxInfoBean taxInfo){
        descView.setText(taxInfo.getDesc());
        titleView.setText(taxInfo.getTitle());
        ImageLoader.getInstance().displayImage(getContext(), taxInfo.getIcon(), 0, iconView);
        // The presenter is captured here, so a later bindData call replaces which presenter gets
        // the tap.
        moreInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.showTaxInfoDialog();
            }
        });
    }
}
