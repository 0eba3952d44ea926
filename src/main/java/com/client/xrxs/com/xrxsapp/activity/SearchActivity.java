/*
 * Employee search screen: a gray title bar above the presenter's SearchPage, with this activity as
 * the page's click listener. Clicks clear the typed text, close the screen, or clear stored
 * history through the presenter. History is reloaded each time the screen resumes.
 */
package com.client.xrxs.com.xrxsapp.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.callback.ItemSelectListener;
import com.client.xrxs.com.xrxsapp.presenter.EmployeeSearchPresenter;
import com.client.xrxs.com.xrxsapp.view.SearchPage;
import com.client.xrxs.com.xrxsapp.view.TitleBarController;
import com.umeng.analytics.MobclickAgent;

public class SearchActivity extends BaseActivity implements ItemSelectListener {

    private SearchPage searchView;
    private EmployeeSearchPresenter searchPresenter;

    @Override
    public void onItemSelected(int viewId) {
        switch (viewId) {
            case R.id.iv_search_delete:
                searchView.clearSearchText();
                break;
            case R.id.tv_cancel:
                // Closes with the base class's transition rather than a plain finish.
                finishWithTransition();
                break;
            // Both the clear row and its label clear the history, so either tap target works.
            case R.id.ll_clear:
            case R.id.tv_clear:
                searchPresenter.clearSearchHistory();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        LinearLayout container = findViewById(R.id.ll_main);
        // Passes false rather than statusBarImmersive, so this title bar gets no immersive setting.
        TitleBarController headerView = new TitleBarController(this,false);

        searchPresenter = new EmployeeSearchPresenter(this);

        headerView.applyGrayStyle();
        searchView = searchPresenter.getView();
        searchView.setClickListener(this);

        container.addView(headerView.getView());
        container.addView(searchView.getRootView());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("Search");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the history shown reflects changes made
        // while the screen was in the background.
        searchPresenter.loadSearchHistory();
        MobclickAgent.onPageStart("Search");
    }
}
