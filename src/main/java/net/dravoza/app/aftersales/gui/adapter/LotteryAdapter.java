/*
 * Lists lottery entries under a header row. Position 0 is a fresh AftersalesLotterInfoView bound
 * to the negotiation's available map, the debounced callback and the item click listener. Each
 * later position inflates a row bound to the lottery at index position − 1. Rows are rebuilt on
 * every getView call, and the latest header is exposed through headerView. Because the listeners
 * are read when the header is built, set them before the header is drawn or redrawn.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesLotterInfo;
import net.dravoza.app.aftersales.bean.AftersalesNegotiationBean;
import net.dravoza.app.aftersales.view.AftersalesLotterInfoView;
import net.dravoza.app.aftersales.view.AftersalesLotterItemInfoView;
import com.base.ib.utils.throttle.DebouncedClickListener;

public class LotteryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    AftersalesNegotiationBean negotiation;
    public AftersalesLotterInfoView headerView;
    private DebouncedClickListener callback;
    private AdapterView.OnItemClickListener itemClickListener;

    public LotteryAdapter(Context context, AftersalesNegotiationBean negotiation) {
        this.mContext = context;
        this.negotiation = negotiation;
        this.inflater = LayoutInflater.from(context);
    }

    public void setNegotiation(AftersalesNegotiationBean negotiation) {
        this.negotiation = negotiation;
        notifyDataSetChanged();
    }

    /**
     * Appends without notifying, so the caller must refresh the list. Requires a negotiation with
     * a non-null list.
     */
    public void addLottery(AftersalesLotterInfo lotter) {
        negotiation.getLists().add(lotter);
    }

    @Override
    public int getCount() {
        // The header always counts as a row. A null negotiation or list gives 1, and three
        // lotteries give 4.
        return null == negotiation || null == negotiation.getLists() ? 1 : negotiation.getLists().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Indexes are offset by one for the header, so position 1 maps to list index 0.
        return null == negotiation || null == negotiation.getLists() || position == 0 ? null : negotiation.getLists()
                .get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each row is newly created.
        return getItemViewType(position) == 0 ? getHeaderView() : getLotteryItemView(position);
    }

    private View getLotteryItemView(int position) {
        View view = inflater.inflate(R.layout.aftersales_lotterinfo_item, null);
        AftersalesLotterItemInfoView itemView = view.findViewById(R.id.aliiv);
        itemView.bindItem(negotiation.getLists().get(position - 1));
        return view;
    }

    public void setCallback(DebouncedClickListener callback) {
        this.callback = callback;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Replaces headerView on every call, so the field always holds the most recently built header.
     */
    private View getHeaderView() {
        headerView = new AftersalesLotterInfoView(mContext);
        // A null negotiation passes a null map to the header.
        headerView.bindInfo(null == negotiation ? null : negotiation.getAvailableMap(), callback, itemClickListener);
        return headerView;
    }
}
