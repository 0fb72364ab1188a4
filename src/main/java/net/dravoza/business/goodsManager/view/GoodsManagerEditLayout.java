/*
 * A goods-management toolbar view that switches between two button layouts and turns taps into
 * presenter calls. setData must run before any click, because onClick and getJsonGids dereference
 * the presenter. Batch actions collect the gids of selected list items into a JSON array string
 * and pass it, with string flags, to updateGoodsStatus. The category button hands those gids to
 * setSortKey and starts ChoiceClassifyActivity for result with request code 5. The category-name
 * label opens a rename dialog that sends the new name to updateCategoryName.
 */
package net.dravoza.business.goodsManager.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.base.app.utils.ToastUtils;
import com.base.app.utils.AppUtils;
import com.base.ib.view.CustomDialog;

import net.dravoza.business.R;
import net.dravoza.business.addGoods.gui.ChoiceClassifyActivity;
import net.dravoza.business.common.Router;
import net.dravoza.business.goodsManager.presenter.GoodsManagerPresenter;

public class GoodsManagerEditLayout extends FrameLayout implements View.OnClickListener {
    private TextView updateButton;
    private TextView addGoodsButton;
    private TextView downButton;
    private TextView upButton;
    private TextView categoryButton;
    private TextView categoryNameView;
    /**
     * Null until setData is called; every click path uses it.
     */
    private GoodsManagerPresenter presenter;
    /**
     * Shown only when the presenter's view reports an empty list, in place of noEditModeLayout.
     */
    private RelativeLayout editModeLayout;
    private LinearLayout noEditModeLayout;
    private ImageView selectAllButton;
    private TextView deleteButton;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public GoodsManagerEditLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public GoodsManagerEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsManagerEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated without a parent, so the inflated root gets default layout params from addView;
        // all three constructors run this so the lookups below find views in that tree.
        addView(View.inflate(getContext(), R.layout.goods_manager_edit_layout, null));
        updateButton   = (TextView) findViewById(R.id.update);
        addGoodsButton = (TextView) findViewById(R.id.addGoods);
        deleteButton = (TextView) findViewById(R.id.delete);
        downButton = (TextView) findViewById(R.id.down);
        upButton = (TextView) findViewById(R.id.up);
        categoryButton = (TextView) findViewById(R.id.category);
        categoryNameView = (TextView) findViewById(R.id.categoryName);
        //无编辑状态
        noEditModeLayout = (LinearLayout) findViewById(R.id.noEditMode);
        //编辑状态
        editModeLayout = (RelativeLayout) findViewById(R.id.editModeLayout);
        selectAllButton = (ImageView) findViewById(R.id.selectAll);
        // Every button, plus the category name label, routes to onClick, which branches on the
        // view id.
        updateButton.setOnClickListener(this);
        addGoodsButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        categoryNameView.setOnClickListener(this);
    }

    public void setData(GoodsManagerPresenter presenter){
        this.presenter = presenter;
        if(presenter.getView().isListEmpty()){
            editModeLayout.setVisibility(VISIBLE);
            noEditModeLayout.setVisibility(GONE);
        }else{
            editModeLayout.setVisibility(GONE);
            noEditModeLayout.setVisibility(VISIBLE);
        }
        // Status "1" shows the add and down buttons and hides up; any other status does the
        // reverse. getStatus must not return null.
        if(presenter.getStatus().equals("1")) {
            addGoodsButton.setVisibility(VISIBLE);
            upButton.setVisibility(GONE);
            downButton.setVisibility(VISIBLE);
        }
        else {
            addGoodsButton.setVisibility(GONE);
            upButton.setVisibility(VISIBLE);
            downButton.setVisibility(GONE);
        }
        // The category name label is hidden when the category id is "" or "0", so renaming is
        // offered only for another id.
        if (presenter.getCategoryId().equals("") || presenter.getCategoryId().equals("0"))
            categoryNameView.setVisibility(GONE);
        else
            categoryNameView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.update) {
            presenter.getView().setRefreshing(true);
        } else if(v.getId() == R.id.selectAll) {
            // Select-all toggles its own selected state and passes the new state on, e.g. the
            // first tap sends true and the next tap sends false.
            v.setSelected(!v.isSelected());
            presenter.getView().setLoading(v.isSelected());
        } else if(v.getId() == R.id.addGoods) {
            Router.startActivity("net.dravoza.business.addGoods.gui.AddGoodsSelelctActivity");
        } else if (v.getId() == R.id.delete) {
            // Delete, down and up share the selected gids and an empty second argument, and differ
            // only in the third and fifth flags.
            presenter.updateGoodsStatus(getJsonGids(), "", "0", "0", "1");
        } else if (v.getId() == R.id.down) {
            presenter.updateGoodsStatus(getJsonGids(), "", "0", "0", "0");
        } else if (v.getId() == R.id.up) {
            presenter.updateGoodsStatus(getJsonGids(), "", "1", "0", "0");
        } else if (v.getId() == R.id.categoryName) {
            showRenameDialog(presenter);
        } else if (v.getId() == R.id.category) {
            Intent intent = new Intent(presenter.getView().getData().getActivity(), ChoiceClassifyActivity.class);
            // Selected gids are given to the presenter before the chooser starts; request code 5
            // matches the popup's category action.
            presenter.setSortKey(getJsonGids());
            presenter.getView().getData().startActivityForResult(intent, 5);
        }
    }

    /**
     * Walks the presenter view's list and adds each gid whose item isSelect, in list order, e.g.
     * items g1 (selected), g2, g3 (selected) give a two-element array; nothing selected gives
     * "[]".
     */
    private String getJsonGids() {
        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < presenter.getView().getList().size(); index ++) {
            if (presenter.getView().getList().get(index).isSelect()) {
                jsonArray.add(presenter.getView().getList().get(index).getGid());
            }
        }
        return jsonArray.toJSONString();
    }

    /**
     * Returns without showing anything when there is no activity; otherwise it prefills the field
     * with the current name, if one exists, and sends the edited text with the current category
     * id.
     */
    public void showRenameDialog(final GoodsManagerPresenter presenter) {
        if (presenter.getView().getData().getActivity() == null)
            return;
        CustomDialog.Builder builder = new CustomDialog.Builder(presenter.getView().getData().getActivity());
        builder.setTitle("修改分类名称");
        View view = LayoutInflater.from(presenter.getView().getData().getActivity()).inflate(R.layout.dialog_edit, null);
        final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
        if(!TextUtils.isEmpty(presenter.getName())) {
            editText.setText(presenter.getName());
        }
        editText.setHint("请输入商品分类名称");
        builder.setContentView(view);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input keeps the dialog open and shows a toast; only non-empty text is
                // sent, after which the keyboard is hidden and the dialog dismissed.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    presenter.updateCategoryName(presenter.getCategoryId(), editText.getText().toString());
                    AppUtils.hideKeyboard(editText);
                    dialog.dismiss();
                } else
                    ToastUtils.showToast("请输入商品分类名称");
            }
        });
        // Both button handlers call dismiss themselves, and the positive one does so only after
        // valid input.
        builder.setDismissOnClick(false);
        builder.create().show();
    }
}
