/*
 * Shows a list of banks handed in by the caller and returns the tapped bank's name as the activity
 * result. start() packs the list into the launching intent under "bankLsit", onCreate reads it
 * back into bankList, and BankAdapter renders each entry through a recycled BankItemHolder.
 * Tapping a row's bank text puts that text under "bankName" with RESULT_OK and finishes the
 * activity, so the caller receives it in onActivityResult with the requestCode it supplied.
 */
package net.dravoza.app.cash.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.LoadListView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.business.cash.bean.BankListBean;

public class BankListActivtiy extends RxActivity {

    private BankAdapter adapter;
    private LoadListView listView;
    /**
     * Read once from the intent in onCreate; it is null when the extra is absent, and the adapter
     * then reports zero rows.
     */
    private List<BankListBean> bankList;

    /**
     * 打开银行选择页面
     */
    public static void start(Activity activity, ArrayList<BankListBean> bankList, int requestCode){
        Intent intent = new Intent(activity, BankListActivtiy.class);
        intent.putParcelableArrayListExtra("bankLsit",bankList);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bank_list_activity);
        getTitleBar().setTitle("请选择银行");
        adapter = new BankAdapter();
        // The adapter reads bankList only when it is asked for rows, so filling the field after
        // the adapter is created but before setAdapter is enough.
        bankList = getIntent().getParcelableArrayListExtra("bankLsit");
        listView = (LoadListView)findViewById(R.id.back_list_view);
        listView.setAdapter(adapter);
        listView.isEnd();
    }

    class BankAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return bankList == null ? 0 : bankList.size();
        }

        @Override
        public Object getItem(int i) {
            return bankList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            BankItemHolder holder;
            // A row and its holder are inflated only when no recycled view is offered; recycled
            // rows carry their holder in the view tag.
            if (convertView == null){
                convertView = View.inflate(viewGroup.getContext(), R.layout.bank_list_item,null);
                holder = new BankItemHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (BankItemHolder) convertView.getTag();
            }
            BankListBean bean = bankList.get(i);
            // Both views receive the title, and the type then decides which one is visible. For
            // type "1" only typeNameView shows, and since only bankInfoView has a click listener,
            // tapping such a row returns nothing.
            holder.bankInfoView.setText(bean.getTitle());
            holder.typeNameView.setText(bean.getTitle());
            if (bean.getType().equals("1")){
                holder.typeNameView.setVisibility(View.VISIBLE);
                holder.bankInfoView.setVisibility(View.GONE);
            }else{
                holder.typeNameView.setVisibility(View.GONE);
                holder.bankInfoView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    class BankItemHolder{

        private TextView typeNameView,bankInfoView;

        public BankItemHolder(View contentView) {
             typeNameView = (TextView)contentView.findViewById(R.id.typeName);
            bankInfoView = (TextView)contentView.findViewById(R.id.bankInfo);
            // The listener reads the view's text at click time, so a recycled holder reports
            // whichever bean it was most recently bound to.
            bankInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("bankName", bankInfoView.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }
}
