/*
 * Hosts an SKUView in a full-screen activity for choosing a SKU and hands the choice back through
 * the emitter held by the SkuSelectRequest singleton. onCreate builds the root frame in code,
 * schedules the slide-in, wires the view's empty area and close control, then loads the SKU data
 * from the intent. It restores a prior selection passed under "default", or otherwise passes the
 * data to setSelectIfHaveOnlyOneSkuData. Every dismissal path ends in close(boolean), which slides
 * the view out, emits a SelectSkuDataBean describing the current choice and the confirm flag, and
 * finishes.
 */
package net.dravoza.app.goodDetail.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.transitionseverywhere.Slide;
import com.transitionseverywhere.TransitionManager;

import net.dravoza.app.R;
import net.dravoza.app.goodDetail.helper.SkuSelectRequest;
import net.dravoza.app.goodDetail.model.bean.SKUInfoBean;
import net.dravoza.app.goodDetail.model.bean.SelectSkuDataBean;
import net.dravoza.app.goodDetail.view.SKUView;

public class SKUSelectActivity extends Activity implements View.OnClickListener {
    private FrameLayout rootLayout;
    private SKUView skuView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is built in code, not inflated; its black_45 background fills the area behind
        // the sheet.
        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.black_45));
        skuView = new SKUView(this);
        // Starting GONE gives open() a hidden state to animate to VISIBLE.
        skuView.setVisibility(View.GONE);
        rootLayout.addView(skuView);
        setContentView(rootLayout);
        // open() only posts a delayed runnable, so the data set below is already bound when the
        // slide-in runs.
        open();
        skuView.getEmptyView().setOnClickListener(this);
        skuView.getClose().setOnClickListener(this);
        skuView.setSKUData((SKUInfoBean) getIntent().getParcelableExtra("SKUSelectActivity"));
        // A selection passed in under "default" takes priority; without one,
        // setSelectIfHaveOnlyOneSkuData gets the same SKU data read again from the intent.
        SelectSkuDataBean mSelectSkuDataBean = getIntent().getParcelableExtra("default");
        if (mSelectSkuDataBean != null) {
            skuView.setNowSelectData(mSelectSkuDataBean);
        } else {
            skuView.setSelectIfHaveOnlyOneSkuData((SKUInfoBean) getIntent().getParcelableExtra("SKUSelectActivity"));
        }
    }

    private void open() {
        skuView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Slide slide = new Slide();
                slide.setSlideEdge(Gravity.BOTTOM);
                TransitionManager.beginDelayedTransition(rootLayout, slide);
                skuView.setVisibility(View.VISIBLE);
            }
        }, 50);

    }

    /**
     * Closes without the confirm flag; back, the empty area and the close control all take this
     * path.
     */
    public void close() {
        close(false);
    }

    public void close(final boolean clickOk) {
        // skuView is assigned in onCreate, so null means no view was built; the activity finishes
        // without emitting a result.
        if (skuView == null) {
            finish();
        } else {
            try {
                skuView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Slide slide = new Slide();
                        slide.setSlideEdge(Gravity.BOTTOM);
                        TransitionManager.beginDelayedTransition(rootLayout, slide);
                        skuView.setVisibility(View.GONE);
                        skuView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The result is read from skuView only after the 300 ms slide-out,
                                // just before finish(); the quantity becomes a String by
                                // concatenation, e.g. 3 gives "3".
                                SelectSkuDataBean mSelectSkuDataBean=new SelectSkuDataBean();
                                mSelectSkuDataBean.selectSKUBean=skuView.getNowSelectSku();
                                mSelectSkuDataBean.isClickOkButton=clickOk;
                                mSelectSkuDataBean.nowSelectZavID=skuView.getNowSelectZavID();
                                mSelectSkuDataBean.nowSelectFavID=skuView.getNowSelectFavID();
                                mSelectSkuDataBean.nowSelectZavName=skuView.getNowSelectZavName();
                                mSelectSkuDataBean.nowSelectFavName=skuView.getNowSelectFavName();
                                mSelectSkuDataBean.nowSelectNum=skuView.getNowSelectNum()+"";
                                // With no registered emitter the choice is dropped, but the
                                // activity still finishes.
                                if(SkuSelectRequest.getInstance().getEmitter()!=null){
                                    SkuSelectRequest.getInstance().getEmitter().onSuccess(mSelectSkuDataBean);
                                }
                                finish();
                            }
                        }, 300);
                    }
                }, 5);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

}
