/*
 * Lets a component be told to select the item at a given position.
 */
package com.base.ib.view;

/**
 * 选择
 */
public interface Selectable {
    void selectPosition(int position);
}
