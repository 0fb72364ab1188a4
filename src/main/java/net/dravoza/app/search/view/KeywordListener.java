/*
 * Callback carrying a search keyword chosen or submitted by the user.
 */
package net.dravoza.app.search.view;

public interface KeywordListener {
    void onKeywordSelected(String keyword);
}
