/*
 * Shows the VIP tab screen. A presenter built in onCreate loads the tab data and returns it
 * through the VipTabView callbacks setLayer and setData. Each setData call rebuilds mainLayout
 * from scratch. It stacks an optional notice, a header and one section per menu entry, with the
 * entry's type choosing the layout. It then may pop up the agreement dialog and shows a guide
 * anchored on the type-9 view. Pull-to-refresh and the content layout's reload both ask the
 * presenter to load again, passing false and true respectively. The agreement dialog records its
 * show time in Prefs, and that time gates the next automatic popup.
 */
package net.dravoza.app.vipTap.gui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.Prefs;
import com.base.ib.rxHelper.RxFragment;
import com.base.app.utils.AppUtils;
import com.base.app.utils.DateUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.CustomDialog;
import com.base.ib.view.PullToRefreshLayout;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.text.ParseException;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.noticeview.NoticeView;
import net.dravoza.app.personalcenter.view.PersonalCenterItem3View;
import net.dravoza.app.personalcenter.view.PersonalCenterItem4View;
import net.dravoza.app.shoppingcart.view.MainTabTitleView;
import net.dravoza.app.vip.view.VipTabGuideHelper;
import net.dravoza.app.vipTap.view2.VipTabView;
import net.dravoza.app.vipTap.presenter.VipTabPresenter;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;
import net.dravoza.app.vipTap.view.Item5View;
import net.dravoza.app.vipTap.view.Item6View;
import net.dravoza.app.vipTap.view.Item7View;
import net.dravoza.app.vipTap.view.VipTabItem1View;
import net.dravoza.app.vipTap.view.VipTabItem2View;
import net.dravoza.app.vipTap.view.VipTabItem8View;
import net.dravoza.app.vipTap.view.VipTabItem9View;
import net.dravoza.app.vipTap.view.VipTabHeaderView;

public class VipFragment extends RxFragment implements ContentLayout.ContentLayoutListener, PullToRefreshLayout.OnRefreshListener, VipTabView {

    /**
     * Built and started in onCreate; onReload and onRefresh both go through it.
     */
    private VipTabPresenter presenter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private LinearLayout mainLayout;
    private MainTabTitleView titleBar;
    /**
     * View of the last type-9 section built by setData, or null when the current data has none; it
     * is passed to the guide helper as its anchor.
     */
    private VipTabItem9View item9View;

    /**
     * Gives the presenter this fragment, by way of getRxFragment.
     */
    @Override
    public RxFragment getData() {
        return getRxFragment();
    }

    public VipTabPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment fills both constructor parameters; start runs here, before onCreateView has
        // assigned any of the view fields.
        presenter = new VipTabPresenter(this, this);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(getContext(), R.layout.vip_tab_fragment, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        titleBar = (MainTabTitleView) rootView.findViewById(R.id.title);
        titleBar.showCartTitle();
        titleBar.centerText.setText("VIP会员");
        titleBar.titleBarLayout.setBackgroundColor(Color.parseColor("#1F2123"));
        titleBar.centerText.setTextColor(Color.WHITE);
        titleBar.rightText.setTextColor(Color.WHITE);
        titleBar.findViewById(R.id.lineView).setVisibility(View.GONE);
        // The title bar is fully styled but then hidden, so it shows only if something later makes
        // it visible again.
        titleBar.setVisibility(View.GONE);

        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        refreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDownFlexibly(false);
        contentLayout = (ContentLayout) rootView.findViewById(R.id.mContentLayout);
        // This fragment receives the reload callback (onReload) as well as the pull-to-refresh
        // callback (onRefresh).
        contentLayout.setOnReloadListener(this);
    }

    @Override
    public void setLayer(int layer) {
        // Does nothing when called before onCreateView has assigned contentLayout.
        if (contentLayout != null) {
            // Only a move from current layer 1 to layer 0 uses showLayer; every other request,
            // including layer 0 from any other layer, uses setViewLayer.
            if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
                contentLayout.showLayer(layer);
            } else {
                contentLayout.setViewLayer(layer);
            }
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
    public void setData(final VIPTabBean tabBean) {
        // The refresh indicator is stopped first, so it ends even when the fragment is detached
        // and the method returns early below.
        refreshLayout.finishRefresh();
        if (getActivity() == null) {
            return;
        }
        // Old sections are removed and item9View is cleared, so the guide at the end never anchors
        // on a view from earlier data.
        mainLayout.removeAllViews();
        item9View = null;
        VIPTabBean.NoticeBean noticeBean = tabBean.getNotice();
        // The notice is added only when it has tips. Item "super" makes a tap open the agreement
        // dialog, and item "" gives the view the jump URL. Any other item adds the view without
        // calling setData on it.
        if (!TextUtils.isEmpty(noticeBean.getTips())) {
            NoticeView noticeView = new NoticeView(getContext());
            if (noticeBean.getItem().equals("super")) {
                noticeView.setData(noticeBean.getTips(), "");
                noticeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the same signed test as the automatic popup below: id_identified of
                        // 1 counts as signed.
                        showAgreementDialog(tabBean.getUser_info().getId_identified() == 1);
                    }
                });
            } else if (noticeBean.getItem().equals("")) {
                noticeView.setData(noticeBean.getTips(), noticeBean.getJump_url());
            }
            mainLayout.addView(noticeView);
        }
        VipTabHeaderView vipTabHeaderView = new VipTabHeaderView(getContext());
        vipTabHeaderView.setData(tabBean);
        mainLayout.addView(vipTabHeaderView);
        // Sections follow menu_list order. An entry whose type is none of 1 to 9 adds nothing but
        // its optional spacer.
        for (int i = 0; i < tabBean.getMenu_list().size(); i++) {
            // A margin_top of 1 puts a 10dp gap above this section.
            if (tabBean.getMenu_list().get(i).getMargin_top() == 1) {
                Space space = new Space(getContext());
                space.setMinimumHeight(AppUtils.dipToPx(10));
                mainLayout.addView(space);
            }

            if (tabBean.getMenu_list().get(i).getType() == 1) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                mainLayout.addView(flexboxLayout);
                int itemSize = tabBean.getMenu_list().get(i).getList().size();
                // Items split the width from AppUtils.getWidth() by integer division; for example,
                // 1080 px over 4 items gives 270 px each, and any remainder stays unused.
                int itemWidth = AppUtils.getWidth() / itemSize;
                for (int j = 0; j < itemSize; j++) {
                    VipTabItem1View vipTabItem1View = new VipTabItem1View(getContext());
                    flexboxLayout.addView(vipTabItem1View, new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    VIPTabBean.MenuListBean.ListBean list = tabBean.getMenu_list().get(i).getList().get(j);
                    // The item value is kept as the view's tag.
                    vipTabItem1View.setTag(list.getItem());
                    vipTabItem1View.bindData(list.getLogo(), list.getTitle(), "", list.getLink(), list.getHaspop());
                }
            } else if (tabBean.getMenu_list().get(i).getType() == 2) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.personal_center_vertical_diver));
                flexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                mainLayout.addView(flexboxLayout);
                int itemSize = tabBean.getMenu_list().get(i).getList().size();
                // The even share, truncated first, loses 1 px for every gap between items. For
                // example, 1080 px over 4 items gives 270 - 3 = 267 px each.
                int itemWidth = (int) ((AppUtils.getWidth() / itemSize) - 1f * (itemSize - 1));
                for (int j = 0; j < itemSize; j++) {
                    VipTabItem2View vipTabItem2View = new VipTabItem2View(getContext());
                    flexboxLayout.addView(vipTabItem2View, new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                    VIPTabBean.MenuListBean.ListBean item = tabBean.getMenu_list().get(i).getList().get(j);
                    vipTabItem2View.bindData(item.getContent(), item.getTitle(), item.getLink(), item.getSize(), item.getColor());
                    vipTabItem2View.setNumberAndColor(item.getRedpoint(), "#FF464E");
                }
            } else if (tabBean.getMenu_list().get(i).getType() == 3) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                mainLayout.addView(flexboxLayout);
                int itemSize = tabBean.getMenu_list().get(i).getList().size();
                for (int j = 0; j < itemSize; j++) {
                    PersonalCenterItem3View personalCenterItem3View = new PersonalCenterItem3View(getContext());
                    // Each type-3 item takes the full row width, so the wrapping row stacks them
                    // one per line.
                    flexboxLayout.addView(personalCenterItem3View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    VIPTabBean.MenuListBean.ListBean item = tabBean.getMenu_list().get(i).getList().get(j);
                    personalCenterItem3View.setExplainData(item.getExplain(), item.getTitle(), item.getLink());
                }
            } else if (tabBean.getMenu_list().get(i).getType() == 4) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                mainLayout.addView(flexboxLayout);
                int itemSize = tabBean.getMenu_list().get(i).getList().size();
                for (int j = 0; j < itemSize; j++) {
                    PersonalCenterItem4View personalCenterItem4View = new PersonalCenterItem4View(getContext());
                    flexboxLayout.addView(personalCenterItem4View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    VIPTabBean.MenuListBean.ListBean item = tabBean.getMenu_list().get(i).getList().get(j);
                    personalCenterItem4View.setDataWithLink(item.getTitle(), item.getLink(), item.getExplain());
                    // The last type-4 item hides its bottom line.
                    if (j == tabBean.getMenu_list().get(i).getList().size() - 1) {
                        personalCenterItem4View.line.setVisibility(View.GONE);
                    }
                }
            } else if (tabBean.getMenu_list().get(i).getType() == 5) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                mainLayout.addView(flexboxLayout);
                int itemSize = tabBean.getMenu_list().get(i).getList().size();
                for (int j = 0; j < itemSize; j++) {
                    Item5View item5View = new Item5View(getContext());
                    flexboxLayout.addView(item5View, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    VIPTabBean.MenuListBean.ListBean item = tabBean.getMenu_list().get(i).getList().get(j);
                    item5View.setTitleAndColor(item.getTitle(), item.getBgcolor(), item.getLink());
                }
            } else if (tabBean.getMenu_list().get(i).getType() == 6) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                // Which divider drawable is used depends on has_padding below.
                flexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                int itemSize = tabBean.getMenu_list().get(i).getList().size();
                int itemWidth;
                if (tabBean.getMenu_list().get(i).getHas_padding() == 1) {
                    int hor_padding = AppUtils.dipToPx(14);
                    flexboxLayout.setPadding(hor_padding, AppUtils.dipToPx(10), hor_padding, AppUtils.dipToPx(10));
                    // With padding, the width drops the 28dp of horizontal padding and a 10dp
                    // divider per gap, then splits the rest. It then subtracts 1 px per gap and
                    // 2dp. For example, if dipToPx gives 84, 30 and 6 for 28, 10 and 2dp, a 1080
                    // px width with 3 items gives (1080 - 84 - 60) / 3 = 312, minus 2 = 310, minus
                    // 6 = 304 px.
                    itemWidth =
                            (int) (((AppUtils.getWidth() - AppUtils.dipToPx(28) - AppUtils.dipToPx(10) * (itemSize - 1)) / itemSize)
                                    - 1f * (itemSize - 1))
                                    - AppUtils.dipToPx(2);
                    flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.vip_fragment_space10));
                } else {
                    // Without padding, the width is the even share minus 1 px per gap and 2 px
                    // more. For example, 1080 / 3 = 360 - 2 - 2 = 356 px.
                    itemWidth = (int) ((AppUtils.getWidth() / itemSize) - 1f * (itemSize - 1)) - 2;
                    flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.sales_diver_vertical_shape));
                }
                mainLayout.addView(flexboxLayout);
                flexboxLayout.setBackgroundColor(Color.WHITE);
                for (int j = 0; j < itemSize; j++) {
                    Item6View item6View = new Item6View(getContext());
                    VIPTabBean.MenuListBean.ListBean item = tabBean.getMenu_list().get(i).getList().get(j);
                    // Height is width divided by the item's rate, truncated. For example, a 304 px
                    // item with rate 2 is 152 px tall.
                    int itemHeight = (int) (itemWidth / item.getRate());
                    item6View.setData(item.getLogo(), item.getLink());
                    flexboxLayout.addView(item6View, new ViewGroup.LayoutParams(itemWidth, itemHeight));
                }
            } else if (tabBean.getMenu_list().get(i).getType() == 7) {
                Item7View item7View = new Item7View(getContext());
                // A type-7 section reads only the title of the first list entry.
                VIPTabBean.MenuListBean.ListBean item = tabBean.getMenu_list().get(i).getList().get(0);
                item7View.setData(item.getTitle());
                mainLayout.addView(item7View);
            } else if (tabBean.getMenu_list().get(i).getType() == 8) {
                FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
                flexboxLayout.setFlexWrap(FlexWrap.WRAP);
                flexboxLayout.setShowDividerVertical(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
                int itemSize = tabBean.getMenu_list().get(i).getList().size();
                // Same shape as the unpadded type 6, but the final subtraction is dipToPx(2)
                // rather than 2 px.
                int itemWidth = (int) ((AppUtils.getWidth() / itemSize) - 1f * (itemSize - 1)) - AppUtils.dipToPx(2);
                flexboxLayout.setDividerDrawableVertical(getResources().getDrawable(R.drawable.vip_vertical_diver8));
                mainLayout.addView(flexboxLayout);
                flexboxLayout.setBackgroundColor(Color.WHITE);
                for (int j = 0; j < itemSize; j++) {
                    VipTabItem8View vipTabItem8View = new VipTabItem8View(getContext());
                    VIPTabBean.MenuListBean.ListBean item = tabBean.getMenu_list().get(i).getList().get(j);
                    vipTabItem8View.setData(item.getContent(), item.getTitle(), item.getExplain(), item.getLink());
                    flexboxLayout.addView(vipTabItem8View, new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                /*加分割线*/
                View view = new View(getContext());
                // A full-width line, line_1px tall, is added under every type-8 row.
                view.setBackground(getResources().getDrawable(R.drawable.personal_center_hori_diver));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.line_1px));
                mainLayout.addView(view, lineParams);
            } else if (tabBean.getMenu_list().get(i).getType() == 9) {
                // Each type-9 entry replaces item9View, so the guide gets the last one. Only the
                // first list entry of the section is shown.
                item9View = new VipTabItem9View(getContext());
                VIPTabBean.MenuListBean.ListBean listBean = tabBean.getMenu_list().get(i).getList().get(0);
                item9View.setData(listBean);
                mainLayout.addView(item9View);
            }
        }

        // The popup needs super_popup of 1 and a stored show time that is zero or not today;
        // showAgreementDialog then overwrites that time.
        if (tabBean.getUser_info().getSuper_popup() == 1
                && shouldShowAgreement(Prefs.getLong("showAgreementDialogTime", 0L))) {
            showAgreementDialog(tabBean.getUser_info().getId_identified() == 1);
        }

        /*展示引导*/
        new VipTabGuideHelper().showGuide(getActivity(), item9View);
    }

    /**
     * Returns true when no time was ever stored (0) or when the stored time is not today. A
     * ParseException while formatting the time yields false, so no popup is shown.
     */
    private boolean shouldShowAgreement(long showAgreementDialogTime) {
        if (showAgreementDialogTime == 0) {
            return true;
        } else {
            try {
                return !DateUtils.isToday(DateUtils.formatDateTime(showAgreementDialogTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void showAgreementDialog(final boolean hasSigned) {
        // The time is stored before the dialog is built, so opening it from the notice tap also
        // resets the today check in shouldShowAgreement.
        Prefs.putLong("showAgreementDialogTime", DateUtils.getServerTime());

        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());

        TextView view = new TextView(getContext());
        view.setBackground(getResources().getDrawable(R.mipmap.vip_agreement_tips_bg));
        view.setText("根据乐享官方规定，超级VIP需要和乐享签订劳务兼职合同。请您尽快完成合同签订流程，如有疑问可联系专属客户经理。");
        view.setTextColor(getResources().getColor(R.color.black_des));
        view.setTextSize(14.0F);
        view.setLineSpacing(AppUtils.dipToPx(5), 1.2f);
        view.setPadding(AppUtils.dipToPx(18), AppUtils.dipToPx(36), AppUtils.dipToPx(18), AppUtils.dipToPx(19));

        builder.setTitleVisible(false)
                .setContentView(view)
                .setPositiveButton("去签合同", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Signed users go to the agreement screen; the rest go to the identity
                        // form first.
                        if (hasSigned) {
                            DravozaController.startActivity(VipAuthAgreementActivity.class.getName());
                        } else {
                            DravozaController.startActivity(VipIdentityAuthActivity.class.getName());
                        }
                    }
                });

        CustomDialog dialog = builder.create();
        // Outside taps and the back key both close the dialog with no action, since it has only a
        // positive button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onReload() {
        // Content-layout reload asks the presenter with true, unlike pull-to-refresh below, which
        // passes false.
        presenter.loadVipTab(true);
    }

    @Override
    public void onRefresh() {
        presenter.loadVipTab(false);
    }
}
