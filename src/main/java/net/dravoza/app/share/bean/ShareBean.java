/*
 * Holds the text, image, URL, platform, QR code and activity values for one share action, plus a
 * list of service promise strings, and lets them be written to and rebuilt from an Android Parcel.
 * Each constructor fills a different subset of fields, and any field it skips keeps its default:
 * an empty string, 0, or an empty list. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR calls that constructor when a parcel is read back.
 */
package net.dravoza.app.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareBean implements Parcelable {
    /**
     * String fields start as "" so getters return non-null values, but a constructor argument, a
     * setter or a parcel that carried null can still leave a field null.
     */
    private String share_title = "";
    private String share_content = "";
    private String share_image = "";
    private String share_sub_title = "";
    private String share_sub_content = "";
    private String share_webpager_url = "";
    private String appid = "";
    private String share_url = "";
    private String share_platform = "";
    private int wxshare_type = 0;
    private String qrcode_sub_title = "";
    private String qrcode_icon = "";
    private String share_direct = "";
    private String share_activity_time = "";
    private String share_activity_type = "";
    /**
     * No constructor except the Parcel one sets this list, so it only changes through the setter
     * or when the bean is rebuilt from a parcel.
     */
    private List<String> service_promise = new ArrayList<>();

    /**
     * String codes meant for share_direct; this class stores share_direct as given and never
     * checks it against these values.
     */
    public static final String SHARE_DIRECT_WEIXIN = "1", SHARE_DIRECT_QRCODE = "2", SHARE_DIRECT_PYQ = "3";


    public ShareBean() {
    }

    /**
     * Leaves the sub title, sub content, platform, QR code, direct and activity fields at "" and
     * the service promise list empty.
     */
    public ShareBean(String share_title, String share_content, String share_image, String share_webpager_url, String appid, String share_url, int wxshare_type) {
        this.share_title = share_title;
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_webpager_url = share_webpager_url;
        this.appid = appid;
        this.share_url = share_url;
        this.wxshare_type = wxshare_type;
    }

    /**
     * The parameter order differs from the fifteen-argument constructor: here share_webpager_url
     * comes before share_sub_title and share_sub_content, so callers switching between the two
     * must reorder their arguments.
     */
    public ShareBean(String share_title, String share_content, String share_image, String share_webpager_url, String appid, String share_url, String share_sub_title, String share_sub_content, String share_platform, int wxshare_type) {
        this.share_title = share_title;
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_webpager_url = share_webpager_url;
        this.appid = appid;
        this.share_url = share_url;
        this.share_sub_title = share_sub_title;
        this.share_sub_content = share_sub_content;
        this.share_platform = share_platform;
        this.wxshare_type = wxshare_type;
    }

    /**
     * Sets every field except service_promise, which stays an empty list until setService_promise
     * is called.
     */
    public ShareBean(String share_title, String share_content, String share_image, String share_sub_title, String share_sub_content, String share_webpager_url, String appid, String share_url, String share_platform, int wxshare_type, String qrcode_sub_title, String qrcode_icon, String share_direct, String share_activity_time, String share_activity_type) {
        this.share_title = share_title;
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_sub_title = share_sub_title;
        this.share_sub_content = share_sub_content;
        this.share_webpager_url = share_webpager_url;
        this.appid = appid;
        this.share_url = share_url;
        this.share_platform = share_platform;
        this.wxshare_type = wxshare_type;
        this.qrcode_sub_title = qrcode_sub_title;
        this.qrcode_icon = qrcode_icon;
        this.share_direct = share_direct;
        this.share_activity_time = share_activity_time;
        this.share_activity_type = share_activity_type;
    }

    //********getter/setter********//


    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_sub_title() {
        return share_sub_title;
    }

    public void setShare_sub_title(String share_sub_title) {
        this.share_sub_title = share_sub_title;
    }

    public String getShare_sub_content() {
        return share_sub_content;
    }

    public void setShare_sub_content(String share_sub_content) {
        this.share_sub_content = share_sub_content;
    }

    public String getShare_webpager_url() {
        return share_webpager_url;
    }

    public void setShare_webpager_url(String share_webpager_url) {
        this.share_webpager_url = share_webpager_url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_platform() {
        return share_platform;
    }

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }

    public int getWxshare_type() {
        return wxshare_type;
    }

    public void setWxshare_type(int wxshare_type) {
        this.wxshare_type = wxshare_type;
    }

    public String getShare_direct() {
        return share_direct;
    }

    public void setShare_direct(String share_direct) {
        this.share_direct = share_direct;
    }

    public String getQrcode_sub_title() {
        return qrcode_sub_title;
    }

    public void setQrcode_sub_title(String qrcode_sub_title) {
        this.qrcode_sub_title = qrcode_sub_title;
    }

    public String getQrcode_icon() {
        return qrcode_icon;
    }

    public void setQrcode_icon(String qrcode_icon) {
        this.qrcode_icon = qrcode_icon;
    }

    /**
     * Returns the stored list itself, so anything a caller adds or removes shows up in this bean
     * and in what it later writes to a parcel.
     */
    public List<String> getService_promise() {
        return service_promise;
    }

    /**
     * Stores the given reference as is; if it is null, writeToParcel writes a null list and the
     * rebuilt bean gets a null list back.
     */
    public void setService_promise(List<String> service_promise) {
        this.service_promise = service_promise;
    }

    public String getShare_activity_time() {
        return share_activity_time;
    }

    public void setShare_activity_time(String share_activity_time) {
        this.share_activity_time = share_activity_time;
    }

    public String getShare_activity_type() {
        return share_activity_type;
    }

    public void setShare_activity_type(String share_activity_type) {
        this.share_activity_type = share_activity_type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean carries only strings, an int and a string list, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor reads back in this exact
        // sequence, so a new field must go in at the same position in both methods or later fields
        // will be read into the wrong slots.
        dest.writeString(this.share_title);
        dest.writeString(this.share_content);
        dest.writeString(this.share_image);
        dest.writeString(this.share_sub_title);
        dest.writeString(this.share_sub_content);
        dest.writeString(this.share_webpager_url);
        dest.writeString(this.appid);
        dest.writeString(this.share_url);
        dest.writeString(this.share_platform);
        // The one int in the sequence; the matching readInt must stay at the same position, or the
        // fields after it will be read from the wrong bytes.
        dest.writeInt(this.wxshare_type);
        dest.writeString(this.qrcode_sub_title);
        dest.writeString(this.qrcode_icon);
        dest.writeString(this.share_direct);
        // The list is written between share_direct and share_activity_time rather than at the end,
        // and the constructor reads it at that same point.
        dest.writeStringList(this.service_promise);
        dest.writeString(this.share_activity_time);
        dest.writeString(this.share_activity_type);
    }

    /**
     * Used only through CREATOR; each read mirrors the matching write in writeToParcel, one for
     * one.
     */
    protected ShareBean(Parcel in) {
        this.share_title = in.readString();
        this.share_content = in.readString();
        this.share_image = in.readString();
        this.share_sub_title = in.readString();
        this.share_sub_content = in.readString();
        this.share_webpager_url = in.readString();
        this.appid = in.readString();
        this.share_url = in.readString();
        this.share_platform = in.readString();
        this.wxshare_type = in.readInt();
        this.qrcode_sub_title = in.readString();
        this.qrcode_icon = in.readString();
        this.share_direct = in.readString();
        // Builds a new ArrayList from the parcel, or returns null if a null list was written.
        this.service_promise = in.createStringArrayList();
        this.share_activity_time = in.readString();
        this.share_activity_type = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels a ShareBean, so
     * the field must keep that name.
     */
    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the platform to fill.
            return new ShareBean[size];
        }
    };
}
