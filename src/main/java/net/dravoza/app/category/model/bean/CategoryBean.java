/*
 * Describes the category page as a two-level tree: the category list holds top-level entries with
 * a label, a jump link and a child list, and each child adds a picture to its own label and link.
 */
package net.dravoza.app.category.model.bean;

import java.util.List;

/**
 * 分类页数据：一级分类及其下的二级分类
 */
public class CategoryBean {
    /**
     * Null until set; readers check it before building the first level.
     */
    private List<CategoryDetailBean> category;

    public static class CategoryDetailBean {
        private String text;
        /**
         * Link of the first-level entry itself, kept apart from each child's jump_url.
         */
        private String jump_url;
        /**
         * Second-level entries of this category; null when none were set.
         */
        private List<ChildBean> child;

        /**
         * Leaf entry: unlike its parent it has a picture and no children of its own.
         */
        public static class ChildBean {
            private String text;
            private String pic;
            private String jump_url;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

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

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public void setChild(List<ChildBean> child) {
            this.child = child;
        }
    }

    public List<CategoryDetailBean> getCategory() {
        return category;
    }

    public void setCategory(List<CategoryDetailBean> category) {
        this.category = category;
    }
}
