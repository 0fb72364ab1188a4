/*
 * Builds the report-entry panel: a text box, a character counter, an apply button that is enabled
 * only while the box has text, and an image grid backed by ImageGridAdapter. bindImages is the
 * entry point. It calls inflateView, which finds the child views and attaches the text watcher,
 * then wires the caller's listeners, sets the images and adds the inflated tree as this layout's
 * child. The public view fields stay null until inflateView has run, so updateImageList and
 * outside access to them must come after bindImages.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.throttle.DebouncedClickListener;
import com.base.ib.view.JPGridView;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.aftersales.gui.adapter.ImageGridAdapter;

public class AftersalesLotterInfoEditView extends LinearLayout {

    // 输入框
    public EditText explainEdit;
    // 输入字符数显示框
    private TextView maxLengthText;
    // 申请售后按钮
    public TextView applyText;
    public JPGridView imageGrid;
    public ImageGridAdapter imageAdapter;
    private TextView explainText;

    public AftersalesLotterInfoEditView(Context context) {
        super(context);
    }

    public AftersalesLotterInfoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesLotterInfoEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates with no parent, so the returned tree is detached and the caller has to add it. The
     * apply button starts disabled because the box is empty at this point.
     */
    public View inflateView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_report, null);
        explainText = (TextView) v.findViewById(R.id.sell_customer_service_explain);
        explainEdit = (EditText) v.findViewById(R.id.explain_edit);
        maxLengthText = (TextView) v.findViewById(R.id.max_length);
        applyText = (TextView) v.findViewById(R.id.apply_text);
        // 初始化按钮无法点击
        applyText.setEnabled(false);
        imageGrid = (JPGridView) v.findViewById(R.id.grid);
        explainEdit.addTextChangedListener(getTextWatcher());
        return v;
    }

    public void bindImages(List<ImgItemBean> imgList, DebouncedClickListener onClickListener, AdapterView.OnItemClickListener onItemClickListener) {
        View v = inflateView();
        applyText.setOnClickListener(onClickListener);
        imageGrid.setOnItemClickListener(onItemClickListener);
        // Runs before the tree is added, which is fine because imageGrid was already found by
        // inflateView.
        updateImageList(imgList);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The first call creates the adapter and attaches it to the grid. Later calls keep that
     * adapter and only swap its items through setItems.
     */
    public void updateImageList(List<ImgItemBean> imgList) {
        if (imageAdapter == null) {
            imageAdapter = new ImageGridAdapter(getContext(), imgList, null);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.setItems(imgList);
        }
    }

    public TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // The count is the character length of the whole text. For example, typing
                    // "abc" gives 3, which is formatted into the counter string resource.
                    int length = s.toString().length();
                    String maxLength = String.format(getContext().getString(R.string.sell_max_reason_length_format), length);
                    // Deleting back to empty disables the button again, so the button always
                    // follows the current text.
                    if (length > 0) {// 有输入内容时可以点击
                        applyText.setEnabled(true);
                    } else {
                        applyText.setEnabled(false);
                    }
                    maxLengthText.setText(maxLength);
                } else {
                    // On null, only the button is disabled and the counter keeps its last text.
                    applyText.setEnabled(false);
                }
            }
        };
    }
}
