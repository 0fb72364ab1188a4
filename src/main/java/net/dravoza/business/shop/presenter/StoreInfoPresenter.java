/*
 * Runs the store information screen: it loads the store details into the view, submits edits back
 * to the server, and offers a cascading province, city and district picker backed by a local
 * address database. onCreate starts the load and then prepares the address database and the
 * AddressDao, so the picker can only be opened after onCreate. The picker keeps its progress in
 * shared fields. regionList holds the entries last loaded, the name arrays hold each level's
 * labels, and one AlertDialog.Builder is reused for every level.
 */
package net.dravoza.business.shop.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.base.app.MapBean;
import com.base.ib.rxHelper.ActivityLifecycleBinder;
import com.base.ib.rxHelper.ContentLayoutHelper;
import com.base.ib.rxHelper.RxActivity;
import com.base.app.utils.DeviceUtil;
import com.base.app.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravoza.app.address.bean.AreaInfo;
import net.dravoza.app.address.db.AddressDao;
import net.dravoza.app.address.db.AddressDbCopier;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.business.shop.model.StoreInfoModel;
import net.dravoza.business.shop.model.StoreUpdateModel;
import net.dravoza.business.shop.model.bean.StoreInfoBean;
import net.dravoza.business.shop.view.StoreInfoView;

import org.json.JSONObject;

import rx.functions.Action1;

public class StoreInfoPresenter extends ActivityLifecycleBinder {

    private StoreInfoView view;
    private AlertDialog.Builder dialogBuilder;
    private ArrayList<AreaInfo> regionList;
    private String[] provinceNames;
    private String[] cityNames;
    private String[] districtNames;
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Id of the last region clicked in the picker, kept as text.
     */
    private String selectedCode;
    /**
     * Maps a few province ids straight to one city-level id. Clicking such a province skips the
     * city dialog.
     */
    private HashMap<Integer, Integer> regionCodeMap;
    private AddressDao addressManager;

    public StoreInfoPresenter(RxActivity ctx, StoreInfoView view) {
        super(ctx);
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadStoreInfo();
        // The copier is asked to copy when the preferences do not yet record a copy. The DAO is
        // only built after that call.
        boolean isDbCopied = DeviceUtil.getPreferences(view.getData()).isDbCopied();
        new AddressDbCopier().copyDatabase(!isDbCopied);
        addressManager = new AddressDao(view.getData());
    }

    public void loadStoreInfo() {
        view.setLayer(0);
        StoreInfoModel.getStoreInfo()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean container) {
                        if (!ContentLayoutHelper.setContentLayer(view.getContentLayout(), container.getHttpCode())) {
                            if ("1000".equals(container.getCode())) {
                                StoreInfoBean bean = (StoreInfoBean) container.getOfType("data");
                                if (!ContentLayoutHelper.showEmptyView(view.getContentLayout(), container.getMsg(), bean)) {
                                    view.setLayer(1);
                                    view.showStoreInfo(bean);
                                }
                            } else {
                                ContentLayoutHelper.showErrorView(view.getContentLayout(), container);
                            }
                        } else {
                            view.setLayer(3);
                        }
                    }
                });
    }

    /**
     * Submits edits with an empty region code and an empty return point.
     */
    public void submitStoreInfo(StoreInfoBean storeInfoBean) {
        saveStoreInfo(storeInfoBean, "", "");
    }

    public void saveStoreInfo(final StoreInfoBean storeInfoBean, String selectedCode, String returnPoint) {
        view.setLayer(0);
        StoreUpdateModel.updateStoreInfo(storeInfoBean, selectedCode, returnPoint)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getData()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean container) {
                        // Layer 1 is restored whatever the outcome, and the server's message is
                        // shown as a toast on every path. On code "1000" the view is refreshed
                        // with the bean that was sent, not with data from the reply.
                        view.setLayer(1);
                        JSONObject result = (JSONObject) container.getOfType("data");
                        if (!ContentLayoutHelper.showErrorToast("请稍后重试", container.getHttpCode())) {
                            if ("1000".equals(container.getCode())) {
                                view.showStoreInfo(storeInfoBean);
                            }
                            ToastUtils.showShortToast(container.getMsg());
                        } else {
                            ToastUtils.showShortToast(container.getMsg());
                        }
                    }
                });
    }

    /**
     * Clears the chosen names before a new pick, so a district left from an earlier pick is not
     * reported. Each run starts at the province level.
     */
    public void showRegionPicker() {
        loadProvinces();
        provinceName = "";
        cityName = "";
        districtName = "";
        dialogBuilder = new AlertDialog.Builder(view.getData());
        initRegionCodes();
        showLevelDialog(1);
    }

    private void loadProvinces() {
        regionList = (ArrayList<AreaInfo>) addressManager.queryProvinces();
        provinceNames = new String[regionList.size()];
        // Copies the names in the same order as regionList, so a dialog index maps back to the
        // matching AreaInfo.
        for (int i = 0; i < regionList.size(); i++) {
            provinceNames[i] = regionList.get(i).getName();
        }
    }

    private void loadCities(int provinceCode) {
        regionList = (ArrayList<AreaInfo>) addressManager.queryChildren(provinceCode);
        cityNames = new String[regionList.size()];
        for (int i = 0; i < regionList.size(); i++) {
            cityNames[i] = regionList.get(i).getName();
        }
    }

    private void loadDistricts(int cityCode) {
        regionList = (ArrayList<AreaInfo>) addressManager.queryChildren(cityCode);
        districtNames = new String[regionList.size()];
        for (int i = 0; i < regionList.size(); i++) {
            districtNames[i] = regionList.get(i).getName();
        }
    }

    /**
     * Each call attaches a new listener fixed to the given level and calls show() on the shared
     * builder. Each level therefore opens a fresh dialog with a replaced title and item list.
     */
    private void showLevelDialog(int level) {
        RegionClickListener listener = new RegionClickListener(level);
        switch (level) {
            case 1:
                dialogBuilder.setTitle("请选择省份");
                dialogBuilder.setItems(provinceNames, listener);
                break;
            case 2:
                dialogBuilder.setTitle("请选择城市");
                dialogBuilder.setItems(cityNames, listener);
                break;
            case 3:
                dialogBuilder.setTitle("请选择区/县");
                dialogBuilder.setItems(districtNames, listener);
                break;
        }
        dialogBuilder.show();
    }

    private void initRegionCodes() {
        regionCodeMap = new HashMap<Integer, Integer>();
        regionCodeMap.put(110000, 110100);
        regionCodeMap.put(120000, 120100);
        regionCodeMap.put(310000, 310100);
        regionCodeMap.put(500000, 500100);
    }

    /**
     * Handles a click at one level of the picker and either opens the next level or reports the
     * finished choice to the view. The index i refers to regionList, which holds the entries of
     * the level just shown.
     */
    private class RegionClickListener implements DialogInterface.OnClickListener {

        private int level;

        public RegionClickListener(int level) {
            this.level = level;
        }

        @Override
        public void onClick(DialogInterface di, int i) {
            // Any out-of-range index drops the click without reporting a selection. This includes
            // taking the first city of an empty list.
            try {
                switch (level) {
                    case 1:
                        provinceName = provinceNames[i];
                        break;
                    case 2:
                        cityName = cityNames[i];
                        break;
                    case 3:
                        districtName = districtNames[i];
                        break;
                }
                selectedCode = String.valueOf(regionList.get(i).getId());
                // A province found in regionCodeMap jumps straight to the level 2 handling. For
                // example, clicking id 110000 at level 1 loads its children as cities and takes
                // the first one as cityName. It then loads the districts under 110100 and opens
                // the district dialog if there are any.
                if (regionCodeMap.containsKey(regionList.get(i).getId())) {
                    level++;
                }
                // For an ordinary province click, its cities are loaded. The level is then raised
                // to 2 below and the city dialog opens.
                if (level == 1) {
                    loadCities(regionList.get(i).getId());
                } else if (level == 2) {
                    int cityCode = regionList.get(i).getId();
                    if (regionCodeMap.containsKey(cityCode)) {
                        int districtCode = regionCodeMap.get(cityCode);
                        loadCities(cityCode);
                        cityName = cityNames[0];
                        cityCode = districtCode;
                    }
                    loadDistricts(cityCode);
                }
                // At level 2, an empty district list ends the pick with an empty district name;
                // otherwise the next level's dialog opens. A click at level 3 reports the
                // selection.
                if (level < 3) {
                    if (level == 2 && districtNames.length == 0) {
                        view.onRegionSelected(provinceName, cityName, districtName);
                    } else {
                        level++;
                        showLevelDialog(level);
                    }
                } else if (level == 3) {
                    view.onRegionSelected(provinceName, cityName, districtName);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                //越界的选择直接忽略
            } catch (IndexOutOfBoundsException e) {
                //越界的选择直接忽略
            }
        }
    }
}
