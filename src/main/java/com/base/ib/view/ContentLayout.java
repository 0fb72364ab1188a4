/*
 * FrameLayout that switches between stacked layers. The children declared in layout form layer 1.
 * Layers 0, 2, 3, 4 and 5 are inflated lazily, kept in a SparseArray and added as children only
 * when first shown. setViewLayer makes one layer current and hides the rest. showPage and hidePage
 * overlay or remove a single layer and leave the current one alone, unless the hidden layer is the
 * current one. Retry buttons in inflated layers call the reload listener. The long tail of
 * one-line methods are aliases for these calls.
 */
package com.base.ib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.app.ViewLayerController;
import com.common.res.R;

/**
 * 分层的内容容器: 0 加载中, 1 内容(布局里给的子View), 2 空数据, 3 错误, 4 请求出错, 5 无网络。
 * 0/2/3/4/5 层在第一次用到时才 inflate, 显示时才加进来。
 */
public class ContentLayout extends FrameLayout implements ViewLayerController {

    public interface ContentLayoutListener {
        void onReload();
    }

    public interface OnReloadListener extends ContentLayoutListener {
    }

    private final SparseArray<View> layers = new SparseArray<>();
    /**
     * Starts at 1 because the declared children are visible until the first switch.
     */
    private int currentLayer = 1;
    private ContentLayoutListener reloadListener;
    private boolean needCustomOnReload;

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //region 层的显示/隐藏
    @Override
    public void setViewLayer(int index) {
        currentLayer = index;
        // Layer 1 has no entry in layers, so the loop below never reaches it and it is handled
        // first.
        setLayerVisible(1, index == 1);
        for (int i = 0; i < layers.size(); i++) {
            setLayerVisible(layers.keyAt(i), layers.keyAt(i) == index);
        }
        // Ensures the target is inflated and shown even on first use, when it is not yet in
        // layers. For example, setViewLayer(3) on a fresh view hides the content, then inflates
        // and adds the error layer.
        setLayerVisible(index, true);
    }

    /** 把第 index 层盖在当前层上面, 当前层不变 */
    @Override
    public void showPage(int index) {
        setLayerVisible(index, true);
    }

    @Override
    public void hidePage(int index) {
        setLayerVisible(index, false);
        // Hiding the current overlay layer switches back to content. For example, hidePage(0)
        // while loading is current shows the content again. Hiding layer 1 itself never switches.
        if (index == currentLayer && index != 1) {
            setViewLayer(1);
        }
    }

    @Override
    public View getPageView(int index) {
        return getLayerView(index);
    }

    /** 显示内容层, 再把第 index 层盖在上面 */
    public void showLayerOverContent(int index) {
        setViewLayer(1);
        showPage(index);
    }

    public int getCurrentLayer() {
        return currentLayer;
    }

    private void setLayerVisible(int index, boolean visible) {
        if (index == 1) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Content is every child that is not a stored layer view, wherever it sits in the
                // child order.
                if (layers.indexOfValue(child) < 0) {
                    child.setVisibility(visible ? VISIBLE : GONE);
                }
            }
            return;
        }
        // Hiding never inflates, so a layer that was never shown is simply skipped.
        View view = visible ? getLayerView(index) : layers.get(index);
        if (view == null) {
            return;
        }
        // The first display adds the view as a child. Later displays bring it to the front, so the
        // overlay is drawn above the content.
        if (visible && view.getParent() == null) {
            addView(view);
        } else if (visible && view.getParent() == this) {
            view.bringToFront();
        }
        view.setVisibility(visible ? VISIBLE : GONE);
    }
    //endregion

    //region 层的View
    public View getLayerView(int index) {
        if (index == 1) {
            return getChildCount() > 0 ? getChildAt(0) : null;
        }
        View view = layers.get(index);
        if (view == null) {
            // Index 0 uses the loading layout and 2 the empty layout. Every other index, including
            // 3, 4, 5 or any unknown number, uses the error layout.
            int layout = index == 0 ? R.layout.content_layout_loading
                    : index == 2 ? R.layout.content_layout_empty : R.layout.content_layout_error;
            view = LayoutInflater.from(getContext()).inflate(layout, this, false);
            if (index == 4 || index == 5) {
                // 4: 请求出错(http code 0), 5: 无网络
                setText(view, R.id.errorText, getContext().getString(index == 5 ? R.string.network_error : R.string.network_error2));
            }
            // Storing the view means the next call finds it in layers, so each layer is inflated
            // only once.
            putLayer(index, view);
        }
        return view;
    }

    private void putLayer(int index, View view) {
        // 盖在内容上时把内容遮住, 也不把点击漏给下面的内容
        view.setBackgroundResource(R.color.white);
        view.setClickable(true);
        View retry = view.findViewById(R.id.refresh_try_again);
        if (retry != null) {
            retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // needCustomOnReload is read at click time, so changing it later also affects
                    // layers that are already inflated.
                    if (!needCustomOnReload && reloadListener != null) {
                        reloadListener.onReload();
                    }
                }
            });
        }
        layers.put(index, view);
    }

    public View getEmptyView() {
        return getLayerView(2);
    }

    public void setEmptyView(View view) {
        // The old empty view is removed only if this layout is its parent. The replacement is
        // added on its next display, or at once if the empty layer is current.
        View old = layers.get(2);
        if (old != null && old.getParent() == this) {
            removeView(old);
        }
        putLayer(2, view);
        if (currentLayer == 2) {
            setViewLayer(2);
        }
    }

    public TextView getEmptyMainView() {
        return (TextView) getEmptyView().findViewById(R.id.tv_main);
    }

    public TextView getEmptyTipsView() {
        return (TextView) getEmptyView().findViewById(R.id.tv_tips);
    }

    /** 显示错误层, msg 不为空时替换错误文案 */
    public void showError(String code, String msg) {
        // An empty msg keeps whatever text the error layer showed last, including a message from
        // an earlier call. code is not used.
        if (!TextUtils.isEmpty(msg)) {
            setText(getLayerView(3), R.id.errorText, msg);
        }
        setViewLayer(3);
    }

    private static void setText(View layer, int id, String text) {
        // Missing ids are ignored, so custom layer layouts need not contain the text view.
        TextView textView = (TextView) layer.findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }
    //endregion

    //region 重新加载
    public void setOnReloadListener(ContentLayoutListener listener) {
        reloadListener = listener;
    }

    public ContentLayoutListener getOnReloadListener() {
        return reloadListener;
    }

    /** true: 重试按钮的点击由调用方自己处理, 不再回调 onReload */
    public void setNeedCustomOnReload(boolean needCustomOnReload) {
        this.needCustomOnReload = needCustomOnReload;
    }
    //endregion

    //region 别名
    public void showLayer(int index) { showPage(index); }

    public void hideLayer(int index) { hidePage(index); }

    public void showLoading(int index) { showPage(index); }

    public void hideLoading(int index) { hidePage(index); }

    public void switchLayer(int index) { setViewLayer(index); }

    public void showViewLayer(int index) { showPage(index); }

    public void hideViewLayer(int index) { hidePage(index); }

    public void switchViewLayer(int index) { setViewLayer(index); }

    public void setViewLayerAnimated(int index) { setViewLayer(index); }

    public void animateToLayer(int index) { setViewLayer(index); }

    public void switchToLayer(int index) { setViewLayer(index); }

    public void switchFromLoading(int index) { setViewLayer(index); }

    public void setContentLayer(int index) { setViewLayer(index); }

    public void changeLayer(int index) { setViewLayer(index); }

    public void setViewLayerOverContent(int index) { showLayerOverContent(index); }

    public void showLayerOnTop(int index) { showLayerOverContent(index); }

    public void showLayerOnContent(int index) { showLayerOverContent(index); }

    public void addLayer(int index) { showLayerOverContent(index); }

    public void overlayViewLayer(int index) { showLayerOverContent(index); }

    public void setOverlayLayer(int index) { showLayerOverContent(index); }

    public void removeLayer(int index) { hidePage(index); }

    public void showProgress(int index) { showPage(index); }

    public void showGlobalLoading(int index) { showPage(index); }

    public void dismissLoading(int index) { hidePage(index); }

    public void hideGlobalLoading(int index) { hidePage(index); }

    public void hideProgress(int index) { hidePage(index); }

    public void showServerError(String code, String msg) { showError(code, msg); }
    //endregion
}
