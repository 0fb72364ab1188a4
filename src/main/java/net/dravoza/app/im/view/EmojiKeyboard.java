/*
 * Builds a paged emoji picker: init inflates the layout, loads emoji names and pages through
 * FaceConversion, then creates one grid page and one indicator dot per page. A tap on a grid cell
 * becomes an image span passed to EmojiListener.insertText, or a delete call for the delete icon,
 * and page changes move the selected dot. The constructors do nothing, so init must be called
 * after construction and the listener set before the user taps.
 */
package net.dravoza.app.im.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.ib.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.im.emotion.FaceConversion;
import net.dravoza.app.im.gui.adapter.EmotionAdapter;
import net.dravoza.app.im.gui.adapter.FaceVPAdapter;
import net.dravoza.app.im.model.bean.EmotionBean;

public class EmojiKeyboard extends RelativeLayout {

    private HackyViewPager facePager;
    private LinearLayout dotsContainer;
    /**
     * Grid views in page order, handed to FaceVPAdapter; index i matches dot i in dotsContainer.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Seven columns by three rows give 21 cells per grid, and getPagerCount counts 20 names per
     * page.
     */
    private int columnCount = 7;
    private int rowCount = 3;

    private List<List<EmotionBean>> emotionPages;
    private List<String> faceNames;
    private EmojiListener emojiListener;

    public EmojiKeyboard(Context context) {
        super(context);
    }

    public EmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandleEmojiListener(EmojiListener listener) {
        this.emojiListener = listener;
    }

    public void init() {
        View root = View.inflate(getContext(), R.layout.chat_face_container, null);
        addView(root);
        facePager = (HackyViewPager) findViewById(R.id.face_viewpager);
        dotsContainer = (LinearLayout) findViewById(R.id.face_dots_container);
        loadEmojiData();
        facePager.setOnPageChangeListener(new PageChangeListener());
        initViewPager();
    }

    /**
     * Any exception is only logged, which leaves faceNames and emotionPages unset for the steps
     * that follow in init.
     */
    private void loadEmojiData(){
        try {
            faceNames = FaceConversion.getInstance().readEmojiFile(getContext());
            FaceConversion.getInstance().loadEmotions(faceNames, getContext());
            emotionPages = FaceConversion.getInstance().pages;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewPager(){
        // Page i and dot i are added in the same pass, so dot indices match the page indices used
        // by onPageSelected; a counted page missing from emotionPages gets neither.
        for(int i = 0; i < getPagerCount(); i++){
            if(i < emotionPages.size()){
                pageViews.add(createFacePage(i));
                //************ 添加点 **********
                LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(8, 8);
                margins.setMargins(7, 0, 0, 0);
                dotsContainer.addView(createDot(i), margins);
            }
        }
        FaceVPAdapter adapter = new FaceVPAdapter(pageViews);
        facePager.setAdapter(adapter);
        // Selecting the first dot expects at least one page to have been added.
        dotsContainer.getChildAt(0).setSelected(true);
    }

    private View createDot(int id){
        View root = View.inflate(getContext(), R.layout.dot_image, null);
        View dot = root.findViewById(R.id.face_dot);
        dot.setId(id);
        return dot;
    }

    /**
     * Ceiling division by 20 names per page: 45 names give 45/20 = 2 plus 1 for the remainder of
     * 5, so 3 pages, while 40 names give exactly 2.
     */
    private int getPagerCount(){
        int count;
        int remain;
        int emoji_page_size = columnCount * rowCount - 1;
        remain = faceNames.size() % emoji_page_size == 0 ? 0 : 1;
        count = faceNames.size() / emoji_page_size + remain;
        return count;
    }

    /**
     * Returns the grid rather than the inflated root; each click looks up the bean by pageIndex
     * and grid position.
     */
    private View createFacePage(final int pageIndex){
        View root = View.inflate(getContext(), R.layout.face_gridview, null);
        GridView gv = (GridView) root.findViewById(R.id.chart_face_gv);
        gv.setAdapter(new EmotionAdapter(getContext(), emotionPages.get(pageIndex)));
        gv.setNumColumns(columnCount);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    List<EmotionBean> emotions = emotionPages.get(pageIndex);
                    EmotionBean emotionBean = emotions.get(position);
                    // The delete cell is recognised by its drawable id and calls delete instead of
                    // inserting text.
                    if (emotionBean.getId() == R.mipmap.emotion_del_normal) {
                        emojiListener.delete();
                        return;
                    }
                    // Errors here, including a listener that was never set, are caught and only
                    // logged.
                    emojiListener.insertText(toSpannable(emotionBean));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return gv;
    }

    /**
     * Returns null if FaceConversion throws while building the span, and that null reaches
     * insertText.
     */
    private SpannableString toSpannable(EmotionBean emotion) {
        SpannableString ss = null;
        try {
            ss = FaceConversion.getInstance().buildImageSpan(getContext().getApplicationContext(), emotion.getId(), emotion.getCharacter());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ss;
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            // All dots are cleared first so exactly one stays selected.
            for(int index = 0; index < dotsContainer.getChildCount(); index++){
                dotsContainer.getChildAt(index).setSelected(false);
            }
            dotsContainer.getChildAt(i).setSelected(true);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * insertText receives the span for a tapped emoji, and delete is called for the delete cell.
     */
    interface EmojiListener{
        void insertText(CharSequence text);
        void delete();
    }
}
