/*
 * Fills a ListView with rows for a list of cart goods, each row showing the item's image, its
 * title and its quantity written as "x" plus the number. getView inflates the row layout only when
 * no recycled view is offered and caches the three child views in a holder stored as the row's
 * tag. bindView then fills that holder from the list element at the row's position. The list is
 * kept as the reference passed in, so its size and order set the row count and positions.
 */
package net.dravoza.app.ordercomfirm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;

public class ExpiredGoodsAdapter extends BaseAdapter {

    private Activity activity;
    private List<ShoppingBagBean.GoodsListBean> list;
    private LayoutInflater inflater;

    /**
     * Stores the activity for image loading and builds the inflater from it once, so every row
     * reuses the same inflater.
     */
    public ExpiredGoodsAdapter(Activity activity, List<ShoppingBagBean.GoodsListBean> list) {
        this.activity = activity;
        this.list = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the id, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no row can be recycled, so a new one is inflated and its child
        // views are looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.order_confirm_expiregoods_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.order_confirm_expiregoods_img);
            holder.title = (TextView) convertView.findViewById(R.id.order_confirm_expiregoods_title);
            holder.count = (TextView) convertView.findViewById(R.id.order_confirm_expiregoods_count);
            // Storing the holder as the tag lets later calls reuse the row without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(i, holder);
        return convertView;
    }

    private void bindView(int i, ViewHolder holder) {
        ShoppingBagBean.GoodsListBean goodsListBean = list.get(i);
        // A null element leaves the holder's views untouched, so a recycled row keeps what it
        // showed before.
        if (goodsListBean != null) {
            ImageLoader.getInstance().displayImage(activity, goodsListBean.getImages(), 0, holder.image);
            holder.title.setText(goodsListBean.getTitle());
            // A quantity of 3 is shown as "x3".
            holder.count.setText("x" + goodsListBean.getNum());
        }
    }

    private final class ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView count;
    }
}
