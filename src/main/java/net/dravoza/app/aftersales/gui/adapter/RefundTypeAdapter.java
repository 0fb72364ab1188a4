/*
 * Shows the available refund types, each with a remote icon loaded through ImageLoader, a title
 * and a message. Rows reuse inflated views through a tag holder, and bindView fills them from the
 * bean at that position. A null type list gives zero rows, so getView never indexes it.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean.RefundTypeBean;
import com.base.ib.imageLoader.ImageLoader;

public class RefundTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<RefundTypeBean> types;

    public RefundTypeAdapter(Context context, List<RefundTypeBean> types) {
        this.mContext = context;
        this.types = types;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundTypeHolder holder;
        if (convertView == null) {
            holder = new RefundTypeHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.aftersales_type_view, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.type_img);
            holder.title = (TextView) convertView.findViewById(R.id.type_title);
            holder.newTag = (TextView) convertView.findViewById(R.id.type_new);
            holder.msg = (TextView) convertView.findViewById(R.id.type_msg);
            convertView.setTag(holder);
        } else {
            holder = (RefundTypeHolder) convertView.getTag();
        }
        bindView(holder,types.get(position));
        return convertView;
    }

    private void bindView(RefundTypeHolder holder, RefundTypeBean bean){
        // The icon is requested again on every bind, so a recycled row gets the icon for its new
        // position.
        ImageLoader.getInstance().displayImage(mContext,bean.getIcon(),0,holder.icon);
        // Title and message are written only when non-empty, so an empty field leaves the view's
        // current text unchanged.
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.title.setText(bean.getTitle());
        }
        // INVISIBLE hides the new tag while keeping its space in the layout, and it is set the
        // same way for every row.
        holder.newTag.setVisibility(View.INVISIBLE);
        if(!TextUtils.isEmpty(bean.getMsg())){
            holder.msg.setText(bean.getMsg());
        }
    }

    @Override
    public int getCount() {
        return null == types ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        return null == types ? null : types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    private class RefundTypeHolder {
        ImageView icon;
        TextView title;
        TextView newTag;
        TextView msg;
    }
}
