package net.dravoza.app.personalcenter.model.bean;

/**
 * "data" of fans/my_watch: the user's referrer.
 */
public class UserReferenceBean {
    private String avatar;
    private String nick_name;
    private String vip_uid;
    private int is_default;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getVip_uid() {
        return vip_uid;
    }

    public void setVip_uid(String vip_uid) {
        this.vip_uid = vip_uid;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
