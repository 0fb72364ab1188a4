/*
 * Lists new fan records grouped by date, one inflated row per group, each with the date, a total
 * count and a wrapping tag area of items with icon and text. Tapping a row's header toggles its
 * tag area and turns the arrow 180 degrees when open and back to 0 when closed. The presenter is
 * created after initView and started at once; its result reaches showFansIncrease, which rebuilds
 * the whole container each time, and a reload simply asks it to load again.
 */
package net.dravoza.app.vipTap.gui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.view.ViewHelper;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.view2.FansIncreaseView;
import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;
import net.dravoza.app.vipTap.presenter.FansIncreasePresenter;

public class FansIncreaseActivity extends RxActivity implements ContentLayout.ContentLayoutListener,FansIncreaseView {

    private FansIncreasePresenter presenter;

    private ContentLayout contentLayout;
    private JPBaseTitle title;
    private LinearLayout container;

    @Override
    public RxActivity getData() {
        return getHostActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fans_increase);
        initView();
        presenter = new FansIncreasePresenter(this,this);
        presenter.start();
    }

    private void initView(){
        contentLayout = (ContentLayout) findViewById(R.id.mContentLayout);
        title = (JPBaseTitle) findViewById(R.id.mJPBaseTitle);
        container = (LinearLayout) findViewById(R.id.mainLayout);
        title.setCenterText("新增记录");
        contentLayout.setOnReloadListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Every layer change is applied directly, with no switch animation path.
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showFansIncrease(FansIncreaseBean data) {
        // Clearing first makes each delivery replace the rows rather than append to them.
        container.removeAllViews();
        for (int i = 0; i < data.getList().size(); i++) {
            View view = View.inflate(this,R.layout.fans_increase_item_view,null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView count = (TextView) view.findViewById(R.id.count);
            final ImageView countFlag = (ImageView) view.findViewById(R.id.countFlag);
            RelativeLayout dataLayout = (RelativeLayout) view.findViewById(R.id.dataLayout);
             final FlexboxLayout flexboxLayout = (FlexboxLayout) view.findViewById(R.id.mFlexboxLayout);
            // The toggle reads the current visibility, so it stays in step with the initial
            // expanded state set below.
            dataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(flexboxLayout.getVisibility() == View.GONE){
                        flexboxLayout.setVisibility(View.VISIBLE);
                        ViewHelper.setRotation(countFlag,180);
                    }else{
                        ViewHelper.setRotation(countFlag,0);
                        flexboxLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Tints the row's arrow drawable grey and sets the same drawable as the view's
            // background.
            Drawable drawable = countFlag.getDrawable(); //获取已有图标Drawable
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#666666"))); //Drawable着色为灰色
            countFlag.setBackground(drawable); //重新设置Drawable

            title.setText(data.getList().get(i).getDate());
            // Shows the total as "共N个", e.g. a total of 3 reads "共3个".
            count.setText("共"+data.getList().get(i).getTotal()+"个");

            flexboxLayout.removeAllViews();
            // Wrap lets the tags flow onto further lines instead of squeezing into one.
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);
            for (int j = 0; j < data.getList().get(i).getItems().size(); j++) {
                View tag =  View.inflate(this,R.layout.fans_increase_item_info_view,null);
                TextView infoTv = (TextView) tag.findViewById(R.id.info);
                ImageView icon = (ImageView) tag.findViewById(R.id.image);
                ImageLoader.getInstance().displayImage(this, data.getList().get(i).getItems().get(j).getPic(), 0, icon);
                infoTv.setText(data.getList().get(i).getItems().get(j).getText());
                flexboxLayout.addView(tag);
                // After the last tag a full-width 10dp bar in the common background colour
                // separates groups; a group with no items gets no bar.
                if(j == data.getList().get(i).getItems().size()-1){
                    View lineView = new View(this);
                    lineView.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                    flexboxLayout.addView(lineView,new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(10)));
                }
            }
            // Is_expand 0 starts the group collapsed; any other value starts it open with the
            // arrow already turned.
            if(data.getList().get(i).getIs_expand()==0){
                flexboxLayout.setVisibility(View.GONE);
            }else{
                flexboxLayout.setVisibility(View.VISIBLE);
                ViewHelper.setRotation(countFlag,180);
            }
            container.addView(view);
        }
    }

    @Override
    public void onReload() {
        // Reload reuses the presenter's load with no paging state kept here.
        presenter.loadData();
    }

}
