/*
 * Feeds a list of contacts to an Android list widget, one row per contact showing only its name.
 * getCount treats a null list as empty. getView inflates the row layout once, keeps its name
 * TextView in a ViewHolder stored as the row's tag, and reuses that holder when the widget passes
 * back a recycled row.
 */
package net.dravoza.app.logistics.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.logistics.bean.MultexpressBean;

public class ContactAdapter extends BaseAdapter {
    private List<MultexpressBean.Contact> contacts;
    private Context mContext;


    public ContactAdapter(Context context, List<MultexpressBean.Contact> expresses) {
        this.mContext = context;
        this.contacts = expresses;
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag, so inflating the layout and
        // looking up the view happen only for new rows.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sell_multdex_expess_contact_item,null);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.nameView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        MultexpressBean.Contact contact = contacts.get(position);
        viewHolder.nameView.setText(contact.getName());
        return convertView;
    }

    public static class ViewHolder{
        public TextView nameView;
    }

}
