/*
 * Shows one address card with edit, delete and set-default buttons, and sends all three clicks to
 * a single listener supplied from outside. setClick must be called before setData, because setData
 * attaches whatever listener is stored at that moment. Each button carries the AddressInfo under
 * the address_main_layout tag key. The shared listener can therefore tell which address was tapped
 * from the tag and which action from the view id.
 */
package net.dravoza.app.address.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;

public class NewAddressItemView extends FrameLayout {

    private TextView nameView, phoneView, detailView;
    private TextView editButton, deleteButton, defaultButton;
    /**
     * The one handler for all three buttons. It is null until setClick runs, and if setData runs
     * first the buttons get a null listener and taps call no handler.
     */
    private OnClickListener clickListener;

    public void setClick(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public NewAddressItemView(Context context) {
        super(context);
        init();
    }

    public NewAddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewAddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates new_address_item as a child of this frame, and all six lookups below rely on its
     * ids.
     */
    private void init() {
        addView(View.inflate(getContext(), R.layout.new_address_item, null));

        nameView = (TextView) findViewById(R.id.address_nametxt);
        phoneView = (TextView) findViewById(R.id.adddress_phonenum);
        detailView = (TextView) findViewById(R.id.address_detailtxt);
        defaultButton = (TextView) findViewById(R.id.address_default_btn);
        deleteButton = (TextView) findViewById(R.id.address_delete_btn);
        editButton = (TextView) findViewById(R.id.address_edit_btn);

    }

    public void setData(AddressInfo addressInfo) {
        // The tag is stored under an id key, so the listener must read it back with
        // getTag(R.id.address_main_layout); plain getTag() will not return it.
        deleteButton.setTag(R.id.address_main_layout, addressInfo);
        editButton.setTag(R.id.address_main_layout, addressInfo);
        defaultButton.setTag(R.id.address_main_layout, addressInfo);

        editButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        defaultButton.setOnClickListener(clickListener);

        nameView.setText(addressInfo.getUsername());
        phoneView.setText(AppUtils.maskPhoneNumber(addressInfo.getMobile()));

        // Parts are joined with no separator and empty parts are skipped. For example, province
        // "A", city "B", an empty town and addr "C" give "ABC" before the half-width conversion.
        String address = "";
        if (!TextUtils.isEmpty(addressInfo.getProvince())) {
            address += addressInfo.getProvince();
        }
        if (!TextUtils.isEmpty(addressInfo.getCity())) {
            address += addressInfo.getCity();
        }
        if (!TextUtils.isEmpty(addressInfo.getTown())) {
            address += addressInfo.getTown();
        }
        if (!TextUtils.isEmpty(addressInfo.getAddr())) {
            address += addressInfo.getAddr();
        }
        detailView.setText(AppUtils.toHalfWidth(address));

        // setOnClickListener above makes the button clickable again, so setClickable(false) has to
        // come after it. That way the current default address cannot be set as default a second
        // time. Only the exact string "1" counts as default.
        if ("1".equals(addressInfo.getSelect())) {
            defaultButton.setClickable(false);
            defaultButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_commom_select_press, 0, 0, 0);
            defaultButton.setText("默认地址");
        } else {
            defaultButton.setClickable(true);
            defaultButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_commom_select_nor, 0, 0, 0);
            defaultButton.setText("设为默认");
        }
    }
}
