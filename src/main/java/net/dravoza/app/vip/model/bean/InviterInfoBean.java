/*
 * Holds the inviter returned by the lookup: a code, nickname, avatar and vip uid. All four are
 * strings, so any field the response leaves out stays null.
 */
package net.dravoza.app.vip.model.bean;

/**
 * "data" of distribution/get_inviter; a non-empty code means the inviter was found.
 */
public class InviterInfoBean {
    private String code;
    private String nick_name;
    private String avatar;
    /**
     * Kept as a string, so ids are passed through as text without number parsing.
     */
    private String vip_uid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getVip_uid() {
        return vip_uid;
    }

    public void setVip_uid(String vip_uid) {
        this.vip_uid = vip_uid;
    }
}
