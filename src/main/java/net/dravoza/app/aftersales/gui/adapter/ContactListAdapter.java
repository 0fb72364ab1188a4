/*
 * Builds a contact-option list from service type codes given as strings. buildContacts keeps two
 * parallel lists at matching indexes: the row label goes into lists and the raw code into
 * contactTypes. getView shows the label and getItem returns the code for the same position.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.app.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;

public class ContactListAdapter extends BaseAdapter {
    private List<String> lists = new ArrayList<>();
    private List<String> contactTypes = new ArrayList<>();
    private LayoutInflater inflater;

    public ContactListAdapter(Context context, String[] types) {
        inflater = LayoutInflater.from(context);
        buildContacts(types);
    }

    /**
     * Only codes "1", "2" and "8" produce rows, and anything else is skipped. "8" is added only
     * when NetworkUtil.getNetworkType() returns 1. A repeated code adds a repeated row. Both lists
     * are appended together, which keeps their indexes aligned.
     */
    private void buildContacts(String[] types) {
        if (types != null && types.length > 0) {
            for (String type : types) {
                if ("1".equals(type)) {
                    lists.add("电话客服");
                    contactTypes.add(type);
                } else if ("2".equals(type)) {
                    lists.add("在线客服");
                    contactTypes.add(type);
                } else if ("8".equals(type)) {
                    if (NetworkUtil.getNetworkType() == 1) {
                        lists.add("网络电话");
                        contactTypes.add(type);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return contactTypes == null ? 0 : contactTypes.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the type code string, not the label, so a click handler gets the value to act
        // on.
        return contactTypes == null ? 0 : contactTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ContactViewHolder holder;
        if (view == null) {
            holder = new ContactViewHolder();
            // Inflating with a null parent means the root layout parameters from the item XML are
            // not applied.
            view = inflater.inflate(R.layout.aftersales_contact_dailog_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }
        holder.nameView.setText(lists.get(position));
        return view;
    }

    class ContactViewHolder {
        TextView nameView;
    }
}
