/*
 * Extends BaseGoodsListBean with the extra parts of a subject page: one share payload and a list
 * of source_data blocks. Each SourceDataBean has a type code and four payload fields, one per
 * block kind. All four are nullable, and no code here ties them to type, so renderers must pick
 * the field themselves and guard against null. The nested beans are static so a JSON parser can
 * build them without an outer instance.
 */
package net.dravoza.app.goodlist.model.bean;

import java.util.List;
import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.share.bean.ShareBean;

/**
 * 专题页数据：分享信息、资源位（type 1图片 2导航 3统计 4文字）及商品列表（继承BaseGoodsListBean）
 */
public class GoodsSubjectBean extends BaseGoodsListBean {
    private ShareBean share_info;
    /**
     * Null when the response has no source_data, so iterate only after a null check.
     */
    private List<SourceDataBean> source_data;

    public static class SourceDataBean {
        /**
         * is_float and type are ints, so a missing key reads as 0, which matches none of the
         * listed type codes.
         */
        private int is_float;
        private int type;
        private List<ImagesBean> images;
        private List<NavigationBean> navigation;
        /**
         * statistics is a single object, while the other three payloads are lists.
         */
        private StatisticsBean statistics;
        private List<TextBean> text;

        public static class ImagesBean {
            /**
             * A primitive float that is 0 when the key is missing.
             */
            private float hw_ratio;
            private String jump_url;
            private String pic;

            public float getHw_ratio() {
                return hw_ratio;
            }

            public void setHw_ratio(float hw_ratio) {
                this.hw_ratio = hw_ratio;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }

        public static class NavigationBean {
            private String title;
            private String pic;
            /**
             * is_select and position are ints defaulting to 0, so an item with no position key
             * cannot be told apart from an explicit position 0.
             */
            private int is_select;
            /**
             * menu_id is a string, so compare it with equals.
             */
            private String menu_id;
            private int position;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getIs_select() {
                return is_select;
            }

            public void setIs_select(int is_select) {
                this.is_select = is_select;
            }

            public String getMenu_id() {
                return menu_id;
            }

            public void setMenu_id(String menu_id) {
                this.menu_id = menu_id;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }

        /**
         * The only single-object payload; its list and update_time travel together inside it.
         */
        public static class StatisticsBean {
            private List<ItemBean> list;
            /**
             * update_time is kept as text, and nothing here parses it as a date.
             */
            private String update_time;

            /**
             * One title/desc pair within the statistics list.
             */
            public static class ItemBean {
                private String title;
                private String desc;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }
            }

            public List<ItemBean> getList() {
                return list;
            }

            public void setList(List<ItemBean> list) {
                this.list = list;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }
        }

        public static class TextBean {
            /**
             * Colours stay strings, exactly as received.
             */
            private String bg_color;
            private String text_color;
            /**
             * text_size is a float and alignment an int, each 0 when missing; their units and
             * codes are not defined here.
             */
            private float text_size;
            private String text;
            private int alignment;
            /**
             * padding is one string, not four numbers, and nothing here splits it into sides.
             */
            private String padding;

            public String getBg_color() {
                return bg_color;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public String getText_color() {
                return text_color;
            }

            public void setText_color(String text_color) {
                this.text_color = text_color;
            }

            public float getText_size() {
                return text_size;
            }

            public void setText_size(float text_size) {
                this.text_size = text_size;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public int getAlignment() {
                return alignment;
            }

            public void setAlignment(int alignment) {
                this.alignment = alignment;
            }

            public String getPadding() {
                return padding;
            }

            public void setPadding(String padding) {
                this.padding = padding;
            }
        }

        public int getIs_float() {
            return is_float;
        }

        public void setIs_float(int is_float) {
            this.is_float = is_float;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        public List<NavigationBean> getNavigation() {
            return navigation;
        }

        public void setNavigation(List<NavigationBean> navigation) {
            this.navigation = navigation;
        }

        public StatisticsBean getStatistics() {
            return statistics;
        }

        public void setStatistics(StatisticsBean statistics) {
            this.statistics = statistics;
        }

        public List<TextBean> getText() {
            // Returns the list held in the field, not a copy, like every list getter in this file.
            return text;
        }

        public void setText(List<TextBean> text) {
            this.text = text;
        }
    }

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public List<SourceDataBean> getSource_data() {
        return source_data;
    }

    public void setSource_data(List<SourceDataBean> source_data) {
        this.source_data = source_data;
    }
}
