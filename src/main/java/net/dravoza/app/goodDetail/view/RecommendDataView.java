/*
 * A FrameLayout that can only be created from layout XML through the context-and-attributes
 * constructor, and it adds no child views of its own.
 */
package net.dravoza.app.goodDetail.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * name:推荐栏
 */

public class RecommendDataView extends FrameLayout{

    public RecommendDataView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    private void init(){

    }
}
