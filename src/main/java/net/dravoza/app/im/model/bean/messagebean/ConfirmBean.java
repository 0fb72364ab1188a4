package net.dravoza.app.im.model.bean.messagebean;

/**
 * Data of a "confirm" message: the cmid of the sent message and its confirm state.
 */
public class ConfirmBean {
    private String cmid;
    private int confirm;

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
