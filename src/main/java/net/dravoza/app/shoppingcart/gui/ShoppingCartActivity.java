/*
 * Hosts the cart screen: it runs the base activity's setup, then sets the cart activity layout as
 * its content.
 */
package net.dravoza.app.shoppingcart.gui;

import android.os.Bundle;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;

public class ShoppingCartActivity extends RxActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart_activity_layout);
    }
}
