/*
 * Shows the search entry page: an input box with back, clear and search buttons, and a wrapping
 * row of history tags. onCreate loads the history list from CacheStore under "searchHistory", and
 * each change writes the whole list back, so the views rely on onCreate having run first.
 * Submitting through the search button or the Enter key trims the input and rejects blank text
 * with a toast. Otherwise it records the keyword in history, notifies the keyword listener and
 * empties the box. Tapping a history tag notifies the listener with the tag's text and leaves the
 * history untouched. refreshHistory rebuilds every tag from the list after each change.
 */
package net.dravoza.app.search.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.app.AppEngine;
import com.base.app.CacheStore;
import com.base.app.utils.AppUtils;
import com.base.app.utils.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.search.view.KeywordListener;

/**
 * 搜索前的主页面
 */

public class SearchMainPageFragment extends Fragment implements View.OnClickListener {
    private KeywordListener keywordListener;
    /**
     * Kept in insertion order without duplicates, because addHistory skips keywords it already
     * holds; the same list object is what gets stored in the cache.
     */
    private List<String> searchHistory;//搜索历史
    private FlexboxLayout historyFlexbox;
    private LinearLayout historyLayout;
    private ImageView trashButton,clearButton,backButton;
    private EditText searchEditText;
    private TextView searchButton;


    private final String historyKey = "searchHistory";

    public void setKeywordListener(KeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //读取历史记录
        searchHistory = (List<String>) CacheStore.get(historyKey);
        if (searchHistory == null) searchHistory = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.search_main_page_fragment,null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        historyLayout = (LinearLayout) view.findViewById(R.id.historyLayout);
        historyFlexbox = (FlexboxLayout) view.findViewById(R.id.mHistoryFlexBoxLayout);
        searchButton = (TextView) view.findViewById(R.id.startSearch);
        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null once the fragment is detached, so the finish call is
                // guarded.
                if (getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        clearButton = (ImageView) view.findViewById(R.id.deleteButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        trashButton = (ImageView) view.findViewById(R.id.trashCan);
        trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list in place and stores the empty list, so the cleared history also
                // survives a restart.
                searchHistory.clear();
                CacheStore.put(historyKey,searchHistory);
                refreshHistory();
            }
        });
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on ACTION_UP, because one Enter press delivers both a down and an up
                // event and would otherwise submit twice. Returning false leaves the key to the
                // EditText's normal handling as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    AppUtils.hideKeyboard(searchEditText);
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        ToastUtils.showToast("搜索内容不能为空");
                    } else {
                        submitKeyword(searchEditText.getText().toString().trim());
                        // Emptying the box also hides the clear button through the text watcher
                        // below.
                        searchEditText.setText("");
                    }
                }
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box holds at least one character.
                if (s.length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                }else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Focuses the box and opens the keyboard as soon as the page is built.
        searchEditText.requestFocus();
        AppUtils.showKeyboard(searchEditText);
        refreshHistory();
    }

    /**
     * Same submit path as the Enter key handler above, triggered by the search button.
     */
    private void search() {
        AppUtils.hideKeyboard(searchEditText);
        //1.检查输入框
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            ToastUtils.showToast("搜索内容不能为空");
        } else {
            //2.数据
            submitKeyword(searchEditText.getText().toString().trim());
            //3.清输入框
            searchEditText.setText("");
        }
    }

    /**
     * 添加历史记录
     * @param keyword 关键字
     */
    public void addHistory(String keyword){
        // A repeated keyword keeps its first position. For example, searching "a", "b", then "a"
        // again leaves the list as [a, b]. New keywords are appended at the end, and nothing here
        // limits the list's length.
        if (!searchHistory.contains(keyword)){
            searchHistory.add(keyword);
            CacheStore.put(historyKey,searchHistory);
            refreshHistory();
        }
    }

    private void submitKeyword(String keyword) {
        // History is updated before the listener runs, so the tag already exists when the activity
        // switches to the results page.
        addHistory(keyword);
        if (keywordListener != null){
            keywordListener.onKeywordSelected(keyword);
        }
    }

    /** 刷新历史记录*/
    private void refreshHistory() {
        // With no history the whole section, title and tags, is hidden rather than left empty.
        if (searchHistory.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            // 先移除所有view
            historyFlexbox.removeAllViews();
            // dp转px
            int paddingH = AppUtils.dipToPx(10);
            // Each tag gets 10dp horizontal and 5dp vertical padding, converted to pixels once
            // outside the loop.
            int paddingV = AppUtils.dipToPx(5);
            for (int i = 0; i < searchHistory.size(); i++) {
                // 创建每个历史标签
                TextView textView = new TextView(getContext());
                // 设置显示标签内容
                textView.setText(searchHistory.get(i));
                textView.setTextSize(12);
                textView.setPadding(paddingH, paddingV, paddingH, paddingV);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setBackground(ContextCompat.getDrawable(AppEngine.getApplication(), R.drawable.search_history_item_normal));
                // 添加进去
                historyFlexbox.addView(textView);
                // 设置每个历史记录的点击事件，进行搜索
                textView.setOnClickListener(this);
            }
        }
    }

    /** 历史标签的点击事件*/
    @Override
    public void onClick(View v) {
        // Only the history tags are given this listener, so the view is always one of those
        // TextViews; its trimmed text is sent as the keyword.
        TextView textView = (TextView) v;
        AppUtils.hideKeyboard(searchEditText);
        if (keywordListener != null){
            keywordListener.onKeywordSelected(textView.getText().toString().trim());
        }
    }

}
