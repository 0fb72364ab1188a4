package net.dravoza.app.order.bean;

/**
 * Banner above the order list (ads/orderlist): image url, its height/width ratio and the link it opens.
 */
public class OrderBannerBean {
    private String url;
    private String img_ratio;
    private String jump_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg_ratio() {
        return img_ratio;
    }

    public void setImg_ratio(String img_ratio) {
        this.img_ratio = img_ratio;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
