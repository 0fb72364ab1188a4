/*
 * Immutable value pair holding a photo's file path and the content uri string that loaders use
 * when the path is empty.
 */
package com.base.ib.imagepicker.model;

/**
 * 相册里的一张图片: 文件路径, 路径取不到时用 content uri
 */
public class ImageItem {

    private final String path;
    private final String fallbackPath;

    public ImageItem(String path, String fallbackPath) {
        this.path = path;
        this.fallbackPath = fallbackPath;
    }

    public String getPath() {
        return path;
    }

    public String getFallbackPath() {
        return fallbackPath;
    }
}
