package net.dravoza.app.ordercomfirm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;
import com.base.ib.imageLoader.ImageLoader;

import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;

/**
 * VIP goods block of the order-confirm page: the goods image beside its title, the VIP title and
 * the VIP tips (a tip line is hidden when empty).
 */
public class SellOrderVIPGoodsView extends LinearLayout {
    private ImageView imageView;
    private TextView titleText;
    private TextView vipTitleText;
    private TextView vipTipsText;

    public SellOrderVIPGoodsView(Context context) {
        this(context, null);
    }

    public SellOrderVIPGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dipToPx(12);
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = AppUtils.dipToPx(80);
        addView(imageView, new LayoutParams(size, size));
        LinearLayout textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        textColumn.setPadding(padding, 0, 0, 0);
        titleText = new TextView(context);
        vipTitleText = new TextView(context);
        vipTipsText = new TextView(context);
        textColumn.addView(titleText);
        textColumn.addView(vipTitleText);
        textColumn.addView(vipTipsText);
        addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setData(OrderConfirmBean.VIPGoods goods) {
        ImageLoader.getInstance().displayImage(getContext(), goods.getImages(), 0, imageView);
        titleText.setText(goods.getTitle());
        vipTitleText.setText(goods.getVip_title());
        vipTitleText.setVisibility(TextUtils.isEmpty(goods.getVip_title()) ? GONE : VISIBLE);
        vipTipsText.setText(goods.getVip_tips());
        vipTipsText.setVisibility(TextUtils.isEmpty(goods.getVip_tips()) ? GONE : VISIBLE);
    }
}
