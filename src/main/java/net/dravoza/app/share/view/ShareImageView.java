/*
 * A compound share card: it inflates the share_view_image layout into itself and holds references
 * to its image, icon, avatar, name, content, price and QR code child views. The only constructor
 * is the XML one, and it runs initView before any of these fields can be read.
 */
package net.dravoza.app.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;

public class ShareImageView extends RelativeLayout {
    private ImageView imageView;
    private ImageView iconView;
    private ImageView avatarView;
    private TextView contentView;
    private TextView priceView;
    private ImageView qrCodeView;
    private TextView nameView;

    public ShareImageView(Context context,AttributeSet attributeSet) {
        super(context,attributeSet);
        initView();
    }


    private void initView() {
        // With this view as the root, the layout's children attach directly under this
        // RelativeLayout, so the lookups below find them.
        View.inflate(getContext(), R.layout.share_view_image,this);
        imageView=((ImageView)findViewById(R.id.share_view_img));
        iconView = (ImageView)findViewById(R.id.share_view_img_icon);
        avatarView=((ImageView)findViewById(R.id.share_view_avater));
        nameView = ((TextView)findViewById(R.id.share_view_name));
        contentView=((TextView)findViewById(R.id.share_view_contentText));
        priceView=((TextView)findViewById(R.id.share_view_price));
        qrCodeView=((ImageView)findViewById(R.id.share_view_QRcode_view));
    }

}
