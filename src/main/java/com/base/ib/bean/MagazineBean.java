/*
 * Serializable wrapper whose only content is its nested item type; each item holds an image, a
 * jump URL, an activity name and a server JSON string as plain strings.
 */
package com.base.ib.bean;

import java.io.Serializable;

/**
 * 杂志图
 */
public class MagazineBean implements Serializable {

    /**
     * Static nested, so items serialize without an enclosing MagazineBean instance.
     */
    public static class MagazineItem implements Serializable {
        private String image;
        private String url;
        private String activityname;
        /**
         * Kept as an unparsed string; nothing here reads its contents.
         */
        private String server_jsonstr;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getActivityname() {
            return activityname;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public String getServer_jsonstr() {
            return server_jsonstr;
        }

        public void setServer_jsonstr(String server_jsonstr) {
            this.server_jsonstr = server_jsonstr;
        }
    }
}
