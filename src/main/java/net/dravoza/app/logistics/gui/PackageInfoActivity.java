/*
 * Shows the goods in one package as image sections: first the goods from the current order, then
 * goods from other orders shipped in the same package. start() packs the Parcelable package and a
 * title into the intent, and onCreate reads them back and builds both sections, skipping any
 * section whose list is empty.
 */
package net.dravoza.app.logistics.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.widget.LinearLayout;

import com.base.ib.gui.SwipeBackActivity;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.MultexpressBean;
import net.dravoza.app.logistics.view.LogisticsImageLayout;

public class PackageInfoActivity extends SwipeBackActivity {
    private LinearLayout contentContainer;
    /**
     * Read from the "data" extra in onCreate. The activity must be launched through start so the
     * extra is present, because addOrderImages uses this field without a null check.
     */
    private MultexpressBean.ExpressPackageBean expressPackage;

    public static void start(Context context, String title, MultexpressBean.ExpressPackageBean expressPackage) {
        Intent intent = new Intent(context, PackageInfoActivity.class);
        intent.putExtra("data", expressPackage);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_packageinfo_layout);
        getTitleBar().setCenterText(getIntent().getStringExtra("title"));
        contentContainer = (LinearLayout) findViewById(R.id.mLinearLayout);
        expressPackage = (MultexpressBean.ExpressPackageBean) getIntent().getParcelableExtra("data");
        addOrderImages();
    }

    private void addOrderImages() {
        if (expressPackage.getGoodsList().getCurOrderList().size() != 0) {//显示当前订单的商品图片
            Space space = new Space(this);
            space.setMinimumHeight(AppUtils.dipToPx(10.0F));
            contentContainer.addView(space);
            LogisticsImageLayout imageLayout = new LogisticsImageLayout(this);
            contentContainer.addView(imageLayout);
            // images and counts are parallel arrays: index i pairs a goods image with its quantity
            // as text, so a getNum of 2 becomes "2".
            String[] images = new String[expressPackage.getGoodsList().getCurOrderList().size()];
            String[] counts = new String[expressPackage.getGoodsList().getCurOrderList().size()];
            for (int i = 0; i < expressPackage.getGoodsList().getCurOrderList().size(); i++) {
                images[i] = expressPackage.getGoodsList().getCurOrderList().get(i).getImage();
                counts[i] = expressPackage.getGoodsList().getCurOrderList().get(i).getNum() + "";
            }
            // The current-order section has no caption and a 20dp value where the other-orders
            // section uses a caption and 10dp.
            imageLayout.bindImages("", AppUtils.dipToPx(20.0F), AppUtils.dipToPx(18.0F),
                    3,
                    images, counts);
        }
        // This section mirrors the one above but reads getOtherOrder and adds a caption saying
        // these goods arrive in the same package.
        if (expressPackage.getGoodsList().getOtherOrder().size() != 0) {//显示包裹内其他订单的商品
            Space space = new Space(this);
            space.setMinimumHeight(AppUtils.dipToPx(10.0F));
            contentContainer.addView(space);
            LogisticsImageLayout imageLayout = new LogisticsImageLayout(this);
            contentContainer.addView(imageLayout);
            String[] images = new String[expressPackage.getGoodsList().getOtherOrder().size()];
            String[] counts = new String[expressPackage.getGoodsList().getOtherOrder().size()];
            for (int i = 0; i < expressPackage.getGoodsList().getOtherOrder().size(); i++) {
                images[i] = expressPackage.getGoodsList().getOtherOrder().get(i).getImage();
                counts[i] = expressPackage.getGoodsList().getOtherOrder().get(i).getNum() + "";
            }
            imageLayout.bindImages("还有其他订单中的商品在包裹内一并送达", AppUtils.dipToPx(10.0F), AppUtils.dipToPx(18.0F),
                    4,
                    images, counts);
        }
    }
}
