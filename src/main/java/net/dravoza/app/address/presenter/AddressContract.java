/*
 * Declares the view the address list presenter drives: it supplies the host Activity, exposes a
 * data holder, and renders lists.
 */
package net.dravoza.app.address.presenter;

import android.app.Activity;

import java.util.List;

import net.dravoza.app.address.bean.AddressInfo;

import com.base.ib.data.DataSource;

public class AddressContract {

    public interface AddressView extends DataSource<Object> {

        Activity getActivity();


        void showList(List<AddressInfo> data,boolean isLoad);

    }
}
