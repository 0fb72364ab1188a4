/*
 * Loads the category list from CategoryListModel into a ClassifyView when the activity is created,
 * and lets the user add a category through an input dialog. showAddCategoryDialog passes non-empty
 * text to addCategory. When the add response has code "1000", addCategory calls loadCategories, so
 * the list on screen is fetched again after each add. Both requests go through HGRxDataHelper's
 * content-layout transformer. They report back by switching the view's layers and showing data, an
 * error view or a toast.
 */
package net.dravoza.business.addGoods.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.R;
import net.dravoza.business.addGoods.model.CategoryListModel;
import net.dravoza.business.addGoods.model.CategoryModel;
import net.dravoza.business.addGoods.model.bean.ChoiceClassifyBean;
import net.dravoza.business.addGoods.view2.ClassifyView;

import rx.Subscription;
import rx.functions.Action1;

public class CategoryPresenter extends ActivityLifecycleBinder {

	/**
	 * Holds the list request in flight so that a reload can cancel it; addCategory's request is
	 * not kept here.
	 */
	private Subscription subscription;
	private ClassifyView view;

	public CategoryPresenter(RxActivity rxActivity, ClassifyView view) {
		super(rxActivity);
		this.view = view;
	}

	@Override
	public boolean isStatisticsEnabled() {
		return false;
	}

	@Override
	public String getPageName() {
		return "";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadCategories(true);
	}

	public void loadCategories(boolean showProgress) {
		// Unsubscribing first means only the latest load's callback reaches setData, so an older,
		// slower response cannot overwrite a newer list.
		if (subscription != null) {
			subscription.unsubscribe();
		}
		// Passing false leaves the current layer untouched, so the list can be refreshed without
		// switching to layer 0 first.
		if (showProgress) {
			view.setLayer(0);
		}
		subscription = CategoryListModel.listCategories(1, 0)
				.compose(HGRxDataHelper.applyMapBeanDataForContentLayout
						(view.getContentLayout(), view.getData()))
				.subscribe(new Action1<MapBean>() {
					@Override
					public void call(MapBean bean) {
						view.setLayer(1);
						// A true result means setContentLayer handled the HTTP code itself; the
						// body is then ignored and only layer 3 is set.
						if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
							if ("1000".equals(bean.getCode())) {
								// Unchecked cast: the "data" entry must hold a list of
								// ChoiceClassifyBean, or a ClassCastException surfaces when the
								// view reads it.
								List<ChoiceClassifyBean> list = (List<ChoiceClassifyBean>)
										bean.getOfType("data");
								view.setData(list);
							} else {
								ContentLayoutHelper.showErrorView(view.getContentLayout(), bean);
							}
						} else {
							view.setLayer(3);
						}
					}
				});
	}

	public void addCategory(String category) {
		view.setLayer(0);
		CategoryModel.addCategory(category)
				.compose(HGRxDataHelper.applyMapBeanDataForContentLayout
						(view.getContentLayout(), view.getData()))
				.subscribe(new Action1<MapBean>() {
					@Override
					public void call(MapBean bean) {
						view.setLayer(1);
						if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), bean.getHttpCode())) {
							if ("1000".equals(bean.getCode())) {
								// The new category is not inserted locally; the whole list is
								// fetched again with layer 0 shown.
								loadCategories(true);
							} else {
								ToastUtils.showToast(bean.getMsg());
							}
						}
					}
				});
	}

	public void showAddCategoryDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
		builder.setTitle("添加商品分类");
		// Inflated with a null parent; the dialog_edit layout must contain an EditText with the id
		// dialog_edit for the cast below.
		View contentView = LayoutInflater.from(view.getData()).inflate(R.layout
				.dialog_edit, null);
		final EditText editText = (EditText) contentView.findViewById(R.id.dialog_edit);
		editText.setHint("请输入商品分类名称");
		builder.setContentView(contentView);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// TextUtils.isEmpty treats only null or "" as empty, so whitespace such as "  " is
				// still sent. Empty text leaves the dialog open with a toast, and dismissal is
				// done explicitly in these handlers.
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					addCategory(editText.getText().toString());
					AppUtils.hideKeyboard(editText);
					dialog.dismiss();
				} else {
					ToastUtils.showToast("请输入商品分类名称");
				}
			}
		});
		builder.setDismissOnClick(false);
		CustomDialog dialog = builder.create();
		dialog.show();
	}

}
