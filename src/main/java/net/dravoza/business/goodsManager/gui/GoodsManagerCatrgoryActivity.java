/*
 * Shows one GoodsManagerMainFragment for a single category. The intent's "title" becomes the title
 * bar text and, together with "cat_topid", the fragment arguments. The title bar's right text "完成"
 * is created hidden and serves as the OK button the goods list pages show in select mode. titleBar
 * is public so GoodsManagerFragment.showCategoryName can retitle it.
 */
package net.dravoza.business.goodsManager.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.business.R;
import net.dravoza.business.common.view.BaseTitle;

public class GoodsManagerCatrgoryActivity extends RxActivity implements GoodsManagerFragment.OkButtonProvider {

    public BaseTitle titleBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsmanager_category_activity);
        titleBar = (BaseTitle) findViewById(R.id.baseTitle);
        titleBar.setCenterText(getIntent().getStringExtra("title"));
        titleBar.setRightButton("完成", 16, Color.WHITE, null);
        titleBar.getRightText().setVisibility(View.GONE);
        GoodsManagerMainFragment goodsManagerMainFragment =
                GoodsManagerMainFragment.newInstance(getIntent().getStringExtra("cat_topid"), getIntent().getStringExtra("title"));
        getSupportFragmentManager().beginTransaction().add(R.id.goods_fragment_container, goodsManagerMainFragment).commitAllowingStateLoss();
    }

    @Override
    public View getOkButton() {
        return titleBar.getRightText();
    }

}
