/*
 * Callback that receives an account and a real name together as one result.
 */
package net.dravoza.app.vipTap.view2;

public interface PairCallback {

    void showResult(String account,String realName);
}
