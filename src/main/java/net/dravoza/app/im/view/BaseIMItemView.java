/*
 * Shows one chat message row by placing a single message-specific content view either directly in
 * this frame or inside a wrapper layout that adds an avatar and a container 7/10 of the screen
 * wide. bindMessage sorts each message into a command, an other-side message or the user's own
 * message. The first shows the content bare, the second goes through bindOtherAvatar and
 * inflateLayout, and the third goes through inflateUserLayout and sets the send-state icons.
 * currentType records which arrangement is attached, so binding the same kind again reuses the
 * wrapper. contentView is detached before every move because a view can have only one parent, and
 * setContentView must run before bindMessage.
 */
package net.dravoza.app.im.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;

import net.dravoza.app.R;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.message.handler.ViewMessageHandler;
import net.dravoza.app.im.gui.MessageAdapter;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.login.account.UserStorage;

public class BaseIMItemView extends FrameLayout implements View.OnLongClickListener{

    /**
     * Values stored in currentType; robot and service share one layout resource but have separate
     * values, so switching between them still rebuilds the wrapper.
     */
    private final int robotType = 0;
    private final int userType = 1;
    private final int serviceType = 2;
    private final int systemType = 3;
    /**
     * -1 means nothing is attached yet, so the first user or other-side bind always builds its
     * wrapper.
     */
    private int currentType = -1;
    /**
     * The one message-specific view; binding moves it between this frame and the wrappers' inner
     * containers.
     */
    private View contentView;
    private View userLayout;
    /**
     * Inner container of the wrapper last built by inflateLayout or inflateUserLayout; it holds
     * contentView and receives the bubble padding.
     */
    private FrameLayout mainLayout;
    private View otherLayout;
    private ImageView sendingImageView;
    private ImageView sendErrorImageView;

    public BaseIMItemView(@NonNull Context context) {
        super(context);
    }

    public BaseIMItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseIMItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the content directly as a child; bindMessage later moves it and dereferences it, so
     * this must be called first.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        addView(this.contentView);
    }

    public void bindMessage(final BaseMessageBean baseMessageBean, ViewMessageHandler messageHandler){
        // The handler is kept as this view's tag so onLongClick can read it back; otherwise tag
        // and listeners are cleared so a row bound again does not keep an earlier message's
        // interceptor.
        if(messageHandler instanceof BackInterceptor){
            this.setTag(messageHandler);
            contentView.setOnLongClickListener(this);
            this.setOnLongClickListener(this);
        }else{
            this.setTag(null);
            contentView.setOnLongClickListener(null);
            this.setOnLongClickListener(null);
        }
        String uid = baseMessageBean.getPayload().getData().getString("uid");
        // Lets code that only holds contentView reach this item view through its tag.
        contentView.setTag(this);
        // Command messages show the content bare with no avatar; detaching first is needed because
        // contentView may still sit inside a wrapper's mainLayout, which removeAllViews does not
        // free, and adding a view that still has a parent fails.
        if(MessageAdapter.getCmdTypes().contains(baseMessageBean.getPayload().getCmd())){
            currentType = systemType;
            detachContentView();
            removeAllViews();
            addView(contentView);
        }else if(!TextUtils.isEmpty(uid) && (uid.startsWith("kf") || uid.startsWith("robot")) && !baseMessageBean.isUserSent()){
            bindOtherAvatar(baseMessageBean,uid);
        }else{
            // A non-user message with no uid is also shown as from the other side, and it gets the
            // service layout because its uid does not equal robot.
            if(!baseMessageBean.isUserSent() && TextUtils.isEmpty(uid)){
                bindOtherAvatar(baseMessageBean,"");
                return;
            }
            // Everything else counts as the user's own, and the bean is updated to say so; for
            // example a non-user message with uid u5 ends up here.
            baseMessageBean.setUserSent(true);
            // The user wrapper is built only when the row last held something else; the two status
            // icons are assigned there, so they are set by the time the checks below run.
            if(currentType != userType){
                removeAllViews();
                inflateUserLayout();
                addView(userLayout);
                currentType = userType;
            }
            // History messages hide both icons; otherwise state 1 hides both, state 0 shows only
            // the error icon, and any other state shows only the sending icon.
            if(baseMessageBean.isHistoryMessage()){
                sendingImageView.setVisibility(GONE);
                sendErrorImageView.setVisibility(GONE);
            }else if(baseMessageBean.getMessageSendState() == 1){
                sendingImageView.setVisibility(GONE);
                sendErrorImageView.setVisibility(GONE);
            }else if(baseMessageBean.getMessageSendState() == 0){
                sendingImageView.setVisibility(GONE);
                sendErrorImageView.setVisibility(VISIBLE);
            }else{
                sendingImageView.setVisibility(VISIBLE);
                sendErrorImageView.setVisibility(GONE);
            }
            ImageView userAvatarView = (ImageView) findViewById(R.id.image);
            // The cast needs a view created with an Activity context; the user's avatar comes from
            // local account storage, not from the message.
            ImageLoader.getInstance().loadImage((Activity)getContext(),UserStorage.getInstance(getContext()).getAvatar(),0, userAvatarView);
        }
    }

    /**
     * Marks the message as not user-sent and picks the type by exact uid: only robot gets
     * robotType, and every other uid, including kf ones, gets serviceType. History messages take
     * the avatar from the payload's avatar field, while live ones take it from the robot or
     * service info held by ImManager.
     */
    private void bindOtherAvatar(BaseMessageBean baseMessageBean, String uid) {
        baseMessageBean.setUserSent(false);
        if(uid.equals("robot")){
            inflateLayout(robotType,R.layout.im_item_base_no_user);
            ImageView robotAvatarView = (ImageView) findViewById(R.id.image);
            ImageLoader.getInstance().loadImage((Activity)getContext(), baseMessageBean.isHistoryMessage() ? baseMessageBean.getPayload().getData().getString("avatar") : ImManager.getInstance().getRobotInfo().getUserData().getAvatar(),0, robotAvatarView);
        }else{
            inflateLayout(serviceType,R.layout.im_item_base_no_user);
            ImageView robotAvatarView = (ImageView) findViewById(R.id.image);
            ImageLoader.getInstance().loadImage((Activity)getContext(),baseMessageBean.isHistoryMessage() ? baseMessageBean.getPayload().getData().getString("avatar") : ImManager.getInstance().getServiceInfo().getUserData().getAvatar(),0, robotAvatarView);
        }
    }

    /**
     * Rebuilds only when the type changes; otherwise contentView is already inside the current
     * mainLayout. Width is 7/10 of the screen with the division done first, so 1080 gives 108*7 =
     * 756 and 1085 gives the same.
     */
    private void inflateLayout(int type, int layoutResourse) {
        if(currentType != type){
            removeAllViews();
            otherLayout = View.inflate(getContext(),layoutResourse,null);
            mainLayout = (FrameLayout) otherLayout.findViewById(R.id.mainLayout);
            FrameLayout mFrameLayout = (FrameLayout) otherLayout.findViewById(R.id.mFrameLayout);
            ViewGroup.LayoutParams lp = mFrameLayout.getLayoutParams();
            lp.width = AppUtils.getWidth()/10*7;
            mFrameLayout.setLayoutParams(lp);
            // Must come before mainLayout.addView, since contentView may still be attached to this
            // frame or to an older wrapper.
            detachContentView();
            mainLayout.addView(contentView);
            addView(otherLayout);
            currentType = type;
        }
    }

    private void detachContentView() {
        // getParent returns a ViewParent; the casts hold because every parent this class gives
        // contentView is a FrameLayout.
        View parent = (View) contentView.getParent();
        if(parent != null){
            ((ViewGroup)parent).removeView(contentView);
        }
    }

    /**
     * Unlike inflateLayout this rebuilds on every call, so bindMessage guards it with the
     * currentType check; it uses the same 7/10 width rule and keeps the two status icons for
     * bindMessage to toggle.
     */
    private void inflateUserLayout() {
        userLayout = View.inflate(getContext(), R.layout.im_item_base_user,null);
        mainLayout = (FrameLayout) userLayout.findViewById(R.id.mainLayout);
        RelativeLayout mRelativeLayout = (RelativeLayout) userLayout.findViewById(R.id.mRelativeLayout);
        ViewGroup.LayoutParams lp = mRelativeLayout.getLayoutParams();
        lp.width = AppUtils.getWidth()/10*7;
        mRelativeLayout.setLayoutParams(lp);
        detachContentView();
        mainLayout.addView(contentView);
        sendingImageView = (ImageView) userLayout.findViewById(R.id.sendingImageView);
        sendErrorImageView = (ImageView) userLayout.findViewById(R.id.sendErrorImageView);
        sendErrorImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Works on the mainLayout of the last built wrapper, so a user or other-side bind must come
     * first. For cmd, every side gets 10dp except a 15dp left side when not user-sent or a 15dp
     * right side when user-sent; otherwise padding is cleared.
     */
    public void setBubblePadding(boolean cmd,boolean userSent){
        if(cmd){
            if(!userSent){
                mainLayout.setPadding(AppUtils.dipToPx(15),AppUtils.dipToPx(10),AppUtils.dipToPx(10),AppUtils.dipToPx(10));
            }else{
                mainLayout.setPadding(AppUtils.dipToPx(10),AppUtils.dipToPx(10),AppUtils.dipToPx(15),AppUtils.dipToPx(10));
            }
        }else{
            mainLayout.setPadding(0,0,0,0);
        }
    }

    /**
     * Registered only while the tag holds a BackInterceptor, so the cast holds; the interceptBack
     * result tells Android whether the long click was consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        BackInterceptor backInterceptor = (BackInterceptor) this.getTag();
        return backInterceptor.interceptBack();
    }
}
