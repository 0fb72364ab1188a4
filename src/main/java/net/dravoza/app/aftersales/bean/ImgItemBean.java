/*
 * Mutable holder for one image entry: a picture reference, a file path, a file name and an integer
 * status, each set through its own setter with no parsing or checks.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

/**
 * 图片ItemBean
 */
public class ImgItemBean implements Serializable {

    private String pic;
    private String file_path;
    private String filename;
    /**
     * Defaults to 0 until setStatus is called.
     */
    private int status;


    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getStatus() {
        return status;
    }

    public String getFilename() {
        return filename;
    }

    public String getPic() {
        return pic;
    }
}
