/*
 * Generic source whose only member returns a ViewLayerController.
 */
package com.base.ib.data;

import com.base.app.ViewLayerController;

public interface DataSource<T> {

    ViewLayerController getDataHolder();

}
