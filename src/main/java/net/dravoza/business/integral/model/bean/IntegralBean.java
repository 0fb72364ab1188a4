/*
 * One page of points-mall goods together with the category tabs that go with it. Both lists start
 * empty, so they are not null unless the parser writes null over them.
 */
package net.dravoza.business.integral.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Points-mall goods from integralmall/spu_list with the category tabs.
 */
public class IntegralBean {

    public int has_more_page;
    public List<TabCateBean> tab_cate = new ArrayList<>();
    public List<ListBean> list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<TabCateBean> getTab_cate() {
        return tab_cate;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One goods row: points, price and picture address, all kept as strings.
     */
    public static class ListBean {
        public String title;
        public String point;
        public String cprice;
        public String pic;

        public String getTitle() {
            return title;
        }

        public String getPoint() {
            return point;
        }

        public String getCprice() {
            return cprice;
        }

        public String getPic() {
            return pic;
        }
    }

    /**
     * One category tab: its id and the name shown on it.
     */
    public static class TabCateBean {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
