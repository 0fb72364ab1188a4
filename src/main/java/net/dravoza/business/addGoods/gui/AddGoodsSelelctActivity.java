/*
 * Shows three choices and hands off to the next screen. The barcode choice opens a dialog, and a
 * confirmed code goes to EditGoodsPresenter.openEditor. The single choice opens the editor with
 * two empty strings. The file choice starts UploadGoodsFileActivity through Router. After each
 * hand-off the chooser finishes, so it is not left under the next screen.
 */
package net.dravoza.business.addGoods.gui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.base.app.utils.ToastUtils;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.CustomDialog;

import net.dravoza.business.R;
import net.dravoza.business.addGoods.presenter.EditGoodsPresenter;
import net.dravoza.business.common.Router;
import net.dravoza.business.common.view.BaseTitle;

/**
 * How to add goods: by barcode (the editor looks the barcode up), one by hand, or many from a
 * file. Opened by Router type 5 and the goods manager's "add" button.
 */
public class AddGoodsSelelctActivity extends RxActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_select);
        ((BaseTitle) findViewById(R.id.mJPBaseTitle)).setCenterText("添加商品");
        findViewById(R.id.add_goods_barcode).setOnClickListener(this);
        findViewById(R.id.add_goods_single).setOnClickListener(this);
        findViewById(R.id.add_goods_file).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_goods_barcode) {
            showBarcodeDialog();
        } else if (v.getId() == R.id.add_goods_single) {
            // Passes empty strings for both arguments, where the barcode path passes the typed
            // code as the first.
            EditGoodsPresenter.openEditor("", "");
            finish();
        } else if (v.getId() == R.id.add_goods_file) {
            Router.startActivity(UploadGoodsFileActivity.class.getName());
            finish();
        }
    }

    private void showBarcodeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("输入商品条码");
        // Inflated with a null parent, so layout parameters on the root of dialog_edit are not
        // applied.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_edit, null);
        final EditText editText = (EditText) contentView.findViewById(R.id.dialog_edit);
        editText.setHint("请输入商品条码");
        builder.setContentView(contentView);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String barcode = editText.getText().toString().trim();
                if (TextUtils.isEmpty(barcode)) {
                    ToastUtils.showToast("请输入商品条码");
                    // Returning before dismiss() means this handler leaves the dialog showing, so
                    // the user can correct the entry.
                    return;
                }
                dialog.dismiss();
                // The code was trimmed above, so a code typed with leading or trailing spaces
                // reaches the editor without them.
                EditGoodsPresenter.openEditor(barcode, "");
                finish();
            }
        });
        builder.setDismissOnClick(false);
        builder.create().show();
    }
}
