/*
 * Lists the reasons from an AftersalesReasonBean as rows. Each row shows the reason description
 * and, when present, a right-side text. The count falls to zero when the bean or its reason list
 * is null, so getView only runs for existing entries. Rows reuse inflated views through the
 * ReasonHolder tag.
 */
package net.dravoza.app.aftersales.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean;
import net.dravoza.app.aftersales.bean.AftersalesReasonBean.ReasonsBean;

public class ReasonAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private AftersalesReasonBean reasonBean;

    public ReasonAdapter(Context context, AftersalesReasonBean reasonBean) {
        this.mContext = context;
        this.reasonBean = reasonBean;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reasonBean == null || null == reasonBean.getReasons() ? 0 : reasonBean.getReasons()
                .size();
    }

    @Override
    public Object getItem(int position) {
        return getReason(position);
    }

    /**
     * Returns null for a null or empty list. Otherwise it indexes directly, so the bean must be
     * non-null and the position must be in range, or this throws.
     */
    public ReasonsBean getReason(int position){
        return reasonBean.getReasons() == null || reasonBean.getReasons().isEmpty() ? null : reasonBean
                .getReasons().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReasonHolder reasonHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.aftersales_customer_service_reason_item, null);
            reasonHolder = new ReasonHolder();
            reasonHolder.reasonText = (TextView) convertView.findViewById(R.id.reason);
            reasonHolder.rightText = convertView.findViewById(R.id.rightText);
            convertView.setTag(reasonHolder);
        } else {
            reasonHolder = (ReasonHolder) convertView.getTag();
        }
        // Reads the list directly, relying on getCount to keep position in range.
        ReasonsBean bean = reasonBean.getReasons().get(position);
        if (null != bean) {
            // The description is set only when non-empty; otherwise the row's text is cleared.
            if (!TextUtils.isEmpty(bean.getDesc())) {
                reasonHolder.reasonText.setText(bean.getDesc());
            } else {
                reasonHolder.reasonText.setText("");
            }
            // Hiding the view when the text is empty keeps a recycled row from showing a previous
            // reason's text.
            if (!TextUtils.isEmpty(bean.getRightText())) {
                reasonHolder.rightText.setText(bean.getRightText());
                reasonHolder.rightText.setVisibility(View.VISIBLE);
            }else {
                reasonHolder.rightText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ReasonHolder {
        private TextView reasonText;
        private TextView rightText;
    }
}
