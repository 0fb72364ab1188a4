/*
 * Holds a name and two address strings read from a JSON object; optString yields an empty string
 * for a missing key, so fields are never null after construction.
 */
package net.dravoza.app.address.bean;

import org.json.JSONObject;

public class AddressBrief {

    private String name;
    private String detailAddress;
    private String address;


    public AddressBrief(JSONObject info) {
        this.name = info.optString("name");
        this.detailAddress = info.optString("detail_address");
        this.address = info.optString("address");
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

}
