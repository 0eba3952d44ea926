/*
 * An employee list screen with a search toggle that swaps a search button for a text input and a
 * cancel control. showSearchMode slides the button left while fading it out, then reveals the
 * input and cancel, focuses the input and opens the keyboard. hideSearchMode clears and unfocuses
 * the input and runs the reverse. The list is a LoadMoreRecyclerView whose adapter is built by
 * setEmployees, so filterEmployees only works after that call. Both search-mode methods use
 * animations built in initData, so initData must have run first.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.adapter.EmployeeAdapter;
import com.client.xrxs.com.xrxsapp.bean.EmployeeModel;
import com.client.xrxs.com.xrxsapp.util.DisplayUtil;
import com.client.xrxs.com.xrxsapp.widget.LoadMoreRecyclerView;

import java.util.List;

public class TeamEmployeePage extends BasePage {
    /**
     * Built in initData and reused on every search-mode switch; both fades keep their end alpha
     * after they finish.
     */
    AlphaAnimation fadeOut;
    AlphaAnimation fadeIn;
    private LoadMoreRecyclerView listView;
    private EditText searchInput;
    private TextView cancelView;
    private TranslateAnimation slideIn, slideOut;
    private InputMethodManager inputManager;
    private TextView searchButton;
    private EmployeeAdapter adapter;

    public TeamEmployeePage(Activity activity) {
        super(activity, true);
    }

    private void showKeyboard() {
        // requestFocus returns false when the input cannot take focus, for example while it is
        // GONE, and then no keyboard is requested.
        if (searchInput.requestFocus()) {
            InputMethodManager inputManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the input's window token, so this has an effect only while the input is attached to
        // a window.
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_team_employee;
    }

    @Override
    public void initViews() {
        listView = rootView.findViewById(R.id.rv_search);
        searchInput = rootView.findViewById(R.id.et_search);
        searchButton = rootView.findViewById(R.id.tv_search);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setHasFixedSize(true);
        listView.setFooterResource(R.layout.item_footer);
    }

    @Override
    public void bindListeners() {
        cancelView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus, which hideSearchMode's clearFocus causes, closes the keyboard at
                // once rather than waiting for the slide to end.
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    public void initData() {
        inputManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Slides from its own place to the left by DisplayUtil.dp2px(activity, 110) pixels.
        // slideOut runs the same path back to the start.
        slideIn = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.ABSOLUTE, -DisplayUtil.dp2px(activity, 110),
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        slideIn.setDuration(300);
        // With FillAfter false, the button does not hold the slid position; the end step in
        // showSearchMode sets it GONE.
        slideIn.setFillAfter(false);
        // 渐变动画
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setFillAfter(true);
        fadeOut.setDuration(300);

        slideOut = new TranslateAnimation(Animation.ABSOLUTE, -DisplayUtil.dp2px(activity, 110),
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        slideOut.setDuration(300);
        // The slide runs from -dp2px(110) px on X back to 0 with Y fixed at 0, and FillAfter true
        // holds that end state, the button's own place.
        slideOut.setFillAfter(true);
        // 渐变动画
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(300);
    }

    public void setSearchWatcher(TextWatcher watcher) {
        searchInput.addTextChangedListener(watcher);
    }

    /**
     * Each call builds a new EmployeeAdapter from the list, click listener and keyword, replaces
     * the previous adapter, and sets the listener the list calls to load more.
     */
    public void setEmployees(List<EmployeeModel> list,
                             EmployeeAdapter.EmployeeClickListener listener,
                             LoadMoreRecyclerView.LoadMoreListener loadMoreListener,
                             String keyword) {
        listView.setOnLoadMoreListener(loadMoreListener);
        adapter = new EmployeeAdapter(list, listener, keyword);
        listView.setAdapter(adapter);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        listView.setLoadMoreEnable(enabled);
    }

    /**
     * Requires setEmployees first, since adapter is null until then and this would throw
     * NullPointerException. The new keyword goes to the adapter, and the list is refreshed so it
     * redraws with it.
     */
    public void filterEmployees(String keyword) {
        adapter.setKeyword(keyword);
        listView.refresh();
    }

    public String getSearchText() {
        return searchInput.getText().toString();
    }

    public void showSearchMode() {
        // The true argument makes slide and fade share one interpolator; both last 300 ms, so the
        // button moves 110 dp left while fading to 0.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideIn);
        animationSet.addAnimation(fadeOut);
        searchButton.startAnimation(animationSet);
        // setAnimationListener keeps a single listener, so each call replaces the previous end
        // step rather than adding another.
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cancelView.setVisibility(View.VISIBLE);
                searchInput.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
                searchInput.requestFocus();
                showKeyboard();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void hideSearchMode() {
        // Clearing the text first fires every watcher from setSearchWatcher with an empty string,
        // and clearFocus triggers the focus listener that hides the keyboard.
        searchInput.setText("");
        searchInput.clearFocus();
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(slideOut);
        animationSet.addAnimation(fadeIn);
        searchButton.startAnimation(animationSet);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cancelView.setVisibility(View.GONE);
                searchInput.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                // The keyboard is hidden again at the end of the slide, after the input is GONE.
                hideKeyboard();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
