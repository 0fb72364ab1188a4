/*
 * Turns each goods item's flag, flag_extend and flag_action entries into styled text and stores
 * four combined results on the item. It then marks each level type 5 item as left or right. The
 * bean passed in is changed in place and returned, so callers can reassign it in one line. Colors
 * are parsed with Color.parseColor; only the flag_action colors are checked for emptiness first.
 */
package net.dravoza.app.goodlist.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.base.app.utils.AppUtils;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.goodlist.view.RoundedTagSpan;

public class GoodsFlagDecorator {

    /**
     * Being generic lets callers get back their own subclass, such as GoodsChannelBean or
     * GoodsSubjectBean, without a cast.
     */
    public static <E extends BaseGoodsListBean> E decorateFlags(E goodsListBean, int position) {
        for (int index = 0; index < goodsListBean.getGoods().size(); index++) {
            // allFlagInfo collects flag and flag_extend text, flagInfo only flag text with its
            // size span, and flagExtend and flagAction only their own lists.
            SpannableStringBuilder allFlagInfo = new SpannableStringBuilder();
            SpannableStringBuilder flagInfo = new SpannableStringBuilder();
            SpannableStringBuilder flagExtend = new SpannableStringBuilder();
            SpannableStringBuilder flagAction = new SpannableStringBuilder();
            for (int num = 0; num < goodsListBean.getGoods().get(index).getFlag().size(); num++) {
                // The text is padded with a space on each side so the background color extends
                // past the letters; for example "new" becomes " new ".
                SpannableString spanSring = new SpannableString(" " + goodsListBean.getGoods().get(index).getFlag().get(num).getText() + " ");
                spanSring.setSpan(new BackgroundColorSpan(Color.parseColor(goodsListBean.getGoods().get(index).getFlag().get(num).getBg_color())), 0, spanSring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanSring.setSpan(new ForegroundColorSpan(Color.parseColor(goodsListBean.getGoods().get(index).getFlag().get(num).getText_color())), 0, spanSring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                // The text is appended here before the size span is added below, so allFlagInfo
                // keeps the default text size while flagInfo gets the flag's size in dip.
                allFlagInfo.append(spanSring);
                // Two spaces follow each flag in both builders.
                allFlagInfo.append("  ");

                spanSring.setSpan(new AbsoluteSizeSpan(goodsListBean.getGoods().get(index).getFlag().get(num).getSize(), true), 0, spanSring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                flagInfo.append(spanSring);
                flagInfo.append("  ");
            }

            for (int num = 0; num < goodsListBean.getGoods().get(index).getFlag_extend().size(); num++) {
                // Extend text gets no padding, no separator and no background, only a text color.
                SpannableString spanSring = new SpannableString(goodsListBean.getGoods().get(index).getFlag_extend().get(num).getText());
                spanSring.setSpan(new ForegroundColorSpan(Color.parseColor(goodsListBean.getGoods().get(index).getFlag_extend().get(num).getText_color())), 0, spanSring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                allFlagInfo.append(spanSring);
                flagExtend.append(spanSring);
            }

            for (int num = 0; num < goodsListBean.getGoods().get(index).getFlag_action().size(); num++) {
                SpannableString spanSring = new SpannableString(" " + goodsListBean.getGoods().get(index).getFlag_action().get(num).getText() + " ");
                // Each flag_action style is applied only when its color string is non-empty, so an
                // action with no colors stays plain padded text.
                if (!TextUtils.isEmpty(goodsListBean.getGoods().get(index).getFlag_action().get(num).getText_color())) {
                    spanSring.setSpan(new ForegroundColorSpan(Color.parseColor(goodsListBean.getGoods().get(index).getFlag_action().get(num).getText_color())), 0, spanSring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(goodsListBean.getGoods().get(index).getFlag_action().get(num).getBg_color())) {
                    spanSring.setSpan(new BackgroundColorSpan(Color.parseColor(goodsListBean.getGoods().get(index).getFlag_action().get(num).getBg_color())), 0, spanSring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(goodsListBean.getGoods().get(index).getFlag_action().get(num).getBorder_color())) {
                    // The rounded border's text color falls back to the border color when
                    // text_color is empty.
                    spanSring.setSpan(new RoundedTagSpan(
                            Color.parseColor(goodsListBean.getGoods().get(index).getFlag_action().get(num).getBorder_color()),
                            Color.parseColor(TextUtils.isEmpty(goodsListBean.getGoods().get(index).getFlag_action().get(num).getText_color())
                                    ? goodsListBean.getGoods().get(index).getFlag_action().get(num).getBorder_color()
                                    : goodsListBean.getGoods().get(index).getFlag_action().get(num).getText_color()),
                            AppUtils.dipToPx(10), 0, AppUtils.dipToPx(5)
                    ), 0, spanSring.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                flagAction.append(spanSring);
            }
            // All four fields are set for every item, as empty builders when its lists are empty.
            goodsListBean.getGoods().get(index).setFlagAllInfo(allFlagInfo);
            goodsListBean.getGoods().get(index).setFlagInfo(flagInfo);
            goodsListBean.getGoods().get(index).setFlagExtendInfo(flagExtend);
            goodsListBean.getGoods().get(index).setFlagActionInfo(flagAction);

        }

        // Consecutive level type 5 items alternate left/right, starting from the parity of position
        position = position % 2;
        // Example with a start parity of 0 and level types [5, 5, 1, 5]: the first item is left,
        // the second right, the 1 resets the parity, and the last is left again.
        for (int index = 0; index < goodsListBean.getGoods().size(); index++) {
            if (goodsListBean.getGoods().get(index).getLevel_type() == 5) {
                goodsListBean.getGoods().get(index).setType5IsLeft(position % 2 == 0);
                if (position == 0) {
                    position = 1;
                } else {
                    position = 0;
                }
            } else {
                // Any other level type resets the parity, so the next run of type 5 items starts
                // on the left whatever the starting position was.
                position = 0;
            }

        }
        return goodsListBean;

    }
}
