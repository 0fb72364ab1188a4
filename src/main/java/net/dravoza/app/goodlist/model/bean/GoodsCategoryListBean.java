/*
 * Holds a category wrapper whose list of first-level entries carries an id, a type and a text
 * each, and defines equality over that list. Both nested beans start with non-null values, so
 * getCategory().getFirst_cate() works on a fresh instance until a setter stores null.
 */
package net.dravoza.app.goodlist.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryListBean implements Serializable {
    private CategoryBean category = new CategoryBean();

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    /**
     * Compares the first-level categories by id, text and type; empty lists never match.
     */
    @Override
    public boolean equals(Object data) {
        // Entries must match pairwise in the same order; the size check returns false before the
        // loop, so get(i) stays in range on both lists.
        if (data instanceof GoodsCategoryListBean) {
            List<CategoryBean.FirstCateBean> categorys = ((GoodsCategoryListBean) data).getCategory().getFirst_cate();
            if (categorys.size() != getCategory().getFirst_cate().size())
                return false;
            for (int i = 0; i < categorys.size(); i++) {
                if (categorys.get(i).getId() != getCategory().getFirst_cate().get(i).getId()
                        || !categorys.get(i).getText().equals(getCategory().getFirst_cate().get(i).getText())
                        || categorys.get(i).getType() != getCategory().getFirst_cate().get(i).getType())
                    return false;
            }
            // This line is reached only when every pair matched, so it alone decides the empty
            // case: two fresh beans are not equal, and a bean with an empty list is not even equal
            // to itself.
            return !categorys.isEmpty();
        }
        return false;
    }

    public static class CategoryBean implements Serializable {
        private List<FirstCateBean> first_cate = new ArrayList<>();

        public List<FirstCateBean> getFirst_cate() {
            return first_cate;
        }

        public void setFirst_cate(List<FirstCateBean> first_cate) {
            this.first_cate = first_cate;
        }

        public static class FirstCateBean implements Serializable {
            private int id;
            /**
             * New entries default to type 2 when the data never sets it.
             */
            private int type = 2;
            private String text = "";

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }



}
