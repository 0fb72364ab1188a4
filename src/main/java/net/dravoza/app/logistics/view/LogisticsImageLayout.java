/*
 * Builds a vertical grid of square images inside a white LinearLayout, with an optional title
 * above it. bindImages clears earlier content, then adds one horizontal row per lineCount images
 * and sizes each cell from the screen width. When a non-empty counts array is given, each cell is
 * a PackageView with a quantity strip; otherwise each cell is a plain ImageView.
 */
package net.dravoza.app.logistics.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;

public class LogisticsImageLayout extends LinearLayout {
    public LogisticsImageLayout(Context context) {
        super(context);
        initView();
    }

    public LogisticsImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LogisticsImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    //urls图片数组，counts数量数组
    public void bindImages(String title, int mgImage, int padding, int lineCount, String[] urls, String[] counts) {
        // Clearing first makes each call replace the old grid instead of appending to it.
        this.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setTextColor(getResources().getColor(R.color.common_grey_33));
            textView.setTextSize(14);
            textView.setPadding(0,AppUtils.dipToPx(14),0,0);
            addView(textView);
        }
        // A zero padding leaves any padding set earlier unchanged rather than resetting it.
        if (padding != 0) {
            setPadding(padding, 0, padding, 0);
        }
        if (urls != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Cell width divides the screen width, not this view's width, so the cells fit only
            // when the layout spans the screen. Example: 1080 px, padding 30, gap 20 and lineCount
            // 4 give (1080 - 60 - 60) / 4 = 240 px. lineCount must be positive, since zero throws
            // ArithmeticException.
            int width = (dm.widthPixels - padding * 2 - (lineCount - 1) * mgImage) / lineCount;
            // Integer division plus one: 7 urls in rows of 3 give 3 rows holding 3, 3 and 1. 6
            // urls also give 3 rows, the last with numInRow 0, so an empty row layout is added.
            int rows = urls.length / lineCount + 1;
            for (int i = 0; i < rows; i++) {
                int numInRow = urls.length - i * lineCount >= lineCount ? lineCount : urls.length - i * lineCount;
                LinearLayout layout = new LinearLayout(getContext());
                for (int index = 0; index < numInRow; index++) {
                    // counts is read at the same index as urls, so a non-empty counts must be at
                    // least as long as urls.
                    if (counts != null && counts.length != 0) {
                        PackageView imageView = new PackageView(getContext());
                        imageView.setData(counts[i * lineCount + index], urls[i * lineCount + index]);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                        // padding also serves as the gap above every row, while mgImage separates
                        // cells horizontally and is skipped before the first cell.
                        params.topMargin = padding;
                        params.leftMargin = index == 0 ? 0 : mgImage;
                        layout.addView(imageView, params);
                    } else {
                        ImageView imageView = new ImageView(getContext());
                        // Requires an Activity context for the cast.
                        ImageLoader.getInstance().display((Activity) getContext(), urls[i * lineCount + index], 0, imageView);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                        params.topMargin = padding;
                        params.leftMargin = index == 0 ? 0 : mgImage;
                        layout.addView(imageView, params);
                    }
                }
                addView(layout);
            }
            // The 14dp spacer closes the grid and is added only when urls is non-null.
            Space space = new Space(getContext());
            space.setMinimumHeight(AppUtils.dipToPx(14));
            addView(space);
        }
    }
}
