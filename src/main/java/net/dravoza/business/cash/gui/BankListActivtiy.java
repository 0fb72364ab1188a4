/*
 * Shows a bank list handed in by the caller and returns the tapped bank's name as the activity
 * result. start puts the list under the extra key "bankLsit", which onCreate reads back, and
 * launches this screen with startActivityForResult. Rows whose type is "1" act as group headings
 * and show only the typeName view. Other rows show only the clickable bankInfo view, whose text
 * goes back under "bankName".
 */
package net.dravoza.business.cash.gui;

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

import net.dravoza.business.R;
import net.dravoza.business.cash.bean.BankListBean;
import net.dravoza.business.common.view.BaseTitle;

public class BankListActivtiy extends RxActivity {
    private LoadListView listView;
    private List<BankListBean> bankList;
    private BankAdapter adapter;

    /**
     * requestCode is passed through unchanged so the caller can match the result in
     * onActivityResult.
     */
    public static void start(Activity activity, ArrayList<BankListBean> bankList, int requestCode) {
        Intent intent = new Intent(activity, BankListActivtiy.class);
        intent.putParcelableArrayListExtra("bankLsit", bankList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        BaseTitle mt = (BaseTitle) findViewById(R.id.mJPBaseTitle);
        mt.setCenterText("请选择银行");
        adapter = new BankAdapter();
        // This is null if the extra is missing, and getCount then reports 0.
        bankList = getIntent().getParcelableArrayListExtra("bankLsit");
        listView = (LoadListView) findViewById(R.id.back_list_view);
        listView.setAdapter(adapter);
        // The whole list comes from the intent, and this activity makes no further requests for
        // rows.
        listView.isEnd();
    }

    class BankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bankList == null ? 0 : bankList.size();
        }

        @Override
        public Object getItem(int position) {
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A new row gets its holder stored as the tag, and recycled rows reuse that
                // holder.
                convertView = View.inflate(parent.getContext(), R.layout.bank_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BankListBean bank = bankList.get(position);
            // Both views get the title, and the type decides which one is visible.
            viewHolder.bankInfoView.setText(bank.getTitle());
            viewHolder.typeNameView.setText(bank.getTitle());
            if (bank.getType().equals("1")) {//类型为1的行显示分类名，其余行显示银行
                viewHolder.typeNameView.setVisibility(View.VISIBLE);
                viewHolder.bankInfoView.setVisibility(View.GONE);
            } else {
                viewHolder.typeNameView.setVisibility(View.GONE);
                viewHolder.bankInfoView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    class ViewHolder {
        private TextView typeNameView;
        private TextView bankInfoView;

        public ViewHolder(View view) {
            typeNameView = (TextView) view.findViewById(R.id.typeName);
            bankInfoView = (TextView) view.findViewById(R.id.bankInfo);
            // The listener reads the view's text at click time, so a recycled row returns the bank
            // it shows now. Heading rows hide this view, so they cannot be picked.
            bankInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("bankName", bankInfoView.getText().toString());
                    // The caller receives RESULT_OK with the bank name, and this screen closes.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }
}
