/*
 * A logo beside a vertical ticker that shows the titles in the item's ret_list two to a page,
 * placed in an Item9ScrollView. A tap records a click_college event with both MobclickAgent and
 * ActionStatistics, then opens the item's link.
 */
package net.dravoza.app.vipTap.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.statist.ActionStatistics;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;

public class VipTabItem9View extends FrameLayout {


    private ImageView logo;
    private Item9ScrollView scrollView;

    public VipTabItem9View(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        addView(View.inflate(getContext(), R.layout.vip_tab_item9_view, null));
        logo = (ImageView) findViewById(R.id.logo);
        scrollView = (Item9ScrollView) findViewById(R.id.scroll_view);
        setClickable(true);
    }


    /**
     * ret_list must be non-null. An empty list builds no pages, and setViews then keeps whatever
     * pages the ticker already had.
     */
    public void setData(final VIPTabBean.MenuListBean.ListBean item) {

        ImageLoader.getInstance().loadImage(getContext(), item.getLogo(), 3, logo);
        List<View> viewList = new ArrayList<View>();

        // 每页显示两条
        for ( int i = 0; i < item.getRet_list().size(); i+=2) {
            // A new page layout is inflated for each pair, since a view can have only one parent.
            LinearLayout view = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.vip_tab_scroll_textitem, null);
            TextView textView1 = (TextView) view.findViewById(R.id.text_1);
            TextView textView2 = (TextView) view.findViewById(R.id.text_2);

            String title = item.getRet_list().get(i).getTitle();
            // An empty title leaves the layout's default text in that line.
            if (!TextUtils.isEmpty(title)) {
                textView1.setText(Html.fromHtml(title));
            }

            if(item.getRet_list().size() > i+1) {
                String title1 = item.getRet_list().get(i + 1).getTitle();
                if (!TextUtils.isEmpty(title1)) {
                    textView2.setText(Html.fromHtml(title1));
                }
            }else{
                // When the count is odd, the final page has no partner title, so its second line
                // is hidden.
                view.findViewById(R.id.text_2).setVisibility(GONE);
            }
            viewList.add(view);

        }
        scrollView.setViews(viewList);
        // The listener holds the item, so both events carry the link it had when bound.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "click_college");
                ActionStatistics.onEvent("click_college",item.getLink(),"");
                DravozaController.start(item.getLink());
            }
        });
    }

}
