/*
 * Base holder for one list row: the adapter hands each row's item of type T to setData, which the
 * subclass binds to its views.
 */
package net.dravoza.app.common.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表ViewHolder基类，adapter通过setData把该行数据交给holder绑定
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(T data);
}
