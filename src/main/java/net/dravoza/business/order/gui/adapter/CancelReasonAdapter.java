/*
 * Shows cancel reasons as selectable rows in a list view and keeps one chosen index in pos, with a
 * free-text field only on the last row. getView binds each row from the reasons list. A tap on a
 * row's title or icon stores that row's index and redraws the list, so only that row shows the
 * pressed icon. getReason returns the text typed into the last row's field.
 */
package net.dravoza.business.order.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.app.utils.AppUtils;

import java.util.List;

import net.dravoza.business.R;
import net.dravoza.business.order.model.bean.StoreOrderDetailBean;

public class CancelReasonAdapter extends BaseAdapter {
    /**
     * Index of the chosen reason. -1 means nothing is chosen yet, so every row shows the
     * unselected icon.
     */
    public int pos = -1;
    /**
     * Set only when getView binds the last position, so it stays null until that row has been
     * drawn.
     */
    private EditText reasonEdit;
    List<StoreOrderDetailBean.CancelReasonsBean> reasons;
    private LayoutInflater mInflater;

    public CancelReasonAdapter(Context context, List<StoreOrderDetailBean.CancelReasonsBean> reasons) {
        this.reasons = reasons;
        mInflater = LayoutInflater.from(context.getApplicationContext());
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReasonViewHolder itemViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.store_order_close_reason_item, null);
            itemViewHolder = new ReasonViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ReasonViewHolder) convertView.getTag();
        }
        final StoreOrderDetailBean.CancelReasonsBean bean = reasons.get(position);
        itemViewHolder.titleView.setText(bean.getValue());

        // only the last reason offers a free-text input
        if (position == reasons.size() - 1) {
            itemViewHolder.inputView.setVisibility(View.VISIBLE);
            // Rows are recycled, so the field is captured again on every bind of the last row
            // rather than once.
            reasonEdit = itemViewHolder.inputView;
        } else {
            itemViewHolder.inputView.setVisibility(View.GONE);
        }

        // Recycled rows keep their old drawable, so both branches set the icon and its visibility
        // on every bind.
        if (pos == position) {
            itemViewHolder.img.setImageResource(R.drawable.ic_commom_select_press);
            itemViewHolder.img.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.img.setImageResource(R.drawable.ic_commom_select_nor);
            itemViewHolder.img.setVisibility(View.VISIBLE);
        }
        // With four reasons, tapping row 2 hides the soft keyboard and sets pos to 2.
        // notifyDataSetChanged then rebinds the visible rows, so row 2 gets the pressed icon and
        // the row chosen before goes back to the normal one.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v);
                pos = position;
                CancelReasonAdapter.this.notifyDataSetChanged();
            }
        };
        itemViewHolder.titleView.setOnClickListener(listener);
        itemViewHolder.img.setOnClickListener(listener);
        return convertView;
    }


    private class ReasonViewHolder {
        public TextView titleView;
        public EditText inputView;
        public ImageView img;

        public ReasonViewHolder(View root) {
            titleView = (TextView) root.findViewById(R.id.txt);
            inputView = (EditText) root.findViewById(R.id.edit);
            img = (ImageView) root.findViewById(R.id.img);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons == null ? null : reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the field captured from the last row, so that row must have been bound before this is
     * called.
     */
    public String getReason() {
        return reasonEdit.getText().toString();
    }

}
