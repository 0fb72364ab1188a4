package net.dravoza.business.start.model.bean;

import java.io.Serializable;

/**
 * A downloaded splash ad image: key is the ad's picture URL, localPath the file.
 */
public class FullAdsCacheBean implements Serializable {

    private String key;
    private String localPath;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
