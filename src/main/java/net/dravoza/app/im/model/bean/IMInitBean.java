/*
 * Holds the "data" object of the chat init response, filled by fastjson through the setters. Every
 * field is a String that starts as empty, so a key missing from the response reads as "" rather
 * than null. The class only carries values; it has no logic or validation of its own.
 */
package net.dravoza.app.im.model.bean;

public class IMInitBean {

    /**
     * Each field binds by name to a key of the same name in the response data, so renaming a field
     * or its accessors changes which key is read.
     */
    private String token = "";
    private String connectServer = "";
    private String connector = "";
    private String appIcoType = "";
    private String role = "";
    private String level = "";
    private String fmark = "";
    private String seller = "";
    private String sellerId = "";
    private String referType = "";
    private String referNo = "";
    private String toRobot = "";
    private String sessionStatus = "";
    private String errMsg = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getConnectServer() {
        return connectServer;
    }

    public void setConnectServer(String connectServer) {
        this.connectServer = connectServer;
    }

    public String getAppIcoType() {
        return appIcoType;
    }

    public void setAppIcoType(String appIcoType) {
        this.appIcoType = appIcoType;
    }

    public String getRole() {
        return role;
    }

    public String getSellerId(){
        return sellerId;
    }

    public void setSellerId(String sellerId){
        this.sellerId = sellerId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getFmark() {
        return fmark;
    }

    public void setFmark(String fmark) {
        this.fmark = fmark;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getReferType() {
        return referType;
    }

    public void setReferType(String referType) {
        this.referType = referType;
    }

    public String getReferNo() {
        return referNo;
    }

    public void setReferNo(String referNo) {
        this.referNo = referNo;
    }

    public String getToRobot() {
        return toRobot;
    }

    public void setToRobot(String toRobot) {
        this.toRobot = toRobot;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getErrMsg () {
        return errMsg;
    }

    public void setErrMsg (String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * The connector accessors sit apart from the others but bind to the connector field the same
     * way.
     */
    public String getConnector () {
		return connector;
	}

	public void setConnector (String connector) {
		this.connector = connector;
	}
}
