/*
 * Shows category names as single-text rows in a RecyclerView. The adapter has one view type and
 * inflates choice_classify_item for each holder. On bind it passes the item at that position to
 * the holder, which casts it to ChoiceClassifyBean and writes its name into the classify_text
 * view.
 */
package net.dravoza.business.addGoods.gui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dravoza.app.common.view.recyclerview.BaseViewHolder;
import net.dravoza.app.common.view.recyclerview.NormalRecyclerViewAdapter;
import net.dravoza.business.R;
import net.dravoza.business.addGoods.model.bean.ChoiceClassifyBean;

/**
 * The data list is raw-typed, but every element must be a ChoiceClassifyBean, otherwise the cast
 * in setData throws ClassCastException at bind time.
 */
public class ClassifyAdapter extends NormalRecyclerViewAdapter<BaseViewHolder,Object>{

    public ClassifyAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ClassifyHolder(View.inflate(parent.getContext(),R.layout.choice_classify_item,null));
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public void onBindHolder(BaseViewHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    private static class ClassifyHolder extends BaseViewHolder{
        private TextView classifyText;
        @Override
        public void setData(Object data) {
            bindBean((ChoiceClassifyBean)data);
        }

        public ClassifyHolder(View itemView) {
            super(itemView);
            classifyText = (TextView) itemView.findViewById(R.id.classify_text);
        }

        public void bindBean(ChoiceClassifyBean bean){
            classifyText.setText(bean.getName());
        }
    }
}
