/*
 * Inflates one editable SKU row with spec, original price, current price, barcode and a delete
 * icon. It fills the row from either a new-goods bean or a server SKU bean, and reads the edits
 * back as strings or as one JSON object. The delete icon asks the presenter to confirm removal by
 * the row's index in its parent. That index is looked up at click time, so it stays right after
 * earlier rows are removed. While attached, the row listens on the default EventBus for
 * "edit_sku_delete" strings that show or hide its delete icon.
 */
package net.dravoza.business.addGoods.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.dravoza.business.R;
import net.dravoza.business.addGoods.model.bean.EditGoodsBean;
import net.dravoza.business.addGoods.model.bean.EditGoodsInfoBean;
import net.dravoza.business.addGoods.presenter.EditGoodsPresenter;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * One SKU row in the goods editor. It registers on the default EventBus when attached and unregisters
 * only when detached from the window.
 */
public class EditGoodsSKUView extends FrameLayout {
    /**
     * cprice is filled only by the SKUInfoBean bind; the EditGoodsBean bind leaves it as inflated.
     */
    private EditText specEdit, oprice, cprice, barcodeEdit;
    private ImageView deleteImage;
    private View dividerLine;

    public EditGoodsSKUView(Context context) {
        super(context);
        init();
    }

    public EditGoodsSKUView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflated without a root, so addView gives the child default FrameLayout params instead
        // of the layout root's layout_ attributes.
        addView(View.inflate(getContext(), R.layout.edit_goods_sku_ly, null));
        deleteImage = (ImageView) findViewById(R.id.sku_item_delete);
        specEdit = (EditText) findViewById(R.id.edit_sku_des);
        oprice = (EditText) findViewById(R.id.edit_oprice);
        cprice = (EditText) findViewById(R.id.edit_cprice);
        barcodeEdit = (EditText) findViewById(R.id.sku_goods_bar);
        dividerLine = findViewById(R.id.sku_line);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a row added again after removal
        // registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does not set the spec field's tag, so getGoodsData later omits sku_id, since Android's
     * JSONObject.put removes a key whose value is null.
     */
    public void bind(final EditGoodsPresenter presenter, EditGoodsBean bean, int position) {
        if (bean != null) {
            specEdit.setText(bean.getSpec());
            oprice.setText(bean.getOprice());
            barcodeEdit.setText(bean.getBarcode());
        }
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the row to sit in a ViewGroup parent when clicked; the cast fails
                // otherwise.
                presenter.confirmDeleteSku(((ViewGroup) getParent()).indexOfChild(EditGoodsSKUView.this));
            }
        });
    }

    public void bind(final EditGoodsPresenter presenter, EditGoodsInfoBean.SKUInfoBean bean, int position) {
        if (bean != null) {
            // The server sku_id rides on the spec field as its tag and is read back only by
            // getGoodsData.
            specEdit.setTag(bean.getSku_id());
            specEdit.setText(bean.getSpec());
            oprice.setText(bean.getOprice());
            cprice.setText(bean.getCprice());
            barcodeEdit.setText(bean.getBarcode());
        }
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.confirmDeleteSku(((ViewGroup) getParent()).indexOfChild(EditGoodsSKUView.this));
            }
        });
    }

    /**
     * Values are the raw field text with no parsing; for example spec "Red", oprice "12.5" and tag
     * 7 give {"sku_id":7,"spec":"Red","oprice":"12.5",...}.
     */
    public JSONObject getGoodsData() {
        JSONObject json = new JSONObject();
        try {
            json.put("sku_id", specEdit.getTag());
            json.put("spec", specEdit.getText().toString());
            json.put("oprice", oprice.getText().toString());
            json.put("cprice", cprice.getText().toString());
            json.put("barcode", barcodeEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getCprice() {
        return cprice.getText().toString();
    }

    public String getBarCode() {
        return barcodeEdit.getText().toString();
    }

    public String getOprice() {
        return oprice.getText().toString();
    }


    @Subscriber(tag = "edit_sku_delete")
    public void showDeleteImg(String isShow) {
        // Only the exact string "true" shows the icon; any other value, including "True" or null,
        // hides it.
        if ("true".equals(isShow)) {
            deleteImage.setVisibility(VISIBLE);
        } else {
            deleteImage.setVisibility(GONE);
        }
    }
}
