/*
 * Describes the goods waiting for a comment: an optional banner with picture and link, an int
 * more-pages flag and the goods, where each goods line holds its title, money and profit text,
 * option values, image and a comment button. Values only pass through setters and nothing is
 * checked, so any field may be null.
 */
package net.dravoza.app.comment.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods of an order waiting for a comment (goodscomment/order), with the banner above them.
 */
public class OrderSentCommentBean {
    /**
     * Null when no banner was set; readers check it before using pic or jump_url.
     */
    private BannerInfoBean banner;
    /**
     * An int, as in the other list beans, not a boolean; callers compare it themselves.
     */
    private int has_more_page;
    private List<GoodsBean> list;

    public BannerInfoBean getBanner() {
        return banner;
    }

    public void setBanner(BannerInfoBean banner) {
        this.banner = banner;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<GoodsBean> getList() {
        return list;
    }

    public void setList(List<GoodsBean> list) {
        this.list = list;
    }

    /**
     * Serializable, unlike the outer class and GoodsBean, so the banner alone can be put into an
     * Intent or Bundle as a Serializable extra.
     */
    public static class BannerInfoBean implements Serializable {
        private String pic;
        private String jump_url;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    public static class GoodsBean {
        private String title;
        /**
         * Money and profit arrive as ready text; nothing here formats or adds them.
         */
        private String money;
        private String profit_txt;
        private String av_zvalue;
        private String av_fvalue;
        /**
         * A single image String, unlike the images field of the after-sales goods.
         */
        private String image;
        /**
         * Button of this goods line: its caption, its link and an int type.
         */
        private CommentBtnBean comment_btn;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getProfit_txt() {
            return profit_txt;
        }

        public void setProfit_txt(String profit_txt) {
            this.profit_txt = profit_txt;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public CommentBtnBean getComment_btn() {
            return comment_btn;
        }

        public void setComment_btn(CommentBtnBean comment_btn) {
            this.comment_btn = comment_btn;
        }

        public static class CommentBtnBean {
            private String title;
            private String jump_url;
            /**
             * An int code kept as given; this class gives its values no meaning.
             */
            private int button_type;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public int getButton_type() {
                return button_type;
            }

            public void setButton_type(int button_type) {
                this.button_type = button_type;
            }
        }
    }
}
