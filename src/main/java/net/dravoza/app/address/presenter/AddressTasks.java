/*
 * Wraps each address API call in a MyAsyncTask so it runs off the calling thread and reports its
 * MapBean to the given callback. Every factory builds an anonymous task whose doInBackground makes
 * exactly one AddressApi call with the captured arguments, then starts it immediately. The value
 * execute returns is handed back so callers such as AddressListPresenter can hold it and test it
 * with MyAsyncTask.isFinish before starting another. Parameters are final because the anonymous
 * tasks capture them.
 */
package net.dravoza.app.address.presenter;

import com.base.app.MapBean;
import com.base.app.MyAsyncTask;
import com.base.app.ResultCallback;

import net.dravoza.app.address.api.AddressApi;

public class AddressTasks {

    // 加载地址列表
    public static  MyAsyncTask<Void,Void,MapBean> loadAddressList(ResultCallback<MapBean> callback) {
        MyAsyncTask<Void,Void,MapBean> task = new
                MyAsyncTask<Void,Void,MapBean>(callback) {
                    @Override
                    protected MapBean doInBackground(Void... params) {
                        return AddressApi.loadAddressList();
                    }
                };
        // Execution starts before returning, so the callback may fire at any time after this call;
        // callers need not start the task themselves.
        return task.execute();
    }

    // 根据id删除地址
    public static MyAsyncTask<Void,Void,MapBean> loadAddressById(final String id,
                                                                 ResultCallback<MapBean> callback) {
        MyAsyncTask<Void,Void,MapBean> task = new
                MyAsyncTask<Void,Void,MapBean>(callback){
                    @Override
                    protected MapBean doInBackground(Void... params) {
                        // AddressListPresenter.deleteAddress is the caller of this factory.
                        return AddressApi.deleteAddress(id);
                    }
                };
        return task.execute();
    }

    // 修改地址
    public static MyAsyncTask<Void,Void,MapBean> updateAddress(final String id, final String name,
                                         final String mobile, final String cdcode,
                                         final String province, final String city,
                                         final String town, final String addr,
                                         final String postCode,
                                         final int isDefaultAddress,ResultCallback<MapBean>callback) {
        // All ten values go unchanged to AddressApi.updateAddress; AddressListPresenter passes 1
        // as isDefaultAddress to make an address the default.
        MyAsyncTask<Void,Void,MapBean> task = new MyAsyncTask<Void,Void,MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AddressApi.updateAddress(id,name,mobile,cdcode,province,city,town,addr,postCode,
                        isDefaultAddress);
            }
        };
        return task.execute();
    }

    // 添加地址
    public static MyAsyncTask<Void,Void,MapBean> addAddress(final String name, final String mobile,
                                                             final String cdcode, final String province,
                                                             final String city, final String town,
                                                             final String addr,
                                                             final String postCode, final int isDefault,
                                                             ResultCallback<MapBean> callback) {
        // Same shape as the update call but without an id, since AddressApi.createAddress takes
        // none.
        MyAsyncTask<Void,Void,MapBean> task = new MyAsyncTask<Void,Void,MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AddressApi.createAddress(name,mobile,cdcode,province,city,town,addr,postCode,isDefault);
            }
        };
        return task.execute();
    }
    /**
     * 获取省市区
     */
    public static MyAsyncTask<Void,Void,MapBean> loadAreas(final String port,
                                                           final String pcode,
                                                           final String town,
                                                           ResultCallback<MapBean> callback) {
        MyAsyncTask<Void,Void,MapBean> task = new MyAsyncTask<Void,Void,MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // port, pcode and town are forwarded as given, with no checks for null or empty
                // values.
                return AddressApi.queryAddressCode(port,pcode,town);
            }
        };
        return task.execute();
    }
}
