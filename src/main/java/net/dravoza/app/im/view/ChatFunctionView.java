/*
 * Shows a grid of four chat extras built by buildFunctionItems, acts on each tap by grid position,
 * then hides itself. Positions 0 and 1 open the photo picker activity with different extras.
 * Position 2 opens an EvaluateWindow anchored on the view passed to setViewContainer, and position
 * 3 sends a requestCSA command through ImManager.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.im.emotion.ImManager;
import net.dravoza.app.im.emotion.MessageHandlerRegistry;
import net.dravoza.app.im.gui.adapter.AddMoreAdapter;
import net.dravoza.app.im.model.bean.AddMoreBean;

/**
 * 聊天功能View
 */

public class ChatFunctionView extends RelativeLayout {

    private AddMoreAdapter functionAdapter;
    /**
     * Anchor for the evaluation popup; it must be set through setViewContainer before position 2
     * is tapped.
     */
    private View viewContainer;

    public ChatFunctionView(Context context) {
        super(context);
        init();
    }

    public ChatFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors, so the grid is filled and clickable as soon as the view exists.
     */
    public void init() {
        addView(View.inflate(getContext(), R.layout.chat_function_view, null));
        GridView mGridView = (GridView) findViewById(R.id.add_more_container);
        functionAdapter = new AddMoreAdapter(buildFunctionItems(), getContext());
        mGridView.setAdapter(functionAdapter);
        mGridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Order matters: itemClickListener acts on list position, so reordering these entries changes
     * what each icon does.
     */
    private List<AddMoreBean> buildFunctionItems() {
        List<AddMoreBean> datas = new ArrayList<>();
        datas.add(new AddMoreBean(R.mipmap.icon_im_gallery, "相册"));
        datas.add(new AddMoreBean(R.mipmap.icon_im_photo, "拍照"));
        datas.add(new AddMoreBean(R.mipmap.icon_im_degree, "满意度"));
        datas.add(new AddMoreBean(R.mipmap.icon_im_service, "人工客服"));
        return datas;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 asks the picker for up to 3 images and position 1 sends no selectCount;
            // both pass img_select_type as a string built by concatenation, 2 or 1.
            switch (position) {
                case 0:
                    if (isItemEnabled(position))
                        DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity", "img_upload_url", "https://api.shop.example/goodscomment/upload_img"
                                , "selectCount", "3", "img_select_type", 2 + "");
                    break;
                case 1:
                    if (isItemEnabled(position))
                        DravozaController.startActivity("com.base.ib.imagepicker.gui.PhotoSelectDialogActivity"
                                , "img_upload_url", "https://api.shop.example/goodscomment/upload_img", "img_select_type", 1 + "");
                    break;
                case 2:
                    if (isItemEnabled(position)) {
                        EvaluateWindow window = new EvaluateWindow(getContext());
                        window.createPopup();
                        window.show(viewContainer);
                    }
                    break;
                case 3:
                    // 转人工
                    ImManager.getInstance().sendMessage(MessageHandlerRegistry.getInstance().getCommandHandler("requestCSA").buildMessage(""));
                    break;
                default:
                    break;
            }
            // Runs after every branch, including unknown positions, so any tap closes the panel.
            ChatFunctionView.this.setVisibility(GONE);
        }
    };

    private boolean isItemEnabled(int position) {
        return true;
    }

    public void setViewContainer(View viewContainer){
        this.viewContainer = viewContainer;
    }
}
