/*
 * Lets a component report whether it currently has a header.
 */
package com.base.ib.view;

/**
 * 头标签
 */
public interface HeaderAware {
    boolean hasHeader();
}
