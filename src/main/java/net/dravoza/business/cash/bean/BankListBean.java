/*
 * Parcelable, so a row can be put in an Intent or a Bundle and rebuilt through CREATOR.
 */
package net.dravoza.business.cash.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of seller/bank_list: type "1" is a section title, other rows are banks.
 */
public class BankListBean implements Parcelable {

    public String title;
    public String type;

    /**
     * A no-argument constructor for building a row outside a Parcel.
     */
    public BankListBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes, title then type; changing either order
     * alone would mix the two fields up.
     */
    protected BankListBean(Parcel in) {
        title = in.readString();
        type = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
    }

    public static final Creator<BankListBean> CREATOR = new Creator<BankListBean>() {
        @Override
        public BankListBean createFromParcel(Parcel in) {
            return new BankListBean(in);
        }

        @Override
        public BankListBean[] newArray(int size) {
            return new BankListBean[size];
        }
    };
}
