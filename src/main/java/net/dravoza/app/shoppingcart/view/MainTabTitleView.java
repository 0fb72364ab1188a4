/*
 * Title bar for the cart tab: it inflates its layout into itself, wires the back image and right
 * text to one click handler, and forwards those taps to a TitleBarListener once one is set. The
 * setters only change the text or visibility of the inflated views.
 */
package net.dravoza.app.shoppingcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dravoza.app.R;

//这是主 Tab的 Title
public class MainTabTitleView extends RelativeLayout implements View.OnClickListener{
    public RelativeLayout titleBarLayout;
    public ImageView backImage;
    public TextView centerText;
    public TextView rightText;
    public TextView getCenterTextView() {
        return centerText;
    }
    public MainTabTitleView(Context context) {
        super(context);
        init();
    }

    public MainTabTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout.
        inflate(getContext(), R.layout.shoppingcart_title, this);
        backImage = ((ImageView) findViewById(R.id.shoppingbg_title_back));
        backImage.setOnClickListener(this);
        titleBarLayout = (RelativeLayout) findViewById(R.id.bg);
        centerText = (TextView) findViewById(R.id.shoppingbg_title_centerTV);
        rightText = ((TextView) findViewById(R.id.shoppingbg_title_right_text));
        rightText.setOnClickListener(this);
    }
    public void setIShoppingTitleView(TitleBarListener action){
        this.titleBarListener = action;
    }

    /**
     * Stays null until setIShoppingTitleView is called; taps before that are ignored.
     */
    private TitleBarListener titleBarListener;

    public void setBackVisibility(int visibility) {
        backImage.setVisibility(visibility);
    }

    public void showCartTitle() {
        centerText.setVisibility(VISIBLE);
        centerText.setText("购物车");
    }

    public void setRightText(String text){
        rightText.setText(text);
    }

    public void setRightTextVisible(int visibility){
        rightText.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on the back image and right text do nothing.
        if (titleBarListener != null) {
            switch (v.getId()) {
                case R.id.shoppingbg_title_back:
                    titleBarListener.onBackClick();
                    break;
                case R.id.shoppingbg_title_right_text:
                    titleBarListener.onRightClick();
                    break;
            }
        }
    }
}
