package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One letter group of the express-company list (refund/expresscompamy): key is the letter and
 * info the companies under it.
 */
public class AftersalesExpressListBean {
    private String key;
    private List<AftersalesExpressBean> info;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<AftersalesExpressBean> getInfo() {
        return info;
    }

    public void setInfo(List<AftersalesExpressBean> info) {
        this.info = info;
    }

    /**
     * One express company; Serializable because the chosen one is returned in an Intent extra.
     */
    public static class AftersalesExpressBean implements Serializable {
        private String code;
        private String companyname;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }
    }
}
