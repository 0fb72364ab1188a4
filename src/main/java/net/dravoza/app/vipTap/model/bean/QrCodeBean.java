/*
 * Holds one qrcode string that starts empty rather than null.
 */
package net.dravoza.app.vipTap.model.bean;

public class QrCodeBean {
   private String qrcode="";

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }
}
