/*
 * Records one SKU selection (the chosen SkuBean, the two selected ids and names, the quantity
 * string, a stock count and the confirm flag) so it can be passed through a Parcel. Fields are
 * public with getters only, so callers assign them directly.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectSkuDataBean implements Parcelable {


    /**
     * Starts as an empty SkuBean so the getter returns non-null until a null is assigned.
     */
    public SKUInfoBean.SkuBean selectSKUBean = new SKUInfoBean.SkuBean();
    public boolean isClickOkButton = false;//是否点击确定按钮
    public String nowSelectZavID = "";//记录当前选中的位置
    public String nowSelectFavID = "";//记录当前选中的位置
    public String nowSelectZavName = "";//记录当前选中的位置
    public String nowSelectFavName = "";//记录当前选中的位置
    public String nowSelectNum = "";//记录当前选中的位置 就本地来讲是当前购买的数量
    public int stock;


    public int getStock() {
        return stock;
    }

    public SelectSkuDataBean() {
    }

    public SKUInfoBean.SkuBean getSelectSKUBean() {
        return selectSKUBean;
    }


    public boolean isClickOkButton() {
        return isClickOkButton;
    }


    public String getNowSelectZavID() {
        return nowSelectZavID;
    }

    public String getNowSelectFavID() {
        return nowSelectFavID;
    }


    public String getNowSelectZavName() {
        return nowSelectZavName;
    }

    public String getNowSelectFavName() {
        return nowSelectFavName;
    }

    public String getNowSelectNum() {
        return nowSelectNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.selectSKUBean, flags);
        // Parcel has no boolean writer here, so the flag travels as byte 1 or 0; the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.isClickOkButton ? (byte) 1 : (byte) 0);
        dest.writeString(this.nowSelectZavID);
        dest.writeString(this.nowSelectFavID);
        dest.writeString(this.nowSelectZavName);
        dest.writeString(this.nowSelectFavName);
        dest.writeString(this.nowSelectNum);
        dest.writeInt(this.stock);
    }

    /**
     * Reads in writer order: bean, flag, five strings, then stock; changing either side alone
     * misaligns every later field.
     */
    protected SelectSkuDataBean(Parcel in) {
        this.selectSKUBean = in.readParcelable(SKUInfoBean.SkuBean.class.getClassLoader());
        this.isClickOkButton = in.readByte() != 0;
        this.nowSelectZavID = in.readString();
        this.nowSelectFavID = in.readString();
        this.nowSelectZavName = in.readString();
        this.nowSelectFavName = in.readString();
        this.nowSelectNum = in.readString();
        this.stock = in.readInt();
    }

    public static final Parcelable.Creator<SelectSkuDataBean> CREATOR = new Parcelable.Creator<SelectSkuDataBean>() {
        @Override
        public SelectSkuDataBean createFromParcel(Parcel source) {
            return new SelectSkuDataBean(source);
        }

        @Override
        public SelectSkuDataBean[] newArray(int size) {
            return new SelectSkuDataBean[size];
        }
    };
}
