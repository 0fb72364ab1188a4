/*
 * Plain holder for an area's numeric id, numeric code and name.
 */
package net.dravoza.app.address.bean;

public class AreaInfo {

    public int id;
    public int code;

    public String name;

    public int getId() {
        return id;
    }

    public String getName(){
        return name;
    }
}
