package net.dravoza.app.personalcenter.model.bean;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.noticeview.NoticeBean;

/**
 * "data" of member/personalcenter.
 */
public class PersonalCenterDataBean {
    private UserInfoBean user_info = new UserInfoBean();
    private NoticeBean notice;
    private List<PersonalCenterBean> personalCenter = new ArrayList<>();

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public List<PersonalCenterBean> getPersonalCenter() {
        return personalCenter;
    }

    public void setPersonalCenter(List<PersonalCenterBean> personalCenter) {
        this.personalCenter = personalCenter;
    }

    public static class UserInfoBean {
        private String avatar;
        private String nick_name;
        private String phone_number;
        private String user_level;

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

        public String getPhone_number() {
            return phone_number;
        }

        public void setPhone_number(String phone_number) {
            this.phone_number = phone_number;
        }

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }
    }

    public static class PersonalCenterBean {
        private String type;
        private int margin_top;
        private List<ListBean> list = new ArrayList<>();

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getMargin_top() {
            return margin_top;
        }

        public void setMargin_top(int margin_top) {
            this.margin_top = margin_top;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String title;
            private String content;
            private String explain;
            private String item;
            private String logo;
            private String link;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getExplain() {
                return explain;
            }

            public void setExplain(String explain) {
                this.explain = explain;
            }

            public String getItem() {
                return item;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }
    }
}
