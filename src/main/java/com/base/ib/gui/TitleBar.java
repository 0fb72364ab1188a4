/*
 * Fragment that inflates the shared title bar layout and exposes setters for the title, the
 * right-side button and the back icon. Each clickable view gets a DebouncedClickListener. While
 * finishOnBack is true, the back icon and back text call the host's onBackPressed; otherwise they,
 * like every other clickable item, pass the clicked view's id to the host activity if it
 * implements TitleBarClickListener. The setters use views found in onCreateView, so they work only
 * after the fragment's view has been created.
 */
package com.base.ib.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.throttle.DebouncedClickListener;
import com.lib.res.R;

public class TitleBar extends Fragment {
    private ImageView backIcon, logoIcon, rightLeftIcon, mainIcon, rightSignIcon;
    private View leftDot, rightDot, lineView;
    private TextView backText, closeText, titleText, centerText, rightText, rightSignText1, rightSignText2, rightIconText, paixiaText;

    /**
     * Public so hosts can change the bar's background or visibility directly; setVisible toggles
     * it.
     */
    public RelativeLayout mainLayout;
    private LinearLayout centerLayout;
    private RelativeLayout rightLayout, rightSignLayout, goodsInfoTitleLayout;

    /**
     * Defaults to true; setBackButton can switch the back views to passing the click on instead.
     */
    private boolean finishOnBack = true;

    /**
     * Implemented by the host activity, not by the fragment; receives the id of the tapped view,
     * for example R.id.jp_title_close.
     */
    public interface TitleBarClickListener{
        void onTitleBarItemClick(int titleBarItemId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.jp_title, container, false);
        backIcon = (ImageView) v.findViewById(R.id.jp_title_back);
        backText = (TextView) v.findViewById(R.id.jp_title_back_txt);
        closeText = (TextView) v.findViewById(R.id.jp_title_close);
        logoIcon = (ImageView) v.findViewById(R.id.jp_title_logo);
        titleText = (TextView) v.findViewById(R.id.jp_title_text);
        centerLayout = (LinearLayout) v.findViewById(R.id.jp_tbtitle_center);
        centerText = (TextView) v.findViewById(R.id.jp_tbtitle_text);
        paixiaText = (TextView) v.findViewById(R.id.jp_title_paixia_text);
        rightLayout = (RelativeLayout) v.findViewById(R.id.jp_title_rightLy);
        rightIconText = (TextView) v.findViewById(R.id.jp_title_right_Icontext);
        rightLeftIcon = (ImageView) v.findViewById(R.id.jp_title_right_leftIcon);
        mainIcon = (ImageView) v.findViewById(R.id.jp_title_main);
        rightText = (TextView) v.findViewById(R.id.jp_title_right_text);
        rightDot = v.findViewById(R.id.jp_title_right_dot);
        leftDot = v.findViewById(R.id.jp_title_left_dot);
        rightSignLayout = (RelativeLayout) v.findViewById(R.id.jp_title_right_signLy);
        rightSignIcon = (ImageView) v.findViewById(R.id.jp_title_right_signIcon);
        rightSignText1 = (TextView) v.findViewById(R.id.jp_title_right_signText1);
        rightSignText2 = (TextView) v.findViewById(R.id.jp_title_right_signText2);
        mainLayout = (RelativeLayout) v.findViewById(R.id.mainLayout);
        lineView = v.findViewById(R.id.lineView);
        goodsInfoTitleLayout = (RelativeLayout) v.findViewById(R.id.jp_goodsinfo_titleLy);

        backIcon.setOnClickListener(new DebouncedClickListener(500L){
            @Override
            public void onDebouncedClick(View v) {
                if(finishOnBack){ //返回键是否finish：
                    // While finishOnBack is true the id is never passed on, even if the host
                    // implements the interface.
                    TitleBar.this.getActivity().onBackPressed();
                }else if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });
        backText.setOnClickListener(new DebouncedClickListener(500L){
            @Override
            public void onDebouncedClick(View v) {
                if(finishOnBack){ //返回键是否finish：
                    TitleBar.this.getActivity().onBackPressed();
                }else if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });
        closeText.setOnClickListener(new DebouncedClickListener(500L){
            @Override public void onDebouncedClick(View v) {
                // If the host does not implement TitleBarClickListener, taps on these items do
                // nothing.
                if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });
        // Uses the no-argument constructor, unlike the other listeners, which pass 500L.
        logoIcon.setOnClickListener(new DebouncedClickListener() {
            @Override public void onDebouncedClick(View v) {
                if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });
        rightLayout.setOnClickListener(new DebouncedClickListener(500L){
            @Override public void onDebouncedClick(View v) {
                if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });
        mainIcon.setOnClickListener(new DebouncedClickListener(500L){
            @Override public void onDebouncedClick(View v) {
                if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });
        rightText.setOnClickListener(new DebouncedClickListener(500L){
            @Override public void onDebouncedClick(View v) {
                if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });
        rightSignLayout.setOnClickListener(new DebouncedClickListener(500L){
            @Override public void onDebouncedClick(View v) {
                if(getActivity() instanceof TitleBarClickListener){
                    ((TitleBarClickListener)TitleBar.this.getActivity()).onTitleBarItemClick(v.getId());
                }
            }
        });

        return v;
    }

    public void setTitleText(int id) {
        // The text title and the logo share one slot, so showing text hides the logo.
        logoIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(id);
    }

    public void setTitle(String title) {
        logoIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        // A null or empty title keeps the previous text, but the logo is still hidden and the
        // title view shown.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Hides the icon layout and the sign layout so that only rightText shows on the right.
     */
    public void setRightButton(String textOrIcon, Drawable background, int color) {
        rightText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        rightSignLayout.setVisibility(View.GONE);
        rightText.setText(textOrIcon);
        // A null background keeps the current one; the color is always applied.
        if (background != null) {
            rightText.setBackgroundDrawable(background);
        }
        rightText.setTextColor(color);
    }

    public void setRightText(final String title) {
        rightText.setText(title);
    }

    public void setRightClickable(boolean clickable){
        rightText.setClickable(clickable);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightVisible(boolean visible) {
        if (visible) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the space, unlike setBackVisible, which uses INVISIBLE.
            rightText.setVisibility(View.GONE);
        }
    }

    public void setBackButton(boolean finishOnBack, int icon) {
        // Read by the back listeners on each tap, so the change applies to the next tap.
        this.finishOnBack = finishOnBack;

        // An icon of 0 means none was given, so the default top_back_blackbtn drawable is used.
        if (icon == 0) {
            icon = R.drawable.top_back_blackbtn;
        }

        backIcon.setImageResource(icon);

    }

    public void setBackVisible(boolean visible) {
        if (visible) {
            backIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the back icon's space so the rest of the bar does not shift.
            backIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the same title view as setTitle; centerLayout and centerText are not changed.
     */
    public void setCenterText(String title) {
        setTitle(title);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setVisible(boolean visible) {
        mainLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both int overloads below route to setTitleText(int).
     */
    public void setTitle(int id) {
        setTitleText(id);
    }

    public void setTitleRes(int id) {
        setTitleText(id);
    }

}
