/*
 * Bottom bar of the cart page that shows either a settle button with totals or a delete button,
 * plus a select-all toggle. bind stores the SettlementCenter, the cart bean and the edit flag,
 * sets the labels, derives the select-all icon from items with level_type 1, and hides the whole
 * bar when there are none. Click listeners are set only in bind, so onClick never runs before the
 * stored fields exist. onClick sends select-all toggles and pay or delete taps to the
 * SettlementCenter, passing ids or JSON that CartManager builds from the goods list.
 */
package net.dravoza.app.shoppingcart.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.shoppingcart.controller.SettlementCenter;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

/**
 * 底部去结算View
 */
public class BottomPayView extends FrameLayout implements View.OnClickListener {
    /**
     * Set on each bind and read by onClick to choose between the edit branch and the settle
     * branch.
     */
    private boolean editMode;
    private SettlementCenter cartActionListener;
    private ShoppingBagBean shoppingBag;
    private TextView totalPriceText;
    private ImageView selectImage;
    private TextView selectText;
    private TextView payText;
    private TextView returnAmountText;
    public BottomPayView(@NonNull Context context) {
        super(context);
        init();
    }

    public BottomPayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomPayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Inflated without a parent, so the layout root's XML layout params are dropped and
        // addView applies FrameLayout's default params.
        addView(View.inflate(getContext(), R.layout.shoppingcart_bottom_item,null));
        selectImage = (ImageView) findViewById(R.id.item_select);
        selectText = (TextView) findViewById(R.id.selectTextView);
        payText = ((TextView) findViewById(R.id.payTextView));
        totalPriceText = ((TextView) findViewById(R.id.totalCount));
        returnAmountText = ((TextView) findViewById(R.id.return_amount));
    }

    /**
     * 绑定数据
     * @param cartActionListener 监听
     * @param shoppingBag 数据Bean
     * @param editEvent 编辑状态
     */
    public void bind(SettlementCenter cartActionListener, ShoppingBagBean shoppingBag, boolean editEvent) {
        this.editMode = editEvent;
        this.shoppingBag = shoppingBag;
        this.cartActionListener = cartActionListener;
        // In edit mode the button becomes a delete action and the totals are hidden.
        if (editEvent) {
            payText.setText("删除");
            totalPriceText.setVisibility(GONE);
            returnAmountText.setVisibility(GONE);
        } else {
            payText.setText("结算(" + shoppingBag.getSelected_sku() + ")");
            totalPriceText.setVisibility(VISIBLE);
            returnAmountText.setVisibility(VISIBLE);
        }
        payText.setOnClickListener(this);
        // The total text is updated even in edit mode, where it stays hidden.
        totalPriceText.setText("合计 ¥" + shoppingBag.getSelected_goods_price());
        // Overrides the return-amount visibility chosen above: it is shown only outside edit mode
        // and only when the amount is non-empty.
        returnAmountText.setVisibility(!editEvent && !TextUtils.isEmpty(shoppingBag.getSelected_return_money()) ? VISIBLE : GONE);
        returnAmountText.setText((shoppingBag.getSelected_return_money()));
        selectText.setText("全选");
        // noteCount counts items with level_type 1, and selectCount acts only as a flag set when
        // one of them is unselected.
        int noteCount = 0;
        int selectCount = 0;
        for (int i = 0; i < shoppingBag.getGoods_list().size(); i++) {
            if (shoppingBag.getGoods_list().get(i).getLevel_type() == 1) {
                noteCount++;
            }
        }

        // Example: level types 1, 1, 2 with selected 1, 0, 0; the second item sets the flag, so
        // the icon shows unselected and the third item is ignored. If every level-1 item is
        // selected, or none exist, the icon shows selected.
        for (int j = 0; j < shoppingBag.getGoods_list().size(); j++) {
            if (shoppingBag.getGoods_list().get(j).getLevel_type() == 1 && shoppingBag.getGoods_list().get(j).getSelected() == 0) {
                selectCount = 1;
                break;
            }
        }
        if (selectCount == 1) {
            selectImage.setSelected(false);
        } else {
            selectImage.setSelected(true);
        }

        // With no level_type-1 items, including an empty list, the whole bar is hidden.
        if(noteCount==0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }

        selectImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.item_select) {
            if (!v.isSelected()) {
                // Edit-mode select-all marks every item, whatever its level_type, then asks the
                // listener to collect ids and recompute totals.
                if (editMode) {
                    for (int i = 0; i < shoppingBag.getGoods_list().size(); i++) {
                        shoppingBag.getGoods_list().get(i).setSelected(1);
                    }
                    cartActionListener.collectSelectedCartIds();
                    payText.setText("删除");
                    v.setSelected(true);
                    cartActionListener.refreshTotal();
                } else {
                    // Outside edit mode, the select action goes to removeGoods with the id string
                    // CartManager builds from the list with the flag true.
                    cartActionListener.removeGoods(CartManager.getInstance().buildCartIds(shoppingBag.getGoods_list(), true));
                }
            } else {
                if (editMode) {
                    for (int i = 0; i < shoppingBag.getGoods_list().size(); i++) {
                        shoppingBag.getGoods_list().get(i).setSelected(0);
                    }
                    // Clears the listener's own selected-id collection directly instead of
                    // recollecting from the now-unselected items.
                    cartActionListener.getSelectedCartIds().clear();
                    v.setSelected(false);
                    payText.setText("删除");
                    cartActionListener.refreshTotal();
                } else {
                    // Deselecting outside edit mode calls removeGoods with an empty string.
                    cartActionListener.removeGoods("");
                }
            }
        } else if (v.getId() == R.id.payTextView) {
            // The pay button asks to confirm deletion of the built ids in edit mode, and otherwise
            // settles with the goods JSON.
            if (editMode) {
                cartActionListener.confirmDelete(CartManager.getInstance().buildCartIds(shoppingBag.getGoods_list(), false));
            } else {
                cartActionListener.goToSettle(CartManager.getInstance().buildGoodsJson(shoppingBag.getGoods_list()));
            }
        }
    }
}
