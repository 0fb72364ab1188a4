/*
 * Holds the code_pic and wechat_nickname strings through plain getters and setters. Both start as
 * empty strings, so the getters return non-null until a setter stores null.
 */
package net.dravoza.app.vipTap.model.bean;

public class MemberServerBean {

    private String code_pic="";
    private String wechat_nickname="";

    public String getCode_pic() {
        return code_pic;
    }

    public void setCode_pic(String code_pic) {
        this.code_pic = code_pic;
    }

    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }
}
