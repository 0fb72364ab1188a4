/*
 * Drives the address list screen: loads addresses, deletes one after confirmation, marks one as
 * default, and gates opening the add screen on a server-sent limit. Each network action goes
 * through an AddressTasks factory with a callback built here; the callback updates the view's data
 * holder and the cached list. The list, count, limitNum and limitTips from the last successful
 * load are shared state that markSelected and onAddClick read, so start should run before those
 * are used.
 */
package net.dravoza.app.address.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.ViewStateCallback;
import com.base.ib.view.CustomDialog;

import java.util.List;

import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.address.gui.AddressDetailOrAddActivity;

public class AddressListPresenter {

    // 最多拥有地址数量
    private int limitNum;

    // 限制文案
    private String limitTips;

    /**
     * Address count from the last successful load, compared with limitNum in onAddClick.
     */
    private int count;

    private AddressContract.AddressView view;

    /**
     * Each running task is kept so MyAsyncTask.isFinish can refuse to start a second request of
     * the same kind while one is still in flight.
     */
    MyAsyncTask<Void,Void,MapBean> loadTask;
    MyAsyncTask<Void,Void,MapBean> deleteTask;
    MyAsyncTask<Void,Void,MapBean> setDefaultTask;

    ViewStateCallback listCallback;
    BaseCallback deleteCallback;
    BaseCallback setDefaultCallback;

    /**
     * Cached list from the last successful load; markSelected changes its entries in place and
     * onAddClick checks whether it is empty.
     */
    private List<AddressInfo> list;

    /**
     * The list callback is built once here and reused by every loadList call.
     */
    public AddressListPresenter(AddressContract.AddressView view) {
        this.view = view;
        initListCallback();
    }

    private void initListCallback() {
        listCallback = new ViewStateCallback(view.getDataHolder()){
            @Override
            public void handleResponse(String code, MapBean result) {
                // Codes are acted on only when handleCode returns false.
                if (!handleCode()) {
                    // On "1000" the holder switches to layer 1 and count, limit, tips and list are
                    // copied from the result; an empty list leaves the shown items untouched.
                    if ("1000".equals(code)) {
                        view.getDataHolder().setViewLayer(1);
                        count = result.getOfType("count");
                        limitNum = result.getOfType("limitNum");
                        limitTips = result.getOfType("limitTips");
                        list = result.getOfType("data");
                        if (!AppUtils.isListEmpty(list)) {
                            view.showList(list, true);
                        }
                    } else if ("3001".equals(code)){
                        showPlaceholder();
                        if (list != null) {
                            list.clear();
                        }
                    }else{
                        showError();
                    }
                }
            }
        };
    }

    public void start() {
        loadList(true);
    }

    /**
     * Skipped entirely while a load is running; delete passes false so the reload does not switch
     * the holder back to layer 0.
     */
    public void loadList(boolean isShowDialog) {
        if (MyAsyncTask.isFinish(loadTask)) {
            if (isShowDialog) {
                view.getDataHolder().setViewLayer(0);
            }
            loadTask = AddressTasks.loadAddressList(listCallback);
        }
    }

    /**
     * Re-sends every field of the address with the default flag set to 1; on success only the
     * local list is updated, with no reload.
     */
    public void setDefaultAddress(final AddressInfo address,final int position) {
        if (MyAsyncTask.isFinish(setDefaultTask)) {
            setDefaultCallback = new BaseCallback(){
                @Override
                public void handleResponse(String code, MapBean result) {
                    view.getDataHolder().hidePage(0);
                    if (handleCode()) {
                        ToastUtils.showShortToast("设置失败");
                    } else {
                        if (result.isCodeSuccess()) {
                            markSelected(address.getId());
                            ToastUtils.showShortToast("设置成功");
                        } else {
                            ToastUtils.showShortToast("设置失败");
                        }
                    }
                }
            };
            view.getDataHolder().showPage(0);
            // An empty city is replaced by the province, so city "" with province "P" sends "P"
            // for both.
            setDefaultTask = AddressTasks.updateAddress(address.getId(),address.getUsername(),
                    address.getMobile(), address.getCdcode(),address.getProvince(),
                    !TextUtils.isEmpty(address.getCity()) ? address.getCity() : address.getProvince(),
                    address.getTown(), address.getAddr(), address.getPostcode(),
                    1, setDefaultCallback);
        }
    }

    /**
     * Leaves the matching entry at "1" and every other at "0"; if no id matches, all become "0".
     * Then redraws with false.
     */
    private void markSelected(String id) {
        if (list != null) {
            for (AddressInfo addressInfo : list) {
                if (id.equals(addressInfo.getId())) {
                    addressInfo.setSelect("1");
                } else {
                    addressInfo.setSelect("0");
                }
            }
            view.showList(list, false);
        }
    }

    /**
     * On success the list reloads quietly so count and the cached list reflect the deletion; the
     * page shown as 0 is hidden whatever the outcome.
     */
    public void deleteAddress(final String id) {
        if (MyAsyncTask.isFinish(deleteTask)) {
            deleteCallback = new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean result) {
                    view.getDataHolder().hidePage(0);
                    if (!handleCode()) {
                        if (result.isCodeSuccess()) {
                            // 重新加载
                            loadList(false);
                        }
                    }
                }
            };
            view.getDataHolder().showPage(0);
            // AddressTasks.loadAddressById is the call that hits the delete endpoint for this id.
            deleteTask = AddressTasks.loadAddressById(id,deleteCallback);
        }
    }

    /**
     * Deletion starts only from the positive button; the negative button or a tap outside just
     * closes the dialog.
     */
    public void confirmDelete(final String id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(view.getActivity());
        builder.setTitleVisible(false)
                .setMessage("确认删除该收货地址吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(id);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * A limitNum of 0 means no limit; with limitNum 20, count 20 shows the dialog while count 19
     * opens the add screen.
     */
    public void onAddClick() {
        if (limitNum != 0 && count >= limitNum) {
            if (TextUtils.isEmpty(limitTips)) {
                // The fallback tip is written back into limitTips, so later clicks reuse it until
                // a new load replaces it.
                limitTips = "地址数量已达到上限,请先删除部分地址再添加";
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(view.getActivity());
            builder.setTitleVisible(false)
                    .setMessage(limitTips)
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            CustomDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            // Passes 1 as the second argument when no addresses are cached (null or empty list)
            // and 0 otherwise.
            AddressDetailOrAddActivity.start(view.getActivity(), list == null || list
                    .size() == 0 ? 1 : 0,false,null,-1);
        }
    }
}
