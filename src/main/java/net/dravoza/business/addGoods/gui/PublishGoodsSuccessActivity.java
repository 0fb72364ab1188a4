/*
 * Confirms a published product and offers two next steps. Publishing another opens the editor with
 * empty arguments, and managing goods opens the goods manager; either choice finishes this screen.
 */
package net.dravoza.business.addGoods.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.business.R;
import net.dravoza.business.addGoods.presenter.EditGoodsPresenter;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;
import net.dravoza.business.goodsManager.presenter.RxBusHolder;

public class PublishGoodsSuccessActivity extends RxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_goods_success_activity);
        initView();
        setSwipeBackEnable(false);
        BaseTitle titleView = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        titleView.setCenterText("添加商品");
    }

    private void initView() {
        ((TextView) findViewById(R.id.success_publish))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both arguments of openEditor are empty strings; finishing afterwards
                        // removes this screen from the back stack.
                        EditGoodsPresenter.openEditor("", "");
                        finish();
                    }
                });
        ((TextView) findViewById(R.id.success_manager))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.startActivity("net.dravoza.business.goodsManager.gui.GoodsManagerActivity");
                        finish();
                    }
                });
        // Both messages are posted once the views are set up, so subscribers for String on this
        // bus receive refresh and refresh_category as soon as this screen opens.
        RxBusHolder.getInstance().getBus().post(String.class, "refresh");
        RxBusHolder.getInstance().getBus().post(String.class, "refresh_category");
    }
}
