/*
 * Holds one customer's profile and order counters as strings. fastjson fills it from the detail
 * response, and it can be passed between Android components as a Parcelable. Writing and reading
 * the Parcel walk the ten fields in the same fixed order, which is what lets CREATOR rebuild an
 * equal copy.
 */
package net.dravoza.business.customer.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerInfoBean implements Parcelable {

    /**
     * Every value, counts and amounts included, is kept as a String, so callers display or parse
     * it themselves.
     */
    private String uid;
    private String username;
    private String avatar;
    private String mobile;
    private String purchase;
    private String point;
    private String orders;
    private String send_orders;
    private String scan_orders;
    private String point_orders;

    /**
     * Reads must follow writeToParcel's order exactly. All ten fields are strings, so swapping two
     * lines would silently put one field's value into another.
     */
    protected CustomerInfoBean(Parcel in) {
        uid = in.readString();
        username = in.readString();
        avatar = in.readString();
        mobile = in.readString();
        purchase = in.readString();
        point = in.readString();
        orders = in.readString();
        send_orders = in.readString();
        scan_orders = in.readString();
        point_orders = in.readString();
    }

    /**
     * Required by Parcelable so Android can rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<CustomerInfoBean> CREATOR = new Creator<CustomerInfoBean>() {
        @Override
        public CustomerInfoBean createFromParcel(Parcel in) {
            return new CustomerInfoBean(in);
        }

        @Override
        public CustomerInfoBean[] newArray(int size) {
            return new CustomerInfoBean[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public String getScan_orders() {
        return scan_orders;
    }

    public void setScan_orders(String scan_orders) {
        this.scan_orders = scan_orders;
    }

    public String getSend_orders() {
        return send_orders;
    }

    public void setSend_orders(String send_orders) {
        this.send_orders = send_orders;
    }

    public String getPoint_orders() {
        return point_orders;
    }

    public void setPoint_orders(String point_orders) {
        this.point_orders = point_orders;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeString(mobile);
        dest.writeString(purchase);
        dest.writeString(point);
        dest.writeString(orders);
        dest.writeString(send_orders);
        dest.writeString(scan_orders);
        dest.writeString(point_orders);
    }

    /**
     * The public no-argument constructor lets fastjson create the bean before it fills the fields
     * in CustomerDetailModel.
     */
    public CustomerInfoBean() {
    }
}
