/*
 * Parses a multi-package shipment response into a tree of beans: a list of packages (each with
 * goods, carrier info, status, rejection data and a trace list), images of goods that are not yet
 * packed, and a "solution" block with a message and action buttons that carry contacts. Each JSON
 * constructor replaces null input with an empty object, so every nested bean and list it builds is
 * non-null, missing strings become empty and missing ints become 0. An array element that is not a
 * JSON object is skipped after its exception is printed. The per-package beans also implement
 * Parcelable so a package can be passed between Android components, and their write and read
 * methods must keep the same field order.
 */
package net.dravoza.app.logistics.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultexpressBean {

    private List<ExpressPackageBean> expressPackages;
    private String msg ;
    private List<OperateBean> operate;

    /**
     * Its length equals the length of the "unpackageGoodsList" array, or 0 when that array is
     * absent; each entry is the element's text taken by index.
     */
    private String[] unpackageGoods;	//未拆分包裹的商品列表


    public String getMsg() {
        return msg;
    }

    public List<OperateBean> getOperate() {
        return operate;
    }

    public void setOperate(List<OperateBean> operate) {
        this.operate = operate;
    }

    public MultexpressBean(JSONObject jsonObject) {
        // Replacing null with an empty object lets every following opt call run, so
        // expressPackages and operate become empty lists and are never null.
        if (jsonObject == null) jsonObject = new JSONObject();
        expressPackages = new ArrayList<>();
        // A missing or non-array "expressPackage" leaves expressPackages empty.
        JSONArray expressPackageJsonArray = jsonObject.optJSONArray("expressPackage");
        if (expressPackageJsonArray != null) {
            for (int i = 0; i < expressPackageJsonArray.length(); i++) {
                try {
                    // getJSONObject throws for a non-object element. Catching per element drops
                    // only that entry, so the list can be shorter than the JSON array: [{...}, 5,
                    // {...}] gives two packages.
                    expressPackages.add(new ExpressPackageBean(expressPackageJsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray unpackageGoodsJsonArray = jsonObject.optJSONArray("unpackageGoodsList");
        // Sizing from the JSON length keeps the indexes aligned one to one, and a missing array
        // gives a zero-length array rather than null.
        int len = unpackageGoodsJsonArray == null ? 0 : unpackageGoodsJsonArray.length();
        String[] unpackages = new String[len];
        if(unpackageGoodsJsonArray != null){
            for(int i=0;i<unpackageGoodsJsonArray.length();i++){
                String goodsImg = unpackageGoodsJsonArray.optString(i);
                unpackages[i] = goodsImg;
            }
        }
        this.setUnpackageGoods(unpackages);

        JSONObject solution = jsonObject.optJSONObject("solution");
        // A missing "solution" block leaves msg as an empty string and operate as an empty list.
        if (solution == null) solution = new JSONObject();
        msg = solution.optString("msg");
        operate = new ArrayList<>();
        // The key read here is "oprate". It must match the incoming JSON exactly, or operate stays
        // empty.
        JSONArray oprateJsonArray = solution.optJSONArray("oprate");
        if (oprateJsonArray != null) {
            for (int i = 0; i < oprateJsonArray.length(); i++) {
                try {
                    operate.add(new OperateBean(oprateJsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        this.setOperate(operate);
    }

    /**
     * One action from the solution block. btn, btnTxt, entry and jumpUrl are copied as strings,
     * and contacts come from the "contact" array.
     */
    public static class OperateBean implements Serializable {

        private String jumpUrl;
        private String btn;
        private String btnTxt;
        private String entry ;
        private List<Contact> contacts;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public List<Contact> getContacts() {
            return contacts;
        }

        public void setContacts(List<Contact> contacts) {
            this.contacts = contacts;
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }

        public String getEntry() {
            return entry;
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }

        public OperateBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            btn = jsonObject.optString("btn");
            btnTxt = jsonObject.optString("btnTxt");
            entry = jsonObject.optString("entry");
            jumpUrl = jsonObject.optString("jumpUrl");
            // contacts is always a list. It is empty when "contact" is absent, and non-object
            // entries are skipped one by one.
            contacts = new ArrayList<>();
            JSONArray contactJsonAr = jsonObject.optJSONArray("contact");
            if (contactJsonAr != null) {
                for (int i = 0; i < contactJsonAr.length(); i++) {
                    try {
                        contacts.add(new Contact(contactJsonAr.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            this.setContacts(contacts);
        }



    }

    /**
     * A name and phone pair. Missing keys become empty strings, and null input is treated as an
     * empty object.
     */
    public static class Contact implements Serializable {
        private String name;
        private String tel;

        public Contact(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            name = jsonObject.optString("name");
            tel = jsonObject.optString("tel");
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

    public String[] getUnpackageGoods() {
        return unpackageGoods;
    }

    public void setUnpackageGoods(String[] unpackageGoods) {
        this.unpackageGoods = unpackageGoods;
    }

    public List<ExpressPackageBean> getExpressPackages() {
        return expressPackages;
    }

    /**
     * Parcel layout: goodsList, info, status, defaultTrace, tips, notReceived, list, newTips. writeToParcel
     * and the Parcel constructor must use this same order and the same types. Adding a field means
     * changing both.
     */
    public static class ExpressPackageBean implements Parcelable {
        private GoodsListBean goodsList;
        private InfoBean info;
        private StatusBean status;
        private String defaultTrace;
        private String tips;
        private NotReceivedBean notReceived;
        private List<ListBean> list;
        /**
         * Read from the JSON key "new_tips". Unlike list, it holds plain strings rather than
         * beans.
         */
        private List<String> newTips;

        public List<String> getNewTips() {
            return newTips;
        }

        public void setNewTips(List<String> newTips) {
            this.newTips = newTips;
        }

        /**
         * Each nested bean is built even when its key is missing, because each nested constructor
         * accepts null. As a result, getGoodsList, getInfo, getStatus and getNotReceived never
         * return null for a package built from JSON.
         */
        public ExpressPackageBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            this.setGoodsList(new GoodsListBean(jsonObject.optJSONObject("goodsList")));
            this.setInfo(new InfoBean(jsonObject.optJSONObject("info")));
            this.setStatus(new StatusBean(jsonObject.optJSONObject("status")));
            this.setDefaultTrace(jsonObject.optString("defaultTrace"));
            this.setTips(jsonObject.optString("tips"));
            this.setNotReceived(new NotReceivedBean(jsonObject.optJSONObject("notReceived")));
            list = new ArrayList<>();
            // Trace entries keep their JSON order, and non-object entries are dropped.
            JSONArray listArray = jsonObject.optJSONArray("list");
            if (listArray != null) {
                for (int i = 0; i < listArray.length(); i++) {
                    try {
                        list.add(new ListBean(listArray.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            newTips = new ArrayList<>();
            JSONArray newTipsJsonArray = jsonObject.optJSONArray("new_tips");
            if(newTipsJsonArray != null){
                int len = newTipsJsonArray.length();
                for(int i=0;i<len;i++){
                    newTips.add(newTipsJsonArray.optString(i));
                }
            }
            this.setNewTips(newTips);
        }


        public GoodsListBean getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(GoodsListBean goodsList) {
            this.goodsList = goodsList;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public String getDefaultTrace() {
            return defaultTrace;
        }

        public void setDefaultTrace(String defaultTrace) {
            this.defaultTrace = defaultTrace;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public NotReceivedBean getNotReceived() {
            return notReceived;
        }

        public void setNotReceived(NotReceivedBean notReceived) {
            this.notReceived = notReceived;
        }

        public List<ListBean> getList() {
            return list;
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that none of the written fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable writes each nested bean's class name before its fields, so
            // readParcelable can find the matching CREATOR with the class loader passed in the
            // Parcel constructor.
            dest.writeParcelable(this.goodsList, flags);
            dest.writeParcelable(this.info, flags);
            dest.writeParcelable(this.status, flags);
            dest.writeString(this.defaultTrace);
            dest.writeString(this.tips);
            dest.writeParcelable(this.notReceived, flags);
            // writeList writes each ListBean as a typed value, so readList needs ListBean's class
            // loader to rebuild it.
            dest.writeList(this.list);
            // writeStringList writes a null list as length -1, and createStringArrayList then
            // returns null. A package built from JSON always has a list here.
            dest.writeStringList(this.newTips);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them. Any mismatch shifts every
         * later read and gives wrong values or exceptions.
         */
        protected ExpressPackageBean(Parcel in) {
            this.goodsList = in.readParcelable(GoodsListBean.class.getClassLoader());
            this.info = in.readParcelable(InfoBean.class.getClassLoader());
            this.status = in.readParcelable(StatusBean.class.getClassLoader());
            this.defaultTrace = in.readString();
            this.tips = in.readString();
            this.notReceived = in.readParcelable(NotReceivedBean.class.getClassLoader());
            // readList appends into an existing list, so the list is created first. This means
            // list is never null after unparceling.
            this.list = new ArrayList<>();
            in.readList(this.list, ListBean.class.getClassLoader());
            this.newTips = in.createStringArrayList();
        }

        /**
         * Android's unparceling looks up this static field by name, so it must stay public,
         * static, final and named CREATOR.
         */
        public static final Parcelable.Creator<ExpressPackageBean> CREATOR = new Parcelable.Creator<ExpressPackageBean>() {
            @Override
            public ExpressPackageBean createFromParcel(Parcel source) {
                return new ExpressPackageBean(source);
            }

            @Override
            public ExpressPackageBean[] newArray(int size) {
                return new ExpressPackageBean[size];
            }
        };
    }

    /**
     * Goods of one package, split into the current order's items and items from other orders, plus
     * a count read straight from the JSON.
     */
    public static class GoodsListBean implements Parcelable {
        private List<CurOrderBean> curOrderList;
        private List<OtherOrderBean> otherOrder;
        private int curOrderGoodsCount;

        public GoodsListBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            curOrderList = new ArrayList<>();
            JSONArray curOrderJsonAr = jsonObject.optJSONArray("curOrder");
            if (curOrderJsonAr != null) {
                for (int i = 0; i < curOrderJsonAr.length(); i++) {
                    try {
                        curOrderList.add(new CurOrderBean(curOrderJsonAr.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            otherOrder = new ArrayList<>();
            JSONArray otherOrderJsonAr = jsonObject.optJSONArray("otherOrder");
            if (otherOrderJsonAr != null) {
                for (int i = 0; i < otherOrderJsonAr.length(); i++) {
                    try {
                        otherOrder.add(new OtherOrderBean(otherOrderJsonAr.getJSONObject(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The count comes from "curOrderGoodsCount" and is not summed from curOrderList. For
            // example, two items with num 2 and 3 and no count key give 0, not 5.
            this.setCurOrderGoodsCount(jsonObject.optInt("curOrderGoodsCount"));
        }

        public int getCurOrderGoodsCount() {
            return curOrderGoodsCount;
        }

        public void setCurOrderGoodsCount(int curOrderGoodsCount) {
            this.curOrderGoodsCount = curOrderGoodsCount;
        }


        public List<CurOrderBean> getCurOrderList() {
            return curOrderList;
        }

        public List<OtherOrderBean> getOtherOrder() {
            return otherOrder;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Both lists use writeList and are read back with readList into fresh lists in this
            // same order, followed by the int.
            dest.writeList(this.curOrderList);
            dest.writeList(this.otherOrder);
            dest.writeInt(this.curOrderGoodsCount);
        }

        protected GoodsListBean(Parcel in) {
            this.curOrderList = new ArrayList<>();
            in.readList(this.curOrderList, CurOrderBean.class.getClassLoader());
            this.otherOrder = new ArrayList<>();
            in.readList(this.otherOrder, OtherOrderBean.class.getClassLoader());
            this.curOrderGoodsCount = in.readInt();
        }

        public static final Parcelable.Creator<GoodsListBean> CREATOR = new Parcelable.Creator<GoodsListBean>() {
            @Override
            public GoodsListBean createFromParcel(Parcel source) {
                return new GoodsListBean(source);
            }

            @Override
            public GoodsListBean[] newArray(int size) {
                return new GoodsListBean[size];
            }
        };
    }

    /**
     * An image string and a quantity. A missing num becomes 0 and a missing image becomes an empty
     * string.
     */
    public static class CurOrderBean implements Parcelable {
        private String image;
        private int num;

        public CurOrderBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            this.setImage(jsonObject.optString("image"));
            this.setNum(jsonObject.optInt("num"));
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.image);
            dest.writeInt(this.num);
        }

        /**
         * Reads image and then num, matching writeToParcel; swapping either side breaks the
         * layout.
         */
        protected CurOrderBean(Parcel in) {
            this.image = in.readString();
            this.num = in.readInt();
        }

        public static final Parcelable.Creator<CurOrderBean> CREATOR = new Parcelable.Creator<CurOrderBean>() {
            @Override
            public CurOrderBean createFromParcel(Parcel source) {
                return new CurOrderBean(source);
            }

            @Override
            public CurOrderBean[] newArray(int size) {
                return new CurOrderBean[size];
            }
        };
    }

    /**
     * Has the same fields, JSON keys and parcel layout as CurOrderBean but is a separate type.
     * Because writeList records the class of each entry, the otherOrder entries are unparceled as
     * this class.
     */
    public static class OtherOrderBean implements Parcelable {
        private String image;
        private int num;

        public OtherOrderBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            this.setImage(jsonObject.optString("image"));
            this.setNum(jsonObject.optInt("num"));
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.image);
            dest.writeInt(this.num);
        }

        protected OtherOrderBean(Parcel in) {
            this.image = in.readString();
            this.num = in.readInt();
        }

        public static final Parcelable.Creator<OtherOrderBean> CREATOR = new Parcelable.Creator<OtherOrderBean>() {
            @Override
            public OtherOrderBean createFromParcel(Parcel source) {
                return new OtherOrderBean(source);
            }

            @Override
            public OtherOrderBean[] newArray(int size) {
                return new OtherOrderBean[size];
            }
        };
    }

    /**
     * Carrier details for one package, kept as four strings from the keys "company", "logistics",
     * "tel" and "url".
     */
    public static class InfoBean implements Parcelable {
        private String company;
        private String logistics;
        private String tel;
        private String url;

        public InfoBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            this.setCompany(jsonObject.optString("company"));
            this.setLogistics(jsonObject.optString("logistics"));
            this.setTel(jsonObject.optString("tel"));
            this.setUrl(jsonObject.optString("url"));
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getLogistics() {
            return logistics;
        }

        public void setLogistics(String logistics) {
            this.logistics = logistics;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.company);
            dest.writeString(this.logistics);
            dest.writeString(this.tel);
            dest.writeString(this.url);
        }

        protected InfoBean(Parcel in) {
            this.company = in.readString();
            this.logistics = in.readString();
            this.tel = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<InfoBean> CREATOR = new Parcelable.Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel source) {
                return new InfoBean(source);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };
    }

    /**
     * Holds as separate fields the same three status keys that LogisticsBean stores in its status
     * map.
     */
    public static class StatusBean implements Parcelable {
        private String status_type;
        private String status_value;
        private String status_extra;

        public StatusBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            this.setStatus_type(jsonObject.optString("status_type"));
            this.setStatus_value(jsonObject.optString("status_value"));
            this.setStatus_extra(jsonObject.optString("status_extra"));
        }

        public void setStatus_type(String status_type) {
            this.status_type = status_type;
        }

        public String getStatus_value() {
            return status_value;
        }

        public void setStatus_value(String status_value) {
            this.status_value = status_value;
        }

        public void setStatus_extra(String status_extra) {
            this.status_extra = status_extra;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.status_type);
            dest.writeString(this.status_value);
            dest.writeString(this.status_extra);
        }

        protected StatusBean(Parcel in) {
            this.status_type = in.readString();
            this.status_value = in.readString();
            this.status_extra = in.readString();
        }

        public static final Parcelable.Creator<StatusBean> CREATOR = new Parcelable.Creator<StatusBean>() {
            @Override
            public StatusBean createFromParcel(Parcel source) {
                return new StatusBean(source);
            }

            @Override
            public StatusBean[] newArray(int size) {
                return new StatusBean[size];
            }
        };
    }

    /**
     * Rejection data for one package. It reads the same four keys that LogisticsBean reads from
     * its "notReceived" object, with isShowBtn 0 when the key is absent.
     */
    public static class NotReceivedBean implements Parcelable {
        private int isShowBtn;
        private String txt;
        private String tel;
        private String telBtnTxt;

        public NotReceivedBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            this.setIsShowBtn(jsonObject.optInt("isShowBtn"));
            this.setTxt(jsonObject.optString("txt"));
            this.setTel(jsonObject.optString("tel"));
            this.setTelBtnTxt(jsonObject.optString("telBtnTxt"));
        }

        public int getIsShowBtn() {
            return isShowBtn;
        }

        public void setIsShowBtn(int isShowBtn) {
            this.isShowBtn = isShowBtn;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getTelBtnTxt() {
            return telBtnTxt;
        }

        public void setTelBtnTxt(String telBtnTxt) {
            this.telBtnTxt = telBtnTxt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // isShowBtn is written first as an int, so the Parcel constructor must read it with
            // readInt before the three strings.
            dest.writeInt(this.isShowBtn);
            dest.writeString(this.txt);
            dest.writeString(this.tel);
            dest.writeString(this.telBtnTxt);
        }

        protected NotReceivedBean(Parcel in) {
            this.isShowBtn = in.readInt();
            this.txt = in.readString();
            this.tel = in.readString();
            this.telBtnTxt = in.readString();
        }

        public static final Parcelable.Creator<NotReceivedBean> CREATOR = new Parcelable.Creator<NotReceivedBean>() {
            @Override
            public NotReceivedBean createFromParcel(Parcel source) {
                return new NotReceivedBean(source);
            }

            @Override
            public NotReceivedBean[] newArray(int size) {
                return new NotReceivedBean[size];
            }
        };
    }

    /**
     * One trace entry: time, ftime, the context text and location, all as strings.
     */
    public static class ListBean implements Parcelable {

        private String time;
        private String fTime;
        private String context;
        private String location;

        public void setLocation(String location) {
            this.location = location;
        }

        /**
         * Builds an entry that carries only a text. For example, new ListBean("x") gives context
         * "x", and time, fTime and location are empty strings.
         */
        public ListBean(String tips) {
            this.time = "";
            this.fTime = "";
            this.context = "";this.setContext(tips);
            this.location = "";
        }

        public ListBean(JSONObject jsonObject) {
            if (jsonObject == null) jsonObject = new JSONObject();
            // These empty defaults are overwritten by the optString calls below, which also return
            // empty strings for missing keys.
            this.time = "";
            this.fTime = "";
            this.context = "";
            this.location = "";
            this.setTime(jsonObject.optString("time"));
            // The JSON key is the lowercase "ftime", while the field is fTime.
            this.setFTime(jsonObject.optString("ftime"));
            this.setContext(jsonObject.optString("context"));
            this.setLocation(jsonObject.optString("location"));
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setFTime(String fTime) {
            this.fTime = fTime;
        }

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.time);
            dest.writeString(this.fTime);
            dest.writeString(this.context);
            dest.writeString(this.location);
        }

        /**
         * Reads the four strings in write order. A field written as null by writeString reads back
         * as null.
         */
        protected ListBean(Parcel in) {
            this.time = in.readString();
            this.fTime = in.readString();
            this.context = in.readString();
            this.location = in.readString();
        }

        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
