/*
 * Drives the goods editor screen. It reads a barcode and a goods id from the intent that
 * openEditor builds, fetches goods data, saves either an edit or a new item, and shows
 * confirmation dialogs for deleting a SKU and saving below cost. goodsId is the state that picks
 * the path: when it is set, loadGoods fetches details and saveGoods edits. With only a barcode,
 * loadGoods scans it and may learn a goodsId, then loads again by that id. With neither value the
 * editor opens empty, and the view must call setSkuCount for SKU deletions to be counted
 * correctly.
 */
package net.dravoza.business.addGoods.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.ToastUtils;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.addGoods.gui.EditGoodsActivity;
import net.dravoza.business.addGoods.model.GoodsModel;
import net.dravoza.business.addGoods.model.bean.EditGoodsBean;
import net.dravoza.business.addGoods.model.bean.EditGoodsInfoBean;
import net.dravoza.business.addGoods.view2.EditGoodsView;
import net.dravoza.business.common.Router;
import net.dravoza.business.goodsManager.presenter.RxBusHolder;

import org.simple.eventbus.EventBus;

import rx.Subscription;
import rx.functions.Action1;

public class EditGoodsPresenter extends ActivityLifecycleBinder {

	private EditGoodsView view;
	/**
	 * The "" start value is replaced in the constructor, where getStringExtra gives null for a
	 * missing extra; every check uses TextUtils.isEmpty, which covers both.
	 */
	private String barcode = "";
	private String goodsId = "";
	/**
	 * Set by the view through setSkuCount and lowered by one per confirmed deletion.
	 */
	private int skuCount = 0;

	/**
	 * Only load requests are kept, so each new load cancels the previous one; save requests are
	 * not tracked.
	 */
	private Subscription subscription;

	public EditGoodsPresenter(RxActivity rxActivity, EditGoodsView view) {
		super(rxActivity);
		this.view = view;
		barcode = rxActivity.getIntent().getStringExtra("barcode");
		goodsId = rxActivity.getIntent().getStringExtra("g_id");
	}

	/**
	 * The extra keys "barcode" and "g_id" must match those read in the constructor.
	 */
	public static void openEditor(String barcode, String gId) {
		Intent intent = Router.createIntent(EditGoodsActivity.class.getName());
		intent.putExtra("barcode", barcode);
		intent.putExtra("g_id", gId);
		Router.startActivity(intent);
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
		// With neither identifier no request is made; showGoodsBean(null) opens an empty editor.
		if (TextUtils.isEmpty(barcode) && TextUtils.isEmpty(goodsId)) {
			view.showGoodsBean(null);
		} else {
			loadGoods(true);
		}
	}

	public void loadGoods(boolean showProgress) {
		if (subscription != null) {
			subscription.unsubscribe();
		}
		if (showProgress) {
			view.setLayer(0);
		}
		// The id takes priority, so when both values are present the barcode is ignored.
		if (!TextUtils.isEmpty(goodsId)) {
			subscription = GoodsModel.fetchDetail(goodsId)
					.compose(HGRxDataHelper.applyMapBeanDataForContentLayout
							(view.getContentLayout(), view.getData()))
					.subscribe(new Action1<MapBean>() {
						@Override
						public void call(MapBean bean) {
							view.setLayer(1);
							// A true result means the HTTP-level failure was already toasted with
							// this message, and the body is skipped.
							if (!ContentLayoutHelper.showErrorToast("商品信息获取失败，请手动添加或稍后重试", bean.getHttpCode())) {
								if ("1000".equals(bean.getCode())) {
									EditGoodsInfoBean infoBean = (EditGoodsInfoBean) bean.getOfType("data");
									view.showGoodsInfo(infoBean);
								} else {
									ToastUtils.showToast(bean.getMsg());
									// Any code other than "1000" toasts the server message and
									// falls back to an empty editor.
									view.showGoodsBean(null);
								}
							}
						}
					});
		} else if (!TextUtils.isEmpty(barcode)) {
			subscription = GoodsModel.scanBarcode(barcode)
					.compose(HGRxDataHelper.applyMapBeanDataForContentLayout
							(view.getContentLayout(), view.getData()))
					.subscribe(new Action1<MapBean>() {
						@Override
						public void call(MapBean bean) {
							view.setLayer(1);
							if (!ContentLayoutHelper.showErrorToast("商品信息获取失败，请手动添加或稍后重试", bean.getHttpCode())) {
								if ("1000".equals(bean.getCode())) {
									EditGoodsBean data = (EditGoodsBean) bean.getOfType("data");
									// Storing the gid from the scan also makes later saveGoods
									// calls edits instead of adds.
									goodsId = data.getGid();
									if (!TextUtils.isEmpty(goodsId)) {
										// The second call takes the id branch. For example, a scan
										// returning gid "42" leads to a detail fetch for "42",
										// while an empty gid prefills a new item from the scan
										// data.
										loadGoods(true);
									} else {
										view.showGoodsBean(data);
									}
								} else {
									ToastUtils.showToast(bean.getMsg());
									view.showGoodsBean(null);
								}
							}
						}
					});
		}
	}

	public void saveGoods(String spuNmae, final List<String> images, String categoryId, int stockCount) {
		// The image list is sent as one JSON array string, e.g. ["a","b"].
		final String imageIds = JSON.toJSONString(images);
		view.setLayer(0);
		if (!TextUtils.isEmpty(goodsId)) {
			GoodsModel.editGoods(goodsId, spuNmae, imageIds, categoryId, stockCount)
					.compose(HGRxDataHelper.applyMapBeanDataForContentLayout
							(view.getContentLayout(), view.getData()))
					.subscribe(new Action1<MapBean>() {
						@Override
						public void call(MapBean bean) {
							view.setLayer(1);
							if (!ContentLayoutHelper.showErrorToast("商品编辑失败，请稍后重试", bean.getHttpCode())) {
								if ("1000".equals(bean.getCode())) {
									// Two string events on the RxBus tell other screens to
									// refresh; they are posted before this activity finishes.
									RxBusHolder.getInstance().getBus().post(String.class, "refresh");
									RxBusHolder.getInstance().getBus().post(String.class, "refresh_category");
									view.getData().finish();
								}
								// For edits the server message is toasted for every code, while
								// the add path below toasts only for codes other than "1000".
								ToastUtils.showToast(bean.getMsg());
							}
						}
					});
		} else {
			GoodsModel.addGoods(spuNmae, imageIds, categoryId, stockCount)
					.compose(HGRxDataHelper.applyMapBeanDataForContentLayout
							(view.getContentLayout(), view.getData()))
					.subscribe(new Action1<MapBean>() {
						@Override
						public void call(MapBean bean) {
							view.setLayer(1);
							if (!ContentLayoutHelper.showErrorToast("商品添加失败，请稍后重试", bean.getHttpCode())) {
								if ("1000".equals(bean.getCode())) {
									// The follow-up to an add is left to the view; no refresh
									// events are posted here.
									view.onGoodsAdded();
								} else {
									ToastUtils.showToast(bean.getMsg());
								}
							}
						}
					});
		}
	}

	public void confirmDeleteSku(final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
		builder.setTitleVisible(false)
				.setMessage("请您确认是否删除该规格")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The count is lowered before the view removes the row; when it reaches 1,
						// the string "false" is posted on EventBus with the tag "edit_sku_delete".
						skuCount--;
						view.removeSku(position);
						if (skuCount == 1) {
							EventBus.getDefault().post("false","edit_sku_delete");
						}
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void confirmSaveBelowCost(final String spuName,
									 final List<String> images,
									 final String categoryId,
									 final int stockCount) {
		CustomDialog.Builder builder = new CustomDialog.Builder(view.getData());
		builder.setTitleVisible(false)
				.setMessage("销售价已低于进货价？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// saveGoods runs with the captured arguments only after the user confirms.
						saveGoods(spuName, images, categoryId, stockCount);
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public int getSkuCount() {
		return skuCount;
	}

	public void setSkuCount(int skuCount) {
		this.skuCount = skuCount;
	}
}
