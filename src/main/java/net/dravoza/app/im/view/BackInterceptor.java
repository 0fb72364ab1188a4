/*
 * Single-method contract whose implementers answer interceptBack with a boolean.
 */
package net.dravoza.app.im.view;

public interface BackInterceptor {
    boolean interceptBack();
}
