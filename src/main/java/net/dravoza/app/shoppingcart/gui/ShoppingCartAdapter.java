/*
 * Renders the cart's goods list as a RecyclerView of mixed rows and hands row actions to the
 * SettlementCenter presenter. The holder for each row is chosen from the item's level type:
 * createHolder maps 2, 3, 4 and 5 to a tab header, an inactive-goods row, a full-reduction
 * activity row and an empty spacer, and sends every other value to the regular goods row. Every
 * holder binds through setData. Most row listeners read the bound item back from the view tag set
 * during binding. Goods rows also read edit mode from the presenter's cart view, and while that
 * mode is on they keep the presenter's selected cart id list in step with the checkboxes.
 */
package net.dravoza.app.shoppingcart.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.app.order.view.GoodsTitleWithTagsView;
import net.dravoza.app.shoppingcart.controller.CartManager;
import net.dravoza.app.shoppingcart.controller.SettlementCenter;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

import org.json.JSONArray;

public class ShoppingCartAdapter extends NormalRecyclerViewAdapter<RecyclerView.ViewHolder, ShoppingBagBean.GoodsListBean> {
    /**
     * Presenter shared by all holders; it supplies edit mode through getCartView, the selected
     * cart id list and the shopping bag, and it receives the delete, quantity, selection and menu
     * calls.
     */
    private SettlementCenter cartPresenter;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever returns BaseViewHolder subclasses.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ShoppingCartAdapter(Context context, SettlementCenter cartPresenter, List<ShoppingBagBean.GoodsListBean> list) {
        super(context, list);
        this.cartPresenter = cartPresenter;
    }

    /**
     * Unknown level types, including 0 and 1, fall through to GoodsViewHolder, so a new row type
     * needs its own branch here or it is drawn as a normal goods row.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new TabViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_item_tab, null));
        } else if (viewType == 3) {
            return new NotWorkViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_goods_not_work_item, null));
        } else if (viewType == 4) {
            return new FullReductionViewHolder(View.inflate(parent.getContext(), R.layout.goods_detail_full_reduction_list_item, null));
        }else if (viewType == 5) {
            return new SpaceViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_item_space, null));
        } else {
            return new GoodsViewHolder(View.inflate(parent.getContext(), R.layout.shoppingcart_goods_item, null));
        }
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Passes the raw item to the holder's setData, which casts it to GoodsListBean; the
        // holder's type was chosen by getViewType for the same position.
        holder.setData(mData.get(position));
    }

    @Override
    public int getViewType(int position) {
        // The item's level type is used directly as the view type, so the values handled in
        // createHolder must match the level_type values the data carries.
        return mData.get(position).getLevel_type();
    }

    //正常商品holder
    class GoodsViewHolder extends BaseViewHolder {
        //view
        private ConstraintLayout mainLayout;
        /**
         * Views of a regular goods row; holders are reused across positions, so bindGoods resets
         * text, visibility and listeners on every bind.
         */
        private ImageView selectView;
        private ImageView imageView;
        private GoodsTitleWithTagsView titleView;
        private TextView zidInfoView;
        private TextView returnAmountView;
        private TextView priceView;
        private TextView stateView;
        private TextView flashSaleView;
        private ImageView deleteView;
        private ImageView skuUpView;
        private ImageView skuDownView;
        private TextView skuCountView;

        /**
         * Listeners set in this constructor are created once per holder, so they read the current
         * item from the view tag instead of capturing it; bindGoods sets that tag.
         */
        public GoodsViewHolder(View itemView) {
            super(itemView);
            selectView = itemView.findViewById(R.id.item_select);
            imageView = itemView.findViewById(R.id.goodImg);
            titleView = itemView.findViewById(R.id.goodTitle);
            deleteView = itemView.findViewById(R.id.delete);
            zidInfoView = itemView.findViewById(R.id.zidInfo);
            priceView = itemView.findViewById(R.id.cprice);
            returnAmountView = itemView.findViewById(R.id.return_amount);
            skuDownView = itemView.findViewById(R.id.jp_shoppingbag_sku_down);
            skuUpView = itemView.findViewById(R.id.jp_shoppingbag_sku_up);
            stateView = itemView.findViewById(R.id.stateText);
            flashSaleView = itemView.findViewById(R.id.flashsale_flag);
            skuCountView = itemView.findViewById(R.id.jp_shoppingbag_sku_count);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            //事件--------------------------------------------------------------------------------------------------------------------------
            mainLayout.setOnClickListener(new View.OnClickListener() {//点击跳转
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean data = (ShoppingBagBean.GoodsListBean) v.getTag();
                    DravozaController.start(data.getJumpUrl());
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {//删除
                @Override
                public void onClick(View v) {
                    // Delete only acts in edit mode. The tapped item's cart id goes to
                    // confirmDelete as a one-element JSON array string, the same format that
                    // getInvalidCartIds builds for many ids.
                    if (cartPresenter.getCartView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean data = (ShoppingBagBean.GoodsListBean) v.getTag();
                        JSONArray array = new JSONArray();
                        array.put(data.getCart_id());
                        cartPresenter.confirmDelete(array.toString());
                    }
                }
            });
            mainLayout.setOnLongClickListener(new View.OnLongClickListener() {//长按事件
                @Override
                public boolean onLongClick(View v) {
                    // The item menu opens only outside edit mode, and the press is still consumed
                    // by returning true, so the row's click listener does not also fire.
                    if (!cartPresenter.getCartView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean goodsListBean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        cartPresenter.showItemMenu(goodsListBean);
                    }
                    return true;
                }
            });
        }

        @Override
        public void setData(Object object) {
            bindGoods((ShoppingBagBean.GoodsListBean) object);
        }

        public void bindGoods(ShoppingBagBean.GoodsListBean data) {
            // The tags are set first so the constructor's listeners see this item after the holder
            // has been reused for another position.
            mainLayout.setTag(data);
            deleteView.setTag(data);
            // A selected value of 1 shows the box checked; any other value shows it unchecked.
            selectView.setSelected(data.getSelected() == 1);
            //图片
            ImageLoader.getInstance().display(mainLayout.getContext(), data.getImages(), 3, imageView);
            //标题
            titleView.setTitleWithIcon(data.getIcon(), data.getTitle());
            //尺码
            zidInfoView.setText(data.getAv_zid() + data.getAv_zvalue() + " " + data.getAv_fid() + data.getAv_fvalue());
            // Prefixes the yuan sign to the raw price string, e.g. a cprice of 59.9 shows as
            // ¥59.9.
            priceView.setText("¥" + data.getCprice());
            returnAmountView.setText(data.getReturn_amount());
            //状态
            stateView.setVisibility(TextUtils.isEmpty(data.getStatus_des()) ? View.GONE : View.VISIBLE);
            stateView.setText(data.getStatus_des());

            // Both buttons are made visible and down starts disabled before the branches, so a
            // reused row does not keep a previous item's hidden buttons.
            skuUpView.setVisibility(View.VISIBLE);
            skuDownView.setVisibility(View.VISIBLE);
            skuDownView.setEnabled(false);
            // isRevisability picks the stepper state: -1 hides both buttons, 0 disables both, 1
            // enables both, 2 enables only down and 3 enables only up. Any other value leaves both
            // visible, with down disabled and up as it was.
            if (data.getIsRevisability() == -1) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(false);
                skuUpView.setVisibility(View.INVISIBLE);
                skuDownView.setVisibility(View.INVISIBLE);
            } else if (data.getIsRevisability() == 0) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(false);
            } else if (data.getIsRevisability() == 1) {
                skuUpView.setEnabled(true);
                skuDownView.setEnabled(true);
            } else if (data.getIsRevisability() == 2) {
                skuUpView.setEnabled(false);
                skuDownView.setEnabled(true);
            } else if (data.getIsRevisability() == 3) {
                skuUpView.setEnabled(true);
                skuDownView.setEnabled(false);
            }
            //数量
            skuCountView.setText("" + data.getNum());

            // These listeners are rebuilt on every bind and capture data. Each press sends the
            // bound item's count minus or plus one as a string, e.g. num 3 sends "2" for down and
            // "4" for up. The shown count is not changed here.
            skuDownView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.changeNum(data.getCart_id(), "" + (data.getNum() - 1));
                }
            });
            skuUpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cartPresenter.changeNum(data.getCart_id(), "" + (data.getNum() + 1));
                }
            });
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A toggle flips the item's selected flag. In edit mode it also adds or
                    // removes the cart id in the presenter's list, and the contains checks keep an
                    // id from appearing twice.
                    if (selectView.isSelected()) {
                        data.setSelected(0);
                        if (cartPresenter.getCartView().isEditMode() && cartPresenter.getSelectedCartIds().contains(data.getCart_id()))
                            cartPresenter.getSelectedCartIds().remove(data.getCart_id());
                    } else {
                        data.setSelected(1);
                        if (cartPresenter.getCartView().isEditMode() && !cartPresenter.getSelectedCartIds().contains(data.getCart_id()))
                            cartPresenter.getSelectedCartIds().add(data.getCart_id());
                    }
                    // Every row is redrawn rather than one position, and the totals are recomputed
                    // after each toggle.
                    notifyDataSetChanged();
                    cartPresenter.refreshTotal();
                    //如果不是管理模式, 实时选择就结算
                    if (!cartPresenter.getCartView().isEditMode()) {
                        // Outside edit mode the selection is applied at once: CartManager collects
                        // the selected cart ids from all rows, and they are passed to removeGoods.
                        String selectedIds = CartManager.getInstance().getSelectedCartIds(mData);
                        cartPresenter.removeGoods(selectedIds);
                    }
                }
            });
            // The text is set to empty when there is no flash-sale label, so a reused row does not
            // show the previous item's label.
            if (TextUtils.isEmpty(data.getFlashsaleToSpannable())) {
                flashSaleView.setText("");
            } else {
                flashSaleView.setText(data.getFlashsaleToSpannable());
            }
            //管理模式
            if (cartPresenter.getCartView().isEditMode()) {
                // The delete icon shows only when edit mode is on at bind time, so the list must
                // be redrawn when edit mode changes.
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    //失效商品holder
    class NotWorkViewHolder extends BaseViewHolder {
        /**
         * Row for level type 3. It has the same image, title, spec, price and state display as a
         * goods row, but no selection, quantity or delete controls; only click and long press are
         * wired.
         */
        private TextView stateView, priceView, zidInfoView;
        private ImageView imageView;
        private GoodsTitleWithTagsView titleView;
        private ConstraintLayout mainLayout;

        public NotWorkViewHolder(View itemView) {
            super(itemView);
            //初始化view
            imageView = itemView.findViewById(R.id.goodImg);
            titleView = itemView.findViewById(R.id.goodTitle);
            zidInfoView = itemView.findViewById(R.id.zidInfo);
            priceView = itemView.findViewById(R.id.cprice);
            stateView = itemView.findViewById(R.id.stateText);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            //事件
            mainLayout.setOnClickListener(new View.OnClickListener() {//点击跳转
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean data = (ShoppingBagBean.GoodsListBean) v.getTag();
                    DravozaController.start(data.getJumpUrl());
                }
            });
            // As in the goods row, the long press is always consumed, and it opens the item menu
            // only outside edit mode.
            mainLayout.setOnLongClickListener(new View.OnLongClickListener() {//长按事件
                @Override
                public boolean onLongClick(View v) {
                    if (!cartPresenter.getCartView().isEditMode()) {
                        ShoppingBagBean.GoodsListBean goodsListBean = (ShoppingBagBean.GoodsListBean) v.getTag();
                        cartPresenter.showItemMenu(goodsListBean);
                    }
                    return true;
                }
            });
        }

        @Override
        public void setData(Object object) {
            bindNotWork((ShoppingBagBean.GoodsListBean) object);
        }

        public void bindNotWork(ShoppingBagBean.GoodsListBean data) {
            // The tag is the only per-item state that the constructor's listeners use.
            mainLayout.setTag(data);
            //图片
            ImageLoader.getInstance().display(imageView.getContext(), data.getImages(), 3, imageView);
            //标题
            titleView.setTitleWithIcon(data.getIcon(), data.getTitle());
            //规格
            zidInfoView.setText(data.getAv_zid() + data.getAv_zvalue() + " " + data.getAv_fid() + data.getAv_fvalue());
            //价格
            priceView.setText("¥" + data.getCprice());
            //状态
            stateView.setVisibility(TextUtils.isEmpty(data.getStatus_des()) ? View.GONE : View.VISIBLE);
            stateView.setText(data.getStatus_des());
        }
    }

    //失效商品标题holder
    class TabViewHolder extends BaseViewHolder {
        /**
         * Header row for the level type 3 rows. Its clear and favourite actions apply to every
         * such row in the adapter's data, not to the header item itself.
         */
        private TextView tabNameView, clearView, toFavorView;

        public TabViewHolder(View itemView) {
            super(itemView);
            tabNameView = itemView.findViewById(R.id.tabName);
            clearView = itemView.findViewById(R.id.clear);
            toFavorView = itemView.findViewById(R.id.toFavor);
            //清空
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are gathered at click time from the adapter's current data, so they
                    // reflect the list as last set.
                    String cartIds = getInvalidCartIds(mData);
                    cartPresenter.confirmDelete(cartIds);
                }
            });
            toFavorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cartIds = getInvalidCartIds(mData);
                    cartPresenter.moveToFavorites(cartIds);
                }
            });
        }

        //获取所有的无效商品id
        public String getInvalidCartIds(List<ShoppingBagBean.GoodsListBean> data) {
            // Returns an empty string when AppUtils reports the list empty, and "[]" when no row
            // has level type 3. Otherwise it returns a JSON array of the matching cart ids in list
            // order.
            if (AppUtils.isListEmpty(data))
                return "";
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                ShoppingBagBean.GoodsListBean goodsListBean = data.get(i);
                if (goodsListBean.getLevel_type() == 3) {
                    jsonArray.put(goodsListBean.getCart_id());
                }
            }
            return jsonArray.toString();
        }

        @Override
        public void setData(Object object) {
            bindTab((ShoppingBagBean.GoodsListBean) object);
        }

        public void bindTab(ShoppingBagBean.GoodsListBean data) {
            // The count comes from the presenter's shopping bag field invalid_num rather than from
            // counting rows.
            tabNameView.setText("失效宝贝(" + cartPresenter.getShoppingBag().getInvalid_num() + ")");
        }
    }

    //满减holder
    class FullReductionViewHolder extends BaseViewHolder {
        /**
         * Row for level type 4, drawn from the item's activity object; the arrow icon is loaded
         * once per holder and reused on every bind.
         */
        TextView nameView, descView, jumpView;
        RelativeLayout mainLayout;
        Drawable jumpIcon;

        public FullReductionViewHolder(View itemView) {
            super(itemView);
            jumpIcon = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.right_icon);

            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            jumpView = itemView.findViewById(R.id.jump);
            mainLayout = itemView.findViewById(R.id.mainLayout);

            nameView.setTextColor(Color.parseColor("#333333"));

            // bindFullReduction replaces this tag-based listener, so after the first bind a click
            // opens the activity's jump_url instead.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShoppingBagBean.GoodsListBean data = (ShoppingBagBean.GoodsListBean) v.getTag();
                    if (!TextUtils.isEmpty(data.getJumpUrl())) {
                        DravozaController.start(data.getJumpUrl());
                    }
                }
            });
        }

        @Override
        public void setData(Object object) {
            bindFullReduction((ShoppingBagBean.GoodsListBean) object);
        }


        public void bindFullReduction(final ShoppingBagBean.GoodsListBean data) {
            mainLayout.setTag(data);
            // The activity name is parsed as HTML, so any markup in it renders as styled text.
            nameView.setText(Html.fromHtml(data.getActivity().getName()));
            jumpView.setText(data.getActivity().getDesc());
            // INVISIBLE rather than GONE keeps the description's space in the layout.
            descView.setVisibility(View.INVISIBLE);
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.start(data.getActivity().getJump_url());
                }
            });
            // The right arrow is shown only when the activity has a jump URL. It is cleared
            // otherwise, because the holder is reused.
            if (TextUtils.isEmpty(data.getActivity().getJump_url())) {
                jumpView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                jumpView.setCompoundDrawablesWithIntrinsicBounds(null, null, jumpIcon, null);
            }
        }
    }

    /**
     * Spacer row for level type 5; binding leaves its inflated layout untouched.
     */
    class SpaceViewHolder extends BaseViewHolder{
        public void bindSpace(ShoppingBagBean.GoodsListBean data){

        }
        @Override
        public void setData(Object object) {
            bindSpace((ShoppingBagBean.GoodsListBean) object);
        }

        public SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
