/*
 * Hosts the search flow as two fragments sharing one container: a keyword entry page and a results
 * page, with one shown and the other hidden. onCreate reads "keyword" and "cate_level" from the
 * launching intent and opens the entry page when the keyword is empty, otherwise the results page.
 * showPage creates each fragment the first time it is needed and adds it; after that it only
 * switches visibility. The entry page's keyword listener stores the chosen keyword and switches to
 * results. Keywords searched on the results page are sent back to the entry page's history, and
 * its back callback returns to the entry page.
 */
package net.dravoza.app.search.gui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.base.ib.rxHelper.RxActivity;

import net.dravoza.app.R;
import net.dravoza.app.search.view.KeywordListener;

/**
 * 搜索Activity
 */

public class SearchActivity extends RxActivity implements SearchResultFragment.BackListener {
    private SearchMainPageFragment mainPageFragment;
    private SearchResultFragment resultFragment;
    private String keyword = "";
    private String cateLevel = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        keyword = getIntent().getStringExtra("keyword");
        cateLevel = getIntent().getStringExtra("cate_level");
        // Normalised to an empty string so that newInstance never receives null for the category
        // level.
        if (TextUtils.isEmpty(cateLevel)) cateLevel = "";
        if (TextUtils.isEmpty(keyword)){
            showPage(0);
        }else {
            showPage(1);
        }
    }

    @Override
    public void onBackToMain() {
        showPage(0);
    }

    /**
     * Index 0 shows the entry page and 1 shows the results page; any other value does nothing.
     */
    private void showPage(int index){
        if (index == 0){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (mainPageFragment == null){
                mainPageFragment = new SearchMainPageFragment();
                mainPageFragment.setKeywordListener(new KeywordListener() {
                    @Override
                    public void onKeywordSelected(String keyword) {
                        SearchActivity.this.keyword = keyword;
                        showPage(1);
                    }
                });
                // The new fragment is added to the container with the results page hidden if it
                // exists, so the two pages never show at once.
                if (!mainPageFragment.isAdded()){
                    if (resultFragment != null){
                        transaction.hide(resultFragment);
                    }
                    transaction.add(R.id.main_fragment_container,mainPageFragment,
                            "SearchMainPageFragment");
                    // Lets the switch run even after the activity has saved its state, at the cost
                    // that the transaction may be lost if the state is restored.
                    transaction.commitAllowingStateLoss();
                }
            }else {
                if (resultFragment != null){
                    transaction.hide(resultFragment);
                }
                transaction.show(mainPageFragment).commitAllowingStateLoss();
            }
        }else if (index == 1){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (resultFragment == null){
                // Built with the keyword current at first use; later keywords reach it through
                // setKeywordAndSearch in the branch below.
                resultFragment = SearchResultFragment.newInstance(keyword,cateLevel);
                resultFragment.setBackListener(this);
                resultFragment.setKeywordListener(new KeywordListener() {
                    @Override
                    public void onKeywordSelected(String keyword) {
                        // Records searches made from the results page's own box in the entry page
                        // history, but only if the entry page has already been created. That is
                        // not the case when the activity opened straight to results.
                        if (mainPageFragment != null){
                            mainPageFragment.addHistory(keyword);
                        }
                    }
                });
                if (!resultFragment.isAdded()){
                    if (mainPageFragment != null){
                        transaction.hide(mainPageFragment);
                    }
                    transaction.add(R.id.main_fragment_container,resultFragment,
                            "searchResultFragment");
                    transaction.commitAllowingStateLoss();
                }
            }else {
                if (mainPageFragment != null){
                    transaction.hide(mainPageFragment);
                }
                // Reruns the search with the keyword just chosen on the entry page before the
                // results page is shown again.
                resultFragment.setKeywordAndSearch(keyword);
                transaction.show(resultFragment).commitAllowingStateLoss();
            }
        }
    }
}
