/*
 * Renders one after-sales conversation entry from AftersalesLotterInfo, using one of three layouts
 * chosen by poster_site. Left and right entries show name, time, title, description and up to five
 * thumbnails. Center entries show only title and time. Thumbnails load asynchronously through
 * ImageLoader. Tapping one starts a gallery activity with a JSON list of full-size URLs and an
 * index remapped into that list. bindItem adds a child on each call and never removes earlier
 * ones.
 */
package net.dravoza.app.aftersales.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.app.utils.AppUtils;
import com.base.ib.utils.throttle.DebouncedClickListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.aftersales.bean.AftersalesLotterInfo;
import net.dravoza.app.aftersales.bean.AftersalesLotterPic;
import net.dravoza.app.common.controller.DravozaController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AftersalesLotterItemInfoView extends LinearLayout {

    public AftersalesLotterItemInfoView(Context context) {
        super(context);
    }

    public AftersalesLotterItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AftersalesLotterItemInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null info or a poster_site other than "0", "1" or "2" hides this whole view. Otherwise "0"
     * builds the left layout, "1" the right and "2" the center.
     */
    public void bindItem(AftersalesLotterInfo info) {
        if (info == null) {
            setVisibility(GONE);
        } else {
            String position = info.getPoster_site();
            if ("0".equals(position)) {
                addLeftItem(info);
            } else if ("1".equals(position)) {
                addRightItem(info);
            } else if ("2".equals(position)) {
                addCenterItem(info);
            } else { // Invalid
                setVisibility(GONE);
            }
        }
    }

    public void addLeftItem(AftersalesLotterInfo info) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_item_left, null);
        TextView nameView = (TextView) view.findViewById(R.id.jp_lotterinfo_item_left_name);
        TextView timeView = (TextView) view.findViewById(R.id.jp_lotterinfo_item_time);
        TextView titleView = (TextView) view.findViewById(R.id.jp_lotterinfo_item_title);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content);
        TextView contentView = (TextView) view.findViewById(R.id.jp_lotterinfo_item_content);
        LinearLayout picLayout = (LinearLayout) view.findViewById(R.id.jp_lotterinfo_item_pic);
        View bottomLine = view.findViewById(R.id.bottom_line);
        View topLine = view.findViewById(R.id.top_line);
        // 发布者名称
        setTextOrHide(nameView, info.getPoster_name());
        // 发布时间
        setTextOrHide(timeView, info.getPost_time());
        // 问题标题
        setTextOrHide(titleView, info.getPost_title());
        // The bottom line is reset to visible first, so only the empty-entry check below can hide
        // it.
        bottomLine.setVisibility(VISIBLE);
        // An entry counts as empty only when the description is empty and the picture list is null
        // or empty. In that case the content block, both divider lines and the picture row are all
        // hidden.
        if (TextUtils.isEmpty(info.getPost_cont()) && (info.getPost_pics() == null || info.getPost_pics().isEmpty())) {
            contentLayout.setVisibility(GONE);
            bottomLine.setVisibility(GONE);
            topLine.setVisibility(GONE);
            picLayout.setVisibility(GONE);
        }
        // 问题描述
        setTextOrHide(contentView, info.getPost_cont());
        // 问题描述图片
        loadPics(info.getPost_pics(), picLayout);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void addRightItem(AftersalesLotterInfo info) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_item_right, null);
        TextView nameView = (TextView) view.findViewById(R.id.lotterinfo_item_right_name);
        TextView timeView = (TextView) view.findViewById(R.id.lotterinfo_item_time);
        TextView titleView = (TextView) view.findViewById(R.id.lotterinfo_item_title);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.content);
        TextView contentView = (TextView) view.findViewById(R.id.lotterinfo_item_content);
        LinearLayout picLayout = (LinearLayout) view.findViewById(R.id.lotterinfo_item_pic);
        View bottomLine = view.findViewById(R.id.bottom_line);
        View topLine = view.findViewById(R.id.top_line);
        // 发布者名称
        setTextOrHide(nameView, info.getPoster_name());
        // 发布时间
        setTextOrHide(timeView, info.getPost_time());
        // 问题标题
        setTextOrHide(titleView, info.getPost_title());
        bottomLine.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(info.getPost_cont()) && (info.getPost_pics() == null || info.getPost_pics().isEmpty())) {
            contentLayout.setVisibility(GONE);
            bottomLine.setVisibility(GONE);
            topLine.setVisibility(GONE);
            picLayout.setVisibility(GONE);
        }
        // 问题描述
        setTextOrHide(contentView, info.getPost_cont());
        // 问题描述图片
        loadPics(info.getPost_pics(), picLayout);
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The center layout puts the post title into its content view and shows no name, description
     * or pictures.
     */
    public void addCenterItem(AftersalesLotterInfo info) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_item_center, null);
        TextView contentView = (TextView) view.findViewById(R.id.lotterinfo_item_content);
        TextView timeView = (TextView) view.findViewById(R.id.lotterinfo_item_time);
        // 问题标题
        setTextOrHide(contentView, info.getPost_title());
        // 发布时间
        setTextOrHide(timeView, info.getPost_time());
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 加载图片
     *
     * @param pics  图片列表
     * @param layout 承载的View
     */
    private void loadPics(final List<AftersalesLotterPic> pics, LinearLayout layout) {
        // Clicks are bound to the full pics list, so the gallery can include pictures beyond the
        // five thumbnails.
        if (!AppUtils.isListEmpty(pics)) {
            layout.setVisibility(VISIBLE);
            // Caps thumbnails at five. For example, 7 pictures give 5 thumbnails.
            final int length = pics.size() > 5 ? 5 : pics.size();
            // Sizes each square for five across, even when fewer are shown. Width minus 64dp,
            // minus four 13dp gaps, divided by 5. Example: if getWidth() is 1080 and dipToPx gives
            // 192 for 64dp and 39 for 13dp, total = 1080 - 192 - 156 = 732, so each side is 146
            // after integer division.
            int total = AppUtils.getWidth() - AppUtils.dipToPx(64.0F) - AppUtils.dipToPx(13.0F) * (5 - 1);
            final int gap = total / 5;
            // Clears old thumbnails so a repeat load does not append duplicates.
            layout.removeAllViews();
            for (int i = 0; i < length; i++) {
                final ImageView imageView = new ImageView(getContext());
                LayoutParams params = new LayoutParams(gap, gap);
                // Only the first thumbnail has no left margin. The other four get the 13dp gap
                // that the width calculation reserved.
                if (i != 0) {
                    params.leftMargin = AppUtils.dipToPx(13.0F);
                }
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag stores the thumbnail position, which the click handler reads back.
                imageView.setTag(i);
                imageView.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        int index = (Integer) v.getTag();
                        // Map the thumbnail index onto the filtered gallery list.
                        int galleryIndex = 0;
                        // Counts only usable entries before the tapped one, matching what
                        // buildPicJson keeps. For example, pics [A, null, C] with C tapped (index
                        // 2): A counts, null is skipped, so galleryIndex is 1, which is C's
                        // position in the JSON array.
                        for (int j = 0; j < index; j++) {
                            if (pics.get(j) != null && !TextUtils.isEmpty(pics.get(j).getNomal())) {
                                galleryIndex++;
                            }
                        }
                        String data = buildPicJson(pics);
                        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity", "index", String.valueOf(galleryIndex), "data", data);
                    }
                });
                // Loads the small URL into a SimpleTarget. The bitmap is set only when non-null,
                // so a failed load leaves the view empty.
                ImageLoader.getInstance().loadBitmap(getContext(), pics.get(i).getSmall(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        if (resource != null) {
                            imageView.setImageBitmap(resource);
                        }
                    }
                });
                layout.addView(imageView);
            }
        } else {
            layout.setVisibility(GONE);
        }
    }

    /**
     * Non-empty text is converted with AppUtils.toHalfWidth before display. Null or empty hides
     * the view.
     */
    public void setTextOrHide(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            content = AppUtils.toHalfWidth(content);
            textView.setVisibility(VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * 建立Json串
     *
     * @param pics 图片List
     * @return 建立好的Json串
     */
    private String buildPicJson(List<AftersalesLotterPic> pics) {
        StringBuilder builder = new StringBuilder();
        JSONArray array = new JSONArray();
        for (AftersalesLotterPic pic : pics) {
            // Skips null entries and those without a normal URL, keeping the original order. Each
            // kept entry becomes one object with key pic_url. For example, [A, null, C] yields
            // [{"pic_url":A},{"pic_url":C}].
            if (pic != null && !TextUtils.isEmpty(pic.getNomal())) {
                JSONObject object = new JSONObject();
                try {
                    object.put("pic_url", pic.getNomal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
            }
        }
        String result = array.toString();
        builder.append(result);
        return builder.toString();
    }

}
