/*
 * Callback invoked when a user confirms deleting an image in ImageGridAdapter.
 */
package net.dravoza.app.aftersales.gui.adapter;

import net.dravoza.app.aftersales.bean.ImgItemBean;

public interface OnImageDeleteListener {
    void onImageDelete(int position,ImgItemBean item);
}
