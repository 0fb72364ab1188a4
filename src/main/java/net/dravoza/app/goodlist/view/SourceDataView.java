/*
 * Renders a list of source-data entries as stacked blocks in a white vertical layout, in list
 * order. populate clears the layout, skips entries whose is_float differs from the argument, and
 * builds one block per remaining entry by its type. Type 1 is an image row sized from
 * height-to-width ratios, 2 a navigation bar wired to the presenter, 3 a row of title and
 * description cards with an optional update time, and 4 a row of styled HTML text cells. Other
 * types add nothing.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.goodlist.presenter.GoodsSubjectPresenter;
import net.dravoza.app.mainTab.view.BottomTabView;

import org.json.JSONArray;
import org.json.JSONException;

public class SourceDataView extends LinearLayout {
    public SourceDataView(Context context) {
        super(context);
        init();
    }

    public SourceDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SourceDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
    }

    public void populate(GoodsSubjectPresenter presenter, final List<GoodsSubjectBean.SourceDataBean> sourceDatas, int is_float) {
        // Clearing first makes each call replace the previous blocks rather than add to them.
        removeAllViews();
        for (int s = 0; s < sourceDatas.size(); s++) {
            if (is_float != sourceDatas.get(s).getIs_float())
                continue;
            switch (sourceDatas.get(s).getType()) {
                case 1:
                    final FlexboxLayout flexboxLayout1 = new FlexboxLayout(getContext());
                    flexboxLayout1.setFlexWrap(FlexWrap.WRAP);
                    addView(flexboxLayout1);
                    final int size = sourceDatas.get(s).getImages().size();
                    // Screen width is split evenly, e.g. 1080 px over 3 images gives 360 each; the
                    // zero check avoids dividing by an empty list.
                    int itemWidth = size == 0 ? 0 : AppUtils.getWidth() / size;
                    for (int i = 0; i < size; i++) {
                        // Height follows the image's height-to-width ratio, e.g. 0.5 × 360 = 180
                        // px; a ratio of 0 falls back to wrap content.
                        int height = sourceDatas.get(s).getImages().get(i).getHw_ratio() == 0 ? FlexboxLayout.LayoutParams.WRAP_CONTENT : (int) (sourceDatas.get(s).getImages().get(i).getHw_ratio() * itemWidth);
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(itemWidth, height);
                        ImageView imageView = new ImageView(getContext());
                        // The loop variables keep changing, so the click listener captures final
                        // copies of both indexes to open the right image's jump URL.
                        final int finalI = s;
                        final int finalI1 = i;
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DravozaController.start(sourceDatas.get(finalI).getImages().get(finalI1).getJump_url());
                            }
                        });
                        // FIT_XY stretches each image to exactly the computed box.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(getContext(), sourceDatas.get(s).getImages().get(i).getPic(), 0, imageView);
                        flexboxLayout1.addView(imageView, params);
                    }
                    break;

                case 2:
                    SubjectNavegationView subjectNavegationView = new SubjectNavegationView(getContext());
                    // bindItems also stores the initially selected item's menu id on the
                    // presenter.
                    subjectNavegationView.bindItems(presenter, sourceDatas.get(s).getNavigation());
                    addView(subjectNavegationView);
                    final int finalS = s;
                    subjectNavegationView.addListener(new BottomTabView.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(int position) {
                            // A tab change stores the chosen item's menu id on the presenter
                            // before calling loadData(true, 1).
                            presenter.setMenu_id(sourceDatas.get(finalS).getNavigation().get(position).getMenu_id());
                            presenter.loadData(true, 1);
                        }
                    });
                    break;

                case 3:
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.yong_space_shape));
                    // Dividers are shown before, between and after the cards.
                    flexboxLayout.setShowDividerVertical(SHOW_DIVIDER_BEGINNING | SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);
                    addView(flexboxLayout);
                    int size1 = sourceDatas.get(s).getStatistics().getList().size();
                    // Reserves one 14dp gap per divider (n + 1 for n cards) and trims 3 px more.
                    // At 1080 px with 3 cards and 42 px per 14dp this gives (1080 - 168) / 3 - 3 =
                    // 301.
                    int itemWidth1 = size1 == 0 ? 0 : (AppUtils.getWidth() - (AppUtils.dipToPx(14) * (size1 + 1))) / size1 - 3;
                    for (int i = 0; i < size1; i++) {
                        View inflate = View.inflate(getContext(), R.layout.yong_view, null);
                        TextView title = (TextView) inflate.findViewById(R.id.title);
                        TextView desc = (TextView) inflate.findViewById(R.id.desc);
                        title.setText(sourceDatas.get(s).getStatistics().getList().get(i).getTitle());
                        desc.setText(sourceDatas.get(s).getStatistics().getList().get(i).getDesc());
                        // Each card gets a fixed 91dp height.
                        flexboxLayout.addView(inflate, new FlexboxLayout.LayoutParams(itemWidth1, AppUtils.dipToPx(73 + 18)));
                    }
                    // The update-time line goes below the card row, directly in this view rather
                    // than the flex row, and only when its text is non-empty.
                    if (!TextUtils.isEmpty(sourceDatas.get(s).getStatistics().getUpdate_time())) {
                        TextView textView = new TextView(getContext());
                        textView.setText(sourceDatas.get(s).getStatistics().getUpdate_time());
                        textView.setTextSize(11);
                        textView.setTextColor(Color.parseColor("#bbbbbb"));
                        int padding = AppUtils.dipToPx(8);
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setGravity(Gravity.CENTER);
                        addView(textView);
                    }
                    break;

                case 4:
                    FlexboxLayout flexboxLayout2 = new FlexboxLayout(getContext());
                    // The width is computed before the loop: screen width split evenly across the
                    // text cells, or 0 when there are none.
                    int size2 = sourceDatas.get(s).getText().isEmpty() ? 0 : AppUtils.getWidth() / sourceDatas.get(s).getText().size();
                    flexboxLayout2.setFlexWrap(FlexWrap.WRAP);
                    addView(flexboxLayout2);
                    int size3 = sourceDatas.get(s).getText().size();
                    for (int i = 0; i < size3; i++) {
                        TextView textView = new TextView(getContext());
                        // Colors are applied only when given; Color.parseColor throws
                        // IllegalArgumentException for a string it cannot parse.
                        if (!TextUtils.isEmpty(sourceDatas.get(s).getText().get(i).getBg_color()))
                            textView.setBackgroundColor(Color.parseColor(sourceDatas.get(s).getText().get(i).getBg_color()));
                        if (!TextUtils.isEmpty(sourceDatas.get(s).getText().get(i).getText_color()))
                            textView.setTextColor(Color.parseColor(sourceDatas.get(s).getText().get(i).getText_color()));
                        // A size of 0 keeps the TextView's default text size.
                        if (sourceDatas.get(s).getText().get(i).getText_size() != 0)
                            textView.setTextSize(sourceDatas.get(s).getText().get(i).getText_size());
                        textView.setText(Html.fromHtml(sourceDatas.get(s).getText().get(i).getText()));
                        // Alignment 0, 1 and 2 map to left, center and right; any other value
                        // keeps the default gravity.
                        if (sourceDatas.get(s).getText().get(i).getAlignment() == 0) {
                            textView.setGravity(Gravity.LEFT);
                        } else if (sourceDatas.get(s).getText().get(i).getAlignment() == 1) {
                            textView.setGravity(Gravity.CENTER);
                        } else if (sourceDatas.get(s).getText().get(i).getAlignment() == 2) {
                            textView.setGravity(Gravity.RIGHT);
                        }
                        if (!TextUtils.isEmpty(sourceDatas.get(s).getText().get(i).getPadding())) {
                            try {
                                // Padding arrives as a JSON array of four dp values in left, top,
                                // right, bottom order, e.g. "[8,4,8,4]".
                                JSONArray jsonArray = new JSONArray(sourceDatas.get(s).getText().get(i).getPadding());
                                textView.setPadding(AppUtils.dipToPx(jsonArray.getInt(0)), AppUtils.dipToPx(jsonArray.getInt(1)), AppUtils.dipToPx(jsonArray.getInt(2)), AppUtils.dipToPx(jsonArray.getInt(3)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        flexboxLayout2.addView(textView, new FlexboxLayout.LayoutParams(size2, FlexboxLayout.LayoutParams.WRAP_CONTENT));
                    }
                    break;
            }
        }
    }
}
