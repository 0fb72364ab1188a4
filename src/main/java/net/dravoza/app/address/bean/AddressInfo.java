/*
 * Carries one shipping address plus identity-document details, built from a server JSON object,
 * from three plain values, or empty for setters to fill. The JSON constructor maps each key to a
 * field, stores the "default" key in select, and passes the certificate and image fields through
 * AppUtils.decryptString first. equals and hashCode compare the same ten plain fields, so the
 * certificate fields, both images and paperId never affect equality or hashing. The list presenter
 * edits select in place and reads the other fields back when it re-sends an address as the
 * default.
 */
package net.dravoza.app.address.bean;

import com.base.app.utils.AppUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressInfo implements Serializable{

    /**
     * Fixed version so serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1L;

    // 证件名称
    private String certificateName;

    // 证件号码
    private String certificateNo;

    /**
     * Default flag taken from the JSON key "default"; the list presenter writes "1" for the chosen
     * address and "0" for every other one.
     */
    private String select;

    private String id;

    private String username;

    private String mobile;

    private String cdcode;

    private String province;

    private String city;

    private String town;

    private String addr;

    private String postcode;
    //证件正面照
	private String card_front_img;

    //证件反面照
    private String cart_back_img;

    private String paperId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCdcode() {
        return cdcode;
    }

    public void setCdcode(String cdcode) {
        this.cdcode = cdcode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getCard_front_img() {
        return card_front_img;
    }

    public void setCard_front_img(String card_front_img) {
        this.card_front_img = card_front_img;
    }

    public String getCart_back_img() {
        return cart_back_img;
    }

    public void setCart_back_img(String cart_back_img) {
        this.cart_back_img = cart_back_img;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }


    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    /**
     * Every key is read with optString, so a missing key becomes an empty string rather than null.
     */
    public AddressInfo(JSONObject info){
        // A null argument is swapped for an empty object, giving an instance whose mapped fields
        // are all empty strings.
        if(info==null){
            info = new JSONObject();
        }
        this.id = info.optString("id");
        this.username = info.optString("username");
        this.mobile = info.optString("mobile");
        this.cdcode = info.optString("cdcode");
        this.province = info.optString("province");
        this.city = info.optString("city");
        this.town = info.optString("town");
        this.addr = info.optString("addr");
        this.postcode = info.optString("postcode");
        this.select = info.optString("default");
        // These four values are kept only after AppUtils.decryptString, so their getters return
        // the decrypted form; the other fields are stored as received.
        this.certificateName = AppUtils.decryptString(info.optString("certificateName"));
        this.certificateNo = AppUtils.decryptString(info.optString("certificateNo"));
        this.card_front_img = AppUtils.decryptString(info.optString("card_front_img"));
        this.cart_back_img = AppUtils.decryptString(info.optString("cart_back_img"));
        this.paperId = info.optString("paperId");

    }

    /**
     * Only three fields are set; all the rest stay null, which equals and hashCode treat as a
     * distinct value from an empty string.
     */
    public AddressInfo(String username, String mobile, String address){
        this.username = username;
        this.mobile = mobile;
        this.addr = address;
    }

    /**
     * Leaves every field null, for callers that fill it through setters.
     */
    public AddressInfo(){}

    /**
     * Starts at 1 and, for each of the ten fields in turn, multiplies by 31 and adds that field's
     * hash, with null adding 0; with all ten null the result is 31 to the tenth power wrapped to
     * int.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((addr == null) ? 0 : addr.hashCode());
        result = prime * result + ((cdcode == null) ? 0 : cdcode.hashCode());
        result = prime * result + ((city == null) ? 0 : city.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
        result = prime * result + ((postcode == null) ? 0 : postcode.hashCode());
        result = prime * result + ((province == null) ? 0 : province.hashCode());
        result = prime * result + ((select == null) ? 0 : select.hashCode());
        result = prime * result + ((town == null) ? 0 : town.hashCode());
        result = prime * result + ((username == null) ? 0 : username.hashCode());
        return result;
    }

    /**
     * Checks the same ten fields as hashCode, so equal objects always hash alike; two nulls match,
     * while null against empty string does not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison rather than instanceof means a subclass instance never equals an
        // AddressInfo.
        if (getClass() != obj.getClass())
            return false;
        AddressInfo other = (AddressInfo) obj;
        if (addr == null) {
            if (other.addr != null)
                return false;
        } else if (!addr.equals(other.addr))
            return false;
        if (cdcode == null) {
            if (other.cdcode != null)
                return false;
        } else if (!cdcode.equals(other.cdcode))
            return false;
        if (city == null) {
            if (other.city != null)
                return false;
        } else if (!city.equals(other.city))
            return false;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        if (mobile == null) {
            if (other.mobile != null)
                return false;
        } else if (!mobile.equals(other.mobile))
            return false;
        if (postcode == null) {
            if (other.postcode != null)
                return false;
        } else if (!postcode.equals(other.postcode))
            return false;
        if (province == null) {
            if (other.province != null)
                return false;
        } else if (!province.equals(other.province))
            return false;
        if (select == null) {
            if (other.select != null)
                return false;
        } else if (!select.equals(other.select))
            return false;
        if (town == null) {
            if (other.town != null)
                return false;
        } else if (!town.equals(other.town))
            return false;
        if (username == null) {
            if (other.username != null)
                return false;
        } else if (!username.equals(other.username))
            return false;
        return true;
    }
}
