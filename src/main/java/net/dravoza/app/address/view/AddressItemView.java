/*
 * Shows one saved address as a row and lets the user open it for editing. bindData fills in the
 * name, the masked phone, a joined half-width address line, a default badge and a selection tick,
 * then stores the AddressInfo as the view's tag. onClick uses that same stored AddressInfo when
 * the edit icon is tapped, so bindData must run before the icon can do anything. The view's
 * context must be an Activity because onClick casts it to one.
 */
package net.dravoza.app.address.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.statist.ActionStatistics;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;

public class AddressItemView extends FrameLayout implements View.OnClickListener {

    private TextView defaultView, telView, nameView, addressDetailView;
    private ImageView editImage, selectImage;
    private AddressInfo addressInfo;
    private LinearLayout editLayout;
    private TextView directorView;

    /**
     * Set from the address_id argument of bindData; nothing else in this class reads it.
     */
    private String selectedId;

    public AddressItemView(Context context) {
        super(context);
        init();
    }

    public AddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the inflated layout becomes a child of this frame and every
     * lookup below relies on ids from address_item_layout. Because it adds a child through
     * addView, calling it a second time would add a second copy of the layout.
     */
    public void init() {
        addView(View.inflate(getContext(), R.layout.address_item_layout, null));
        selectImage = (ImageView) findViewById(R.id.address_select);
        editLayout = (LinearLayout) findViewById(R.id.address_edit_ll);
        editImage = (ImageView) findViewById(R.id.address_edit);
        nameView = (TextView) findViewById(R.id.address_name);
        telView = (TextView) findViewById(R.id.address_tel);
        addressDetailView = (TextView) findViewById(R.id.address_detail);
        directorView = (TextView) findViewById(R.id.director);
        defaultView = (TextView) findViewById(R.id.address_default);
    }

    /**
     * A null address_id means the caller chose no address, so the default flag decides the tick
     * instead. Every displayed field is overwritten here, so a recycled view keeps nothing shown
     * from the address it held before.
     */
    public void bindData(AddressInfo addressInfo, String address_id) {

        this.selectedId = address_id;
        this.addressInfo = addressInfo;

        editLayout.setVisibility(VISIBLE);
        nameView.setText(addressInfo.getUsername());
        telView.setText(AppUtils.maskPhoneNumber(addressInfo.getMobile()));
        // Parts are joined with no separator, and null or empty parts are skipped. For example,
        // province "A", an empty city, town "B" and addr "C" give "ABC", which is then converted
        // to half-width.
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
        addressDetailView.setText(AppUtils.toHalfWidth(address));
        // Only the exact string "1" marks the default address. Any other value, null included,
        // hides the badge.
        if ("1".equals(addressInfo.getSelect())) {
            defaultView.setVisibility(VISIBLE);
        } else {
            defaultView.setVisibility(GONE);
        }

        // When an id is given, the tick follows only the id match and ignores the default flag.
        // For example, choosing address 7 ticks 7 even if address 3 is the default.
        if (address_id != null) {
            if (address_id.equals(addressInfo.getId())) {
                selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        } else {
            if ("1".equals(addressInfo.getSelect())) {
                selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }

        // Lets code that holds this view read the bound AddressInfo back through getTag().
        setTag(addressInfo);
        // Only the edit icon is given a click listener, and it is set again on every bind.
        editImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_edit:
                //修改信息
                AddressDetailOrAddActivity.start((Activity) getContext(), 0, true, addressInfo, -1);
                break;
        }
        // This sits outside the switch, so the event is logged for any click routed to this
        // listener.
        ActionStatistics.onEvent("click_pay_address_edition", "");

    }
}
