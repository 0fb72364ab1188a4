/*
 * Shows a bottom panel listing a goods item's attribute name/value pairs, taken from a
 * GoodsDetailBean in the launching intent. onCreate binds the views and inflates one row per
 * attribute into goodsInfoLayout, then open() slides the bottom panel up after a short delay.
 * Back, the close text and the empty area all lead to close(), which slides the panel down and
 * finishes once the slide has had time to play.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class GoodsInfoDetailListActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mainLayout, bottomLayout;
    private TextView closeButton;
    private View emptyView;
    private LinearLayout goodsInfoLayout;


    @Override
    public void finish() {
        // Passing 0, 0 after super.finish() cancels the system exit animation, so the slide in
        // close() is the only visible transition.
        super.finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_info_detail_list);
        mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottomLayout);
        closeButton = (TextView) this.findViewById(R.id.close);
        emptyView=this.findViewById(R.id.emptyView);
        goodsInfoLayout= (LinearLayout) this.findViewById(R.id.goodsInfo);
        // The bean is read under an extra key equal to the class name; with no bean there is
        // nothing to list, so the activity finishes before any rows are built or listeners set.
        GoodsDetailBean mGoodsDetailInfoBean= getIntent().getParcelableExtra("GoodsInfoDetailListActivity");
        if(mGoodsDetailInfoBean==null) {
            finish();
            return;
        }
        // Each attribute becomes one inflated key/value row; an empty attribute list leaves
        // goodsInfoLayout empty, but the panel still opens.
        for(int i=0;i<mGoodsDetailInfoBean.getInfo().getAttr_info().size();i++){

            View goodsInfoItem=View.inflate(this,R.layout.goods_info_detail_list_item,null);
            TextView key= (TextView) goodsInfoItem.findViewById(R.id.key);
            TextView value= (TextView) goodsInfoItem.findViewById(R.id.value);
            key.setText(mGoodsDetailInfoBean.getInfo().getAttr_info().get(i).getAttr_name());
            value.setText(mGoodsDetailInfoBean.getInfo().getAttr_info().get(i).getAttr_value());
            goodsInfoLayout.addView(goodsInfoItem);
        }
        open();
        closeButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    private void open() {
        // The 50 ms delay runs the transition after the first layout pass, so the change to
        // VISIBLE is captured and animated as a slide from the bottom edge.
        mainLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(mainLayout, slide);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }, 50);

    }


    public void close() {
        // mainLayout is null only when onCreate has not bound the views, so there is no panel to
        // animate and the default back handling runs instead.
        if (mainLayout == null) {
            super.onBackPressed();
        } else {
            mainLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Slide slide = new Slide();
                    slide.setSlideEdge(Gravity.BOTTOM);
                    TransitionManager.beginDelayedTransition(mainLayout, slide);
                    bottomLayout.setVisibility(View.GONE);
                    // The 300 ms wait lets the slide-out play before finish(); finishing at once
                    // would remove the window mid-animation.
                    bottomLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                }
            }, 5);
        }
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onClick(View v) {
        close();
    }
}
