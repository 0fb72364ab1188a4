/*
 * Html tag handler that, when called for an img tag, attaches a clickable span to the last
 * character of the converted text, carrying the source of the image span found there. A click acts
 * only on URLs that begin with http.
 */
package net.dravoza.app.im.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.XMLReader;

/**
 * 图文混排点击处理
 */
public class ImgTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        //img标签解析处理
        if (tag.toLowerCase().equals("img")) {
            int len = output.length();
            // Requires an ImageSpan covering the final character, since images[0] is read without
            // a length check. The opening flag is not checked, so the start call and the end call
            // each attach a span.
            ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
            String imgUrl = images[0].getSource();
           output.setSpan(new LinkSpan(imgUrl), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The http prefix test also matches https URLs; the URL is decoded as UTF-8 and split
            // at question marks.
            if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))) {
                try {
                    String temp[] = URLDecoder.decode(url, "UTF-8").split("\\?");
                    if (!TextUtils.isEmpty(temp[0])) {
                        String action = temp[0];
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
