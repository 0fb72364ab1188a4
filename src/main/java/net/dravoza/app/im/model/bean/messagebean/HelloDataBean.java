/*
 * Holds a single private sellerId string, given a non-null default, and no methods.
 */
package net.dravoza.app.im.model.bean.messagebean;

public class HelloDataBean {
    private String sellerId = "";
}
