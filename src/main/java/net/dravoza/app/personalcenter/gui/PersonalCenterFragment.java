/*
 * Builds the personal-center screen and acts as the view for PersonalCenterPresenter, which is
 * created and started in onCreate and reached again through onReload. The presenter pushes results
 * into showPersonalCenterData, showMessageReddot and showMessageCount. showPersonalCenterData
 * switches the header between logged-in and guest mode, then rebuilds mainLayout from server
 * sections typed "1" to "5". showMessageReddot relies on that build, finding the type "1" row by
 * reddotTag and each item by its tag. onResume separately refreshes the header name and avatar
 * from UserStorage.
 */
package net.dravoza.app.personalcenter.gui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.Prefs;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.RoundAngleImageView;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.noticeview.NoticeBean;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.login.account.UserStorage;
import net.dravoza.app.personalcenter.contract.PersonalCenterView;
import net.dravoza.app.personalcenter.presenter.PersonalCenterPresenter;
import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;
import net.dravoza.app.personalcenter.view.PersonalCenterItem1View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem2View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem3View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem5View;

/**
 *个人中心主Fragment
 * 主要的工作有：
 * 1.载入主UI
 * 2.请求网络数据，更新到UI上
 * 3.消息个数改变的话更新消息UI的个数
 * 4.更新服务端红点的布局
 */
public class PersonalCenterFragment extends RxFragment implements ContentLayout.ContentLayoutListener, PersonalCenterView {

    /**
     * Marks the FlexboxLayout built for a type "1" section so showMessageReddot can find it later;
     * with several type "1" sections, findViewWithTag returns just one of them.
     */
    private final String reddotTag = "MessageReddot1";
    //VIP用户标识
    private TextView vipFlagView;
    //登陆按钮文字,其他信息
    private TextView otherInfoView, loginTextView;
    //用户电话号和名字
    private TextView phoneView, nameView;
    //用户头像
    private RoundAngleImageView avatarImageView;
    private ImageView settingButton, messageButton;
    private ConstraintLayout userInfoLayout;
    private LinearLayout mainLayout;
    private PersonalCenterPresenter presenter;
    //消息个数布局
    private TextView messageNumberView;
    private ContentLayout contentLayout;

    @Override
    public RxFragment getData() {
        // Gives the presenter this fragment through the view contract.
        return getRxFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment is passed as both constructor arguments, and the presenter is started here
        // in onCreate, not from onCreateView.
        presenter = new PersonalCenterPresenter(this, this);
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent ViewGroup, so the root is not attached here; the fragment
        // attaches the returned view itself.
        View view = View.inflate(getContext(), R.layout.personnal_center_layout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        vipFlagView = (TextView) view.findViewById(R.id.vipFlag);
        otherInfoView = (TextView) view.findViewById(R.id.otherInfoTextView);
        loginTextView = (TextView) view.findViewById(R.id.loginTextView);
        nameView = (TextView) view.findViewById(R.id.name);
        phoneView = (TextView) view.findViewById(R.id.phone);
        settingButton = (ImageView) view.findViewById(R.id.settingButton);
        avatarImageView = (RoundAngleImageView) view.findViewById(R.id.img);
        mainLayout = (LinearLayout) view.findViewById(R.id.mainLayout);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        userInfoLayout = (ConstraintLayout) view.findViewById(R.id.mUserInfoLayout);
        // Tapping the header opens settings for a logged-in user; otherwise it launches the login
        // activity through DravozaController by its class name string.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserStorage.getInstance(getContext()).isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SettingActivity.class);
                    startActivity(intent);
                } else {
                    DravozaController.startActivity("net.dravoza.app.login.gui.DispatchLoginActivity");
                }
            }
        });
        messageButton = (ImageView) view.findViewById(R.id.messageButton);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity("net.dravoza.app.message.gui.MessageActivity");
            }
        });
        messageNumberView = (TextView) view.findViewById(R.id.messageNumber);
        // Seeds the badge from the stored "MESSAGE_RED_COUNT" (default 0, which hides it). It must
        // run after messageNumberView is assigned, because showMessageCount dereferences it.
        showMessageCount(Prefs.getInt("MESSAGE_RED_COUNT", 0));
    }

    @Override
    public void setLayer(int layer) {
        // A request for layer 0 while layer 1 is showing goes through showLoading; every other
        // request switches the layer directly with setViewLayer.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLoading(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment getRxFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the name and avatar from local UserStorage rather than the
        // network. The avatar is loaded as a Bitmap into a SimpleTarget and set by hand, so the
        // image view's own loading options are not involved.
        if (UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
            nameView.setText(UserStorage.getInstance(getActivity()).getUserName());
            ImageLoader.getInstance().display(getActivity(), UserStorage.getInstance(getActivity()).getAvatar(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    avatarImageView.setImageBitmap(resource);
                }
            });
        }
    }

    @Override
    public void showPersonalCenterData(PersonalCenterDataBean dataBean) {
        // Skips everything when the fragment has no activity, since the method needs a context for
        // the dynamically created views.
        if (getActivity() != null) {
            // Login state decides which header widgets are visible: logged in shows level, avatar,
            // name and phone from user_info; a guest sees only the login prompt and other-info
            // text, and user_info is not read.
            if (UserStorage.getInstance(AppEngine.getApplication()).isLogin()) {
                vipFlagView.setVisibility(View.VISIBLE);
                avatarImageView.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.VISIBLE);
                phoneView.setVisibility(View.VISIBLE);
                otherInfoView.setVisibility(View.GONE);
                loginTextView.setVisibility(View.GONE);
                vipFlagView.setText(dataBean.getUser_info().getUser_level());
                phoneView.setText(dataBean.getUser_info().getPhone_number());
                nameView.setText(dataBean.getUser_info().getNick_name());
                ImageLoader.getInstance().display(getActivity(), dataBean.getUser_info().getAvatar(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        avatarImageView.setImageBitmap(resource);
                    }
                });
            } else {
                vipFlagView.setVisibility(View.GONE);
                avatarImageView.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
                nameView.setVisibility(View.GONE);
                otherInfoView.setVisibility(View.VISIBLE);
                loginTextView.setVisibility(View.VISIBLE);
            }
            // Clears the previous build so a refresh replaces the sections rather than appending a
            // second copy.
            mainLayout.removeAllViews();
            NoticeBean noticeBean = dataBean.getNotice();
            // The notice banner is added only when its text is non-empty, and always as the first
            // child, above every section.
            if (noticeBean != null && !TextUtils.isEmpty(noticeBean.getTxt())) {
                NoticeView noticeView = new NoticeView(getContext());
                noticeView.setData(noticeBean);
                mainLayout.addView(noticeView);
            }
            for (int i = 0; i < dataBean.getPersonalCenter().size(); i++) {
                // A margin_top of 1 inserts a 10 dp Space before the section; any other value adds
                // no gap.
                if (dataBean.getPersonalCenter().get(i).getMargin_top() == 1) {
                    Space space = new Space(getContext());
                    space.setMinimumHeight(AppUtils.dipToPx(10.0f));
                    mainLayout.addView(space);
                }
                // Type "1" shares the full screen width equally: a 1080 px screen with 4 items
                // gives each a width of 270. Each item is tagged with its item key, such as
                // "nopay", which showMessageReddot matches later.
                if (dataBean.getPersonalCenter().get(i).getType().equals("1")) {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    flexboxLayout.setTag(reddotTag);
                    mainLayout.addView(flexboxLayout);
                    int num = dataBean.getPersonalCenter().get(i).getList().size();
                    int w = AppUtils.getWidth() / num;
                    for (int j = 0; j < num; j++) {
                        PersonalCenterItem1View view = new PersonalCenterItem1View(getContext());
                        flexboxLayout.addView(view, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = dataBean.getPersonalCenter().get(i).getList().get(j);
                        view.setTag(listBean.getItem());
                        view.setSimpleData(listBean.getLogo(), listBean.getTitle(), listBean.getLink());
                    }
                } else if (dataBean.getPersonalCenter().get(i).getType().equals("2")) {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    // Type "2" draws dividers only between items and takes num − 1 off each width:
                    // 3 items on 1080 px give 1080 / 3 = 360, minus 2.0, so 358.
                    flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.personal_center_vertical_diver));
                    flexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                    mainLayout.addView(flexboxLayout);
                    int num = dataBean.getPersonalCenter().get(i).getList().size();
                    int w = (int) ((AppUtils.getWidth() / num) - (1.0f * (num - 1)));
                    for (int j = 0; j < num; j++) {
                        PersonalCenterItem2View view = new PersonalCenterItem2View(getContext());
                        flexboxLayout.addView(view, new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = dataBean.getPersonalCenter().get(i).getList().get(j);
                        view.setSimpleData(listBean.getContent(), listBean.getTitle(), listBean.getLink());
                    }
                } else if (dataBean.getPersonalCenter().get(i).getType().equals("3")) {
                    // Types "3", "4" and "5" give every item MATCH_PARENT width inside a wrapping
                    // flexbox, so each item takes its own line.
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    mainLayout.addView(flexboxLayout);
                    int num = dataBean.getPersonalCenter().get(i).getList().size();
                    for (int j = 0; j < num; j++) {
                        PersonalCenterItem3View view = new PersonalCenterItem3View(getContext());
                        flexboxLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = dataBean.getPersonalCenter().get(i).getList().get(j);
                        view.setExplainData(listBean.getExplain(), listBean.getTitle(), listBean.getLink());
                    }
                } else if (dataBean.getPersonalCenter().get(i).getType().equals("4")) {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    mainLayout.addView(flexboxLayout);
                    int num = dataBean.getPersonalCenter().get(i).getList().size();
                    for (int j = 0; j < num; j++) {
                        PersonalCenterItem4View view = new PersonalCenterItem4View(getContext());
                        flexboxLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = dataBean.getPersonalCenter().get(i).getList().get(j);
                        view.setDataWithLink(listBean.getTitle(), listBean.getLink(), listBean.getExplain());
                        // Hides the separator line of the last item only, so the list does not end
                        // with a trailing line.
                        if (j == dataBean.getPersonalCenter().get(i).getList().size() - 1) {
                            view.line.setVisibility(View.GONE);
                        }
                    }
                } else if (dataBean.getPersonalCenter().get(i).getType().equals("5")) {
                    FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                    flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                    mainLayout.addView(flexboxLayout);
                    int num = dataBean.getPersonalCenter().get(i).getList().size();
                    for (int j = 0; j < num; j++) {
                        PersonalCenterItem5View view = new PersonalCenterItem5View(getContext());
                        flexboxLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        PersonalCenterDataBean.PersonalCenterBean.ListBean listBean = dataBean.getPersonalCenter().get(i).getList().get(j);
                        view.setDataWithLink(listBean.getTitle(), listBean.getLink(), listBean.getExplain());
                    }
                }
            }
        }
    }

    @Override
    public void showMessageReddot(MessageReddotBean reddotBean) {
        // Returns while mainLayout is empty, which is the state before showPersonalCenterData has
        // built anything, since the target items do not exist yet.
        if (mainLayout == null || mainLayout.getChildCount() == 0) {
            return;
        }
        FlexboxLayout flexboxLayout = (FlexboxLayout) mainLayout.findViewWithTag(reddotTag);
        if (flexboxLayout != null) {
            for (int j = 0; j < flexboxLayout.getChildCount(); j++) {
                // Each child's tag is compared with the three keys. An empty value leaves that
                // item unchanged, so a number set by an earlier call stays visible. Items with a
                // matching tag are cast to PersonalCenterItem1View, the only type built in the
                // tagged row.
                if (!TextUtils.isEmpty(reddotBean.getNopay()) && flexboxLayout.getChildAt(j).getTag().equals("nopay")) {
                    ((PersonalCenterItem1View) flexboxLayout.getChildAt(j)).setNumberInfo(reddotBean.getNopay());
                }
                if (!TextUtils.isEmpty(reddotBean.getNodelivery()) && flexboxLayout.getChildAt(j).getTag().equals("nodelivery")) {
                    ((PersonalCenterItem1View) flexboxLayout.getChildAt(j)).setNumberInfo(reddotBean.getNodelivery());
                }
                if (!TextUtils.isEmpty(reddotBean.getAftersale()) && flexboxLayout.getChildAt(j).getTag().equals("aftersale")) {
                    ((PersonalCenterItem1View) flexboxLayout.getChildAt(j)).setNumberInfo(reddotBean.getAftersale());
                }
            }
        }
    }

    @Override
    public void showMessageCount(int msgCount) {
        // Zero or negative counts hide the badge; any positive count is shown as plain digits.
        if (msgCount <= 0) {
            messageNumberView.setVisibility(View.GONE);
        } else {
            messageNumberView.setVisibility(View.VISIBLE);
            messageNumberView.setText(String.valueOf(msgCount));
        }
    }

    @Override
    public void onReload() {
        // A reload request from the ContentLayout is handed to the presenter, which delivers fresh
        // data back through the show methods.
        presenter.refresh();
    }
}
