/*
 * Adapter for a customer list in which every row uses the same layout and holder. The base class's
 * onCreateHolder and onBindHolder forward to createHolder and bindHolder, and bindHolder hands the
 * element at the position to the holder's setData. The holder casts it to
 * CustomerListBean.ListBean and fills avatar, name, phone, purchase and points; tapping a row
 * opens CustomerInfoActivity with that customer's uid.
 */
package net.dravoza.business.customer.gui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.view.RoundAngleImageView;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.customer.gui.CustomerInfoActivity;
import net.dravoza.business.customer.model.bean.CustomerListBean;

public class CustomerListAdapter extends NormalRecyclerViewAdapter {


    /**
     * The list is untyped, but each element must be a CustomerListBean.ListBean or the cast in
     * setData fails.
     */
    public CustomerListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((BaseViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int i) {
        // Each row is inflated with no parent from the adapter's context.
        return new CustomerViewHolder(View.inflate(mContext, R.layout.customer_list_item, null));
    }

    public void bindHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.setData(mData.get(i));
    }

    @Override
    public int getViewType(int position) {
        // One view type, 0, for every position.
        return 0;
    }


    private class CustomerViewHolder extends BaseViewHolder {

        private RoundAngleImageView avatarView;
        private TextView nameView;
        private TextView phoneView;
        private TextView moneyView;
        private TextView pointView;

        public CustomerViewHolder(View itemView) {
            super(itemView);
            avatarView = (RoundAngleImageView) itemView.findViewById(R.id.image);
            nameView = (TextView) itemView.findViewById(R.id.nickname);
            phoneView = (TextView) itemView.findViewById(R.id.phone_num);
            moneyView = (TextView) itemView.findViewById(R.id.money);
            pointView = (TextView) itemView.findViewById(R.id.point);
        }

        @Override
        public void setData(Object data) {
            bindData((CustomerListBean.ListBean) data);
        }

        public void bindData(final CustomerListBean.ListBean data) {
            ImageLoader.getInstance().displayImage(mContext, data.getAvatar(), 0, avatarView);
            nameView.setText(data.getUsername());
            phoneView.setText("手机：" + data.getMobile());
            // Purchase and points are rendered as HTML, and an empty or null value hides its view.
            // The explicit VISIBLE branch matters because holders are reused, so a view hidden for
            // one row would otherwise stay hidden for the next.
            if (TextUtils.isEmpty(data.getPurchase())) {
                moneyView.setVisibility(View.GONE);
            } else {
                moneyView.setVisibility(View.VISIBLE);
                moneyView.setText(Html.fromHtml(data.getPurchase()));
            }
            if (TextUtils.isEmpty(data.getPoint())) {
                pointView.setVisibility(View.GONE);
            } else {
                pointView.setVisibility(View.VISIBLE);
                pointView.setText(Html.fromHtml(data.getPoint()));
            }
            // The listener is set again on every bind, so it captures this row's data instead of
            // that of the row the holder last showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomerInfoActivity.launch(data.getUid());
                }
            });
        }

    }


}
