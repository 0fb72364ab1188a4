/*
 * Holds one sort or filter option for a search or category list, filled from a server response.
 */
package net.dravoza.app.search.model.bean;

/**
 * 搜索/分类列表的排序筛选项：display_type 1 为升降序切换，def_select 1 为默认选中
 */
public class MsortBean {
    private String id;
    private String text;
    /**
     * Kept as a string like def_select, so the flag is held as text rather than as a number.
     */
    private String display_type;
    private String def_select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public String getDef_select() {
        return def_select;
    }

    public void setDef_select(String def_select) {
        this.def_select = def_select;
    }
}
