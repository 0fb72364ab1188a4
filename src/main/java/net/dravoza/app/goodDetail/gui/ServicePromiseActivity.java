/*
 * Shows a bottom panel listing the service-promise key/value entries of a goods item, passed as a
 * GoodsDetailBean. start() launches it from the application context with the bean as an extra.
 * onCreate binds the views, finishes at once if the bean is missing, and otherwise inflates one
 * row per entry before open() slides the bottom panel up after 50 ms. Back, the close text and the
 * empty area all call close(), which slides the panel down and finishes 300 ms later. finish()
 * turns off the default activity animation.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class ServicePromiseActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mainLayout, bottomLayout;
    private TextView closeButton;
    private View emptyView;
    private LinearLayout goodsInfoLayout;

    @Override
    public void finish() {
        super.finish();
        // Zero animations after finish leave the slide in close() as the only visible exit
        // transition.
        overridePendingTransition(0, 0);
    }

    public static void start(GoodsDetailBean mGoodsDetailInfoBean) {
        // Starting from the application context rather than an activity is why
        // FLAG_ACTIVITY_NEW_TASK is added; Android requires it for starts outside an activity
        // context.
        Intent intent = new Intent(AppEngine.getApplication(), ServicePromiseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra key equals the class name and must match the key read in onCreate.
        intent.putExtra("ServicePromiseActivity",mGoodsDetailInfoBean);
        AppEngine.getApplication().startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serve_promise_activity);
        mainLayout = (RelativeLayout) this.findViewById(R.id.mainLayout);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottomLayout);
        closeButton = (TextView) this.findViewById(R.id.close);
        emptyView=this.findViewById(R.id.emptyView);
        goodsInfoLayout= (LinearLayout) this.findViewById(R.id.goodsInfo);
        GoodsDetailBean mGoodsDetailInfoBean= getIntent().getParcelableExtra("ServicePromiseActivity");
        // Without a bean there is nothing to list, so the activity finishes before any rows or
        // listeners are set up.
        if(mGoodsDetailInfoBean==null) {
            finish();
            return;
        }
        // One inflated row per promise entry; an empty detail list leaves goodsInfoLayout empty,
        // yet the panel still opens.
        for(int i=0;i<mGoodsDetailInfoBean.getInfo().getService_promise().getDetail().size();i++){

            View goodsInfoItem=View.inflate(this,R.layout.service_promise_list_item,null);
            TextView key= (TextView) goodsInfoItem.findViewById(R.id.key);
            TextView value= (TextView) goodsInfoItem.findViewById(R.id.value);
            key.setText(mGoodsDetailInfoBean.getInfo().getService_promise().getDetail().get(i).getKey());
            value.setText(mGoodsDetailInfoBean.getInfo().getService_promise().getDetail().get(i).getValue());
            goodsInfoLayout.addView(goodsInfoItem);
        }
        open();
        closeButton.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    private void open() {
        // The 50 ms delay runs the transition after the first layout pass, so the change to
        // VISIBLE is animated as a slide from the bottom edge.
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
        // A null mainLayout means the views were never bound, so there is no panel to animate and
        // the default back behaviour runs.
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
                    // Waiting 300 ms lets the slide-out finish before the activity closes;
                    // finishing immediately would cut the animation short.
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
