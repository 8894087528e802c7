/*
 * Shows a bottom-sheet panel where the user picks a country or region from a list that
 * CountryViewModel loads, can filter it by name or dialing prefix, and can jump to a section from
 * a letter index bar. initView inflates a themed layout, and initViews wires up the widgets and
 * listeners. initData observes the view model and asks for the list after a 500 ms delay. Each
 * delivery of data builds an adapter, and notifyUpData shows it and keeps the first full list and
 * index map for later searches. The text watcher switches between that full adapter and the
 * filtered adapters that search builds. A tap on an item goes through callBack, which hands the
 * country to the caller once and dismisses the sheet; closing or destroying the panel finishes the
 * host activity.
 */
package com.platform.usercenter.country.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.garberex.appcompat.panel.COUIPanelFragment;
import com.garberex.appcompat.progressbar.COUILottieLoadingView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.garberex.appcompat.touchsearchview.COUITouchSearchView;
import com.oplus.anim.EffectiveAnimationView;
import com.platform.usercenter.country.adapter.PinnedRecycleViewAdapter;
import com.platform.usercenter.country.api.CallBack;
import com.platform.usercenter.country.bean.Country;
import com.platform.usercenter.country.bean.CountryHeader;
import com.platform.usercenter.country.observer.InfoObserver;
import com.platform.usercenter.country.viewmodel.CountryViewModel;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.os.UCRuntimeEnvironment;

import d7.a_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectCountryPanelFragment extends COUIPanelFragment {

    /************************************  类变量  ************************************/
    private static final String PROGRESS_JSON_LIGHT_PATH
            = "ac_no_search_result_light.json";
    /**
     * Only one of these two animation assets is loaded into mLoadingView, chosen by
     * getDarkLightStatus: the light one for day mode, and the dark one for night or undefined
     * mode.
     */
    private static final String PROGRESS_JSON_DARK_PATH
            = "ac_no_search_result_dark.json";

    /************************************  常量  ************************************/
    private final static String TAG = "Select Country:SelectCountryPanelFragment";
    /**
     * Duration in milliseconds of the 0-to-1 alpha fade on the no-result text, which runs when a
     * search matches nothing.
     */
    private static final Long ANIMATION_TIME = 250L;
    /**
     * Delay in milliseconds between initData and the request for the country list.
     */
    private static final int DELAY_TIME = 500;
    private static final int FADE_TIME = 250;

    /************************************  布尔变量  ************************************/
    //标记是否存在文本
    private boolean isHasQueryText = false;
    //标记是否正在输入搜索内容
    private boolean mHasFocus = false;
    /**
     * True while the no-result view is shown. It stops repeated non-matching keystrokes from
     * restarting the animation. notifyUpData and any search with results set it back to false.
     */
    private boolean isVisibility = false;

    /**
     * mIsExp and mIsOnlyShowAreaName together set the spell bar visibility used in several places.
     * If only-area-name is set, the bar is VISIBLE. Otherwise it is GONE when mIsExp is true and
     * VISIBLE when it is false. For example, exp=true with only-area-name=false hides the bar.
     */
    private boolean mIsExp;
    private boolean mIsOnlyShowAreaName;

    /************************************  Android 组件  ************************************/
    private LinearLayoutManager layoutManager;
    private LinearLayout mEmptyLayout;
    private LinearLayout mNoSearchProgress;
    private TextView mNoResultText;
    private COUILottieLoadingView mPageLoadingView;

    /************************************  实例变量  ************************************/
    ObjectAnimator mAnimator;
    private CountryViewModel model;
    private COUIToolbar mToolbar;
    private CountrySearchView mCountrySearchView;
    private COUIRecyclerView mRecycleView;
    private PinnedRecycleViewAdapter mAdapter;
    private ImageView mBackGround;
    private InfoObserver mObserver;
    // 所有地区的集合
    private List<CountryHeader> mCountryList;
    // 索引的集合
    private Map<CharSequence, Integer> indexMap;
    // 无搜索结果动画
    private EffectiveAnimationView mLoadingView;

    /************************************  索引控件相关  ************************************/
    private COUITouchSearchView mSpellBar;
    /**
     * onKey scrolls the list so that the row at the mapped position sits at the top, with offset
     * 0. Keys that are missing from the map, or that arrive before any data has loaded, are
     * ignored.
     */
    private final COUITouchSearchView.k_2 mTouchSearchActionListener = new COUITouchSearchView.k_2() {

        @Override
        public void onKey(CharSequence content) {
            if (indexMap == null) {
                return;
            }
            if (indexMap.containsKey(content)) {
                Integer position = indexMap.get(content);
                if (position != null) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        }

        @Override
        public void onLongKey(CharSequence content) {
        }

        @Override
        public void onNameClick(CharSequence zoneName) {
            mSpellBar.A();
        }

    };

    /************************************  触摸事件  ************************************/
    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.uc_custom_search_fl_bg) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSpellBar.setVisibility(mIsOnlyShowAreaName ? View.VISIBLE : (mIsExp ? View.GONE : View.VISIBLE));
                    mSpellBar.A();
                    // 清除 edittext 的 focus 状态
                    mCountrySearchView.clearSearchFocus(requireContext());
                    mBackGround.setVisibility(View.GONE);
                }
                return true;
            }
            return false;
        }
    };

    /************************************  监听器  ************************************/

    private final TextWatcher mWarcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 检测到输入的内容为空时
            if (s.length() == 0) {
                //仍处于搜索页
                if (mHasFocus) {
                    // The overlay comes back only if the field still has focus, for example when
                    // the user deletes all the text while still typing.
                    mBackGround.setVisibility(View.VISIBLE);
                }
                //无文本
                isHasQueryText = false;
                // mAdapter still holds the full-list adapter, because search never assigns it. So
                // clearing the text restores the unfiltered list, and notifyUpData then reads it
                // back from the RecyclerView.
                mRecycleView.setAdapter(mAdapter);
                notifyUpData();

            } else {
                // 有文本
                isHasQueryText = true;
                // 背景不弹出
                mBackGround.setVisibility(View.GONE);
                // Each non-empty edit filters again from the full list, so deleting characters
                // widens the results correctly.
                search(s.toString());
            }
        }
    };

    /**
     * Gaining focus with no query hides the index bar behind the overlay. Losing focus with no
     * query restores the index bar for the current mode and removes the overlay, but only when the
     * view reporting the change is a SearchView. While query text is present, focus changes do
     * nothing.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            mHasFocus = hasFocus;
            // 检测是否有获取 focus
            if (hasFocus && !isHasQueryText) {
                // 获得焦点 && 无搜索文本
                mBackGround.setVisibility(View.VISIBLE);
                mSpellBar.setVisibility(View.GONE);
            }
            if (!hasFocus && !isHasQueryText && view instanceof SearchView) {
                mSpellBar.setVisibility(mIsOnlyShowAreaName ? View.VISIBLE : (mIsExp ? View.GONE : View.VISIBLE));
                mBackGround.setVisibility(View.GONE);
                mSpellBar.A();
            }
        }
    };

    /************************************  回调  ************************************/
    /**
     * 接收返回值的 call back API
     */
    private CallBack<Country> activityCallBack;

    /**
     * Given to every adapter as its item-click handler. The chosen country goes to
     * activityCallBack, which is then nulled, so a second click or a later onDestroy cannot
     * deliver another result. After that, the parent sheet is dismissed if it is a
     * COUIBottomSheetDialogFragment.
     */
    private final CallBack<Country> callBack = country -> {
        UCLogUtil.e(TAG, "CallBack of item click");
        if (activityCallBack != null) {
            activityCallBack.callback(country);
            activityCallBack = null;
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof COUIBottomSheetDialogFragment) {
            ((COUIBottomSheetDialogFragment) parentFragment).dismiss();
        }
    };

    /**
     * Wraps the given panel in a non-draggable MyCOUIBottomSheetDialogFragment and shows it under
     * the tag "bottom sheet". The hide-navigation flag goes through the arguments bundle, so the
     * sheet reads it in its own onCreate. The preferred width set here is removed again by the
     * dismiss listener through delPreferWidth.
     */
    public static void showPanelFragment(Context context,
                                         COUIPanelFragment panelFragment, FragmentManager manager, boolean hideNavigationBar) {
        MyCOUIBottomSheetDialogFragment fragment = new MyCOUIBottomSheetDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(MyCOUIBottomSheetDialogFragment.EXTRA_NEED_HIDE_NAVIGATION_BAR, hideNavigationBar);
        fragment.setArguments(bundle);
        fragment.setMainPanelFragment(panelFragment);
        fragment.setDraggable(false);
        fragment.setPreferWidth(a_2.f(context, a_2.e(context)[0]));
        fragment.setOnDismissListener(() -> fragment.delPreferWidth());
        fragment.show(manager, "bottom sheet");
    }

    /**
     * With this constructor both mode flags stay false and activityCallBack stays null, so a
     * chosen country only dismisses the sheet and reaches no caller.
     */
    public SelectCountryPanelFragment() {
    }

    public SelectCountryPanelFragment(boolean isExp, boolean onlyShowAreaName, CallBack<Country> callBack) {
        mIsExp = isExp;
        mIsOnlyShowAreaName = onlyShowAreaName;
        this.activityCallBack = callBack;
    }

    /**
     * Returns true only for UI_MODE_NIGHT_NO. Night mode and an undefined mode both return false,
     * so they fall back to the dark animation.
     */
    private boolean getDarkLightStatus(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO: {
                return true;
            }
            case Configuration.UI_MODE_NIGHT_YES: {
                return false;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public void initView(View view) {
        // The same card background color is used for the panel root and the sheet's navigation
        // bar, so the two match.
        int statusBarColor = ContextCompat.getColor(requireContext(), R.color.couiColorBackgroundWithCard);
        view.setBackgroundColor(statusBarColor);
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof COUIBottomSheetDialogFragment) {
            COUIBottomSheetDialog bottomSheetDialog = ((COUIBottomSheetDialogFragment) parentFragment).getBottomSheetDialog();
            if (bottomSheetDialog != null) {
                bottomSheetDialog.setNavigationBarColor(statusBarColor);
            }
        }
        Context styleableContext;
        // The theme wrapper is picked from the runtime flags in order, red, then orange, then the
        // default style. The inflated layout resolves its attributes against that theme rather
        // than the activity's own theme.
        if (UCRuntimeEnvironment.isRed) {
            styleableContext = new ContextThemeWrapper(getActivity(), R.style.CT_ONE_PLUS_Red);
        } else if (UCRuntimeEnvironment.isOrange) {
            styleableContext = new ContextThemeWrapper(getActivity(), R.style.CT_ATLAS);
        } else {
            styleableContext = new ContextThemeWrapper(getActivity(), R.style.CT_OPPO);
        }
        LayoutInflater mLayoutInflater = LayoutInflater.from(styleableContext);
        // With a null root, the layout_ attributes on the XML root element are ignored. The view
        // gets default layout params when it is added to the content view below.
        View mView = mLayoutInflater.inflate(R.layout.uc_country_code_container_new, null, false);
        // initViews must run before initData, because the observer and the delayed request in
        // initData use mRecycleView, and notifyUpData uses the other views found there.
        initViews(mView);
        hideDragView();
        initData();
        ((ViewGroup)getContentView()).addView(mView);
    }

    private void initData() {
        UCLogUtil.e(TAG, "Init Data");
        // The view model is scoped to the activity, so it is shared with other fragments in that
        // activity. The observer is tied to the view lifecycle, so it stops when the panel's view
        // is destroyed.
        model = new ViewModelProvider(requireActivity()).get(CountryViewModel.class);
        mObserver = new InfoObserver(requireContext(), mIsExp, mIsOnlyShowAreaName, data -> {
            // Every delivery builds a new adapter with the query flag false, meaning an unfiltered
            // list, and shows it even if a search was active.
            mAdapter = new PinnedRecycleViewAdapter(mIsExp, mIsOnlyShowAreaName, data, requireContext(), false, callBack);
            mRecycleView.setAdapter(mAdapter);
            notifyUpData();
        });
        model.getCountryLiveData().observe(getViewLifecycleOwner(), mObserver);
        mRecycleView.postDelayed(() -> {
            // The request is posted 500 ms later. If the fragment has been removed by then it is
            // skipped, because requireContext would throw.
            if (!isAdded()) {
                return;
            }
            // The second argument is true only in exp mode when not limited to area names. The
            // same condition picks the search hint and the header label in isHeader.
            model.getCountryList(requireContext(), mIsExp && !mIsOnlyShowAreaName);
        }, DELAY_TIME);
    }

    private void initViews(View view) {
        UCLogUtil.e(TAG, "Init View");
        initToolbar(view);
        mBackGround = view.findViewById(R.id.uc_custom_search_fl_bg);
        mBackGround.setOnTouchListener(mOnTouchListener);
        mCountrySearchView = view.findViewById(R.id.uc_custom_search_view);
        mCountrySearchView.setSearchHint(mIsExp && !mIsOnlyShowAreaName);
        mNoResultText = view.findViewById(R.id.uc_no_result_text);
        mAnimator = ObjectAnimator.ofFloat(mNoResultText, "alpha", 0f, 1f);
        mAnimator.setDuration(ANIMATION_TIME);
        mRecycleView = view.findViewById(R.id.uc_recycle_view);
        mRecycleView.addItemDecoration(new COUIRecyclerView.COUIRecyclerViewItemDecoration(getContext()));
        mSpellBar = view.findViewById(R.id.touch_search_bar);
        mNoSearchProgress = view.findViewById(R.id.uc_lyt_no_search_result);
        mLoadingView = view.findViewById(R.id.uc_no_search_result_img);
        if (getDarkLightStatus(getActivity())) {
            mLoadingView.setAnimation(PROGRESS_JSON_LIGHT_PATH);
        } else {
            mLoadingView.setAnimation(PROGRESS_JSON_DARK_PATH);
        }
        // Any drag on the list also calls A on the spell bar. Returning false leaves the scrolling
        // itself to the RecyclerView.
        mRecycleView.setOnTouchListener((view1, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mSpellBar.A();
            }
            return false;
        });
        layoutManager = new LinearLayoutManager(requireContext());
        mCountryList = new ArrayList<>();
        mRecycleView.setLayoutManager(layoutManager);
        mEmptyLayout = view.findViewById(R.id.uc_country_empty);
        mPageLoadingView = view.findViewById(R.id.country_loading);
        // Starts in a loading state: the empty layout and loading view are shown, and the list and
        // index bar are hidden until notifyUpData receives an adapter.
        mEmptyLayout.setVisibility(View.VISIBLE);
        mPageLoadingView.setVisibility(View.VISIBLE);
        mRecycleView.setVisibility(View.GONE);
        mSpellBar.setVisibility(View.GONE);

        // Builds one index entry per string in key_list, storing the letter in field a and setting
        // b to true, in array order.
        ArrayList<COUITouchSearchView.g_2> sortList = new ArrayList<>();
        String[] letters = getResources().getStringArray(R.array.key_list);
        for (String letter : letters) {
            COUITouchSearchView.g_2 item = new COUITouchSearchView.g_2();
            item.a = letter;
            item.b = true;
            sortList.add(item);
        }
        mSpellBar.o0(sortList, "#");
        mSpellBar.setTouchSearchActionListener(mTouchSearchActionListener);
        mCountrySearchView.addTextWatcher(mWarcher);
        mCountrySearchView.addFoucsListener(mOnFocusChangeListener);
    }

    /**
     * The close item dismisses the parent sheet and drops activityCallBack without calling it, so
     * no country is returned, then finishes the host activity. If the parent is not a
     * COUIBottomSheetDialogFragment, nothing happens, yet the click still counts as handled.
     */
    private void initToolbar(View view) {
        mToolbar = view.findViewById(R.id.uc_toolbar);
        mToolbar.setTitle(R.string.select_area_toast);
        mToolbar.setIsTitleCenterStyle(true);
        mToolbar.inflateMenu(R.menu.uc_country_toolbar_menu);
        mToolbar.getMenu().findItem(R.id.close).setOnMenuItemClickListener(item -> {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof COUIBottomSheetDialogFragment) {
                ((COUIBottomSheetDialogFragment)parentFragment).dismiss();
                if (activityCallBack != null) {
                    activityCallBack = null;
                }
                requireActivity().finish();
            }
            return true;
        });
    }

    /**
     * Reads the adapter back from the RecyclerView and always hides the no-result views. If no
     * adapter is set, the loading state stays as it is. Otherwise the list is shown, and the index
     * bar is shown too unless the search field has focus.
     */
    public void notifyUpData() {
        mAdapter = (PinnedRecycleViewAdapter) mRecycleView.getAdapter();
        mNoSearchProgress.setVisibility(View.GONE);
        mNoResultText.setAlpha(0);
        mNoResultText.setVisibility(View.GONE);
        isVisibility = false;
        if (mAdapter != null) {
            // The full list and index map are captured only while mCountryList is empty. Later
            // calls, including those made after a filtered adapter was set, keep the first full
            // list. If the first data set is empty, the capture is simply tried again on the next
            // call.
            if (mCountryList == null || mCountryList.isEmpty()) {
                // 首次先获取到数据
                mCountryList = mAdapter.getCountryList();
                indexMap = mObserver.getIndexMap();
            }
            mRecycleView.setVisibility(View.VISIBLE);
            if (!mHasFocus) {
                mSpellBar.setVisibility(mIsOnlyShowAreaName ? View.VISIBLE : (mIsExp ? View.GONE : View.VISIBLE));
            }
            mEmptyLayout.setVisibility(View.GONE);
            if (mPageLoadingView.getLoadingView() != null) {
                mPageLoadingView.getLoadingView().i();
            }
        }
    }

    /**
     * A row matches on a case-sensitive name substring, on a case-insensitive name substring when
     * the query is not empty, or on a dialing-prefix substring. For example, "chi" misses "China"
     * case-sensitively but matches it after lowercasing, and "86" matches a prefix of "+86".
     */
    private boolean hasQuery(String query, @NonNull CountryHeader header) {
        return header.name.contains(query)
            // 拉丁字母搜索
            || (!TextUtils.isEmpty(query) && header.name.toLowerCase().contains(query.toLowerCase()))
            || header.mobilePrefix.contains(query);
    }

    /**
     * Prefix-only matching, used only in exp mode when not limited to area names, and only for
     * rows with a non-empty prefix.
     */
    private boolean isShowSortByNumber(String query, @NonNull CountryHeader header) {
        // 区号搜索
        return !mIsOnlyShowAreaName && mIsExp && !TextUtils.isEmpty(header.mobilePrefix)
                && header.mobilePrefix.contains(query);
    }

    /**
     * Returns true for ordinary country rows. It returns false when the row is flagged isHeader or
     * when its header text equals the section title string for the current mode, so both kinds of
     * title row are kept out of search results.
     */
    private boolean isHeader(@NonNull CountryHeader header) {
        return !(header.isHeader ||
            getString(mIsExp && !mIsOnlyShowAreaName ? R.string.select_area_tips : R.string.select_area_sub_title).equals(header.header)
        );
    }

    /**
     * 按名称或区号过滤地区列表
     */
    private void search(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        // mAdapter stays null until data has loaded, so a search typed before then is ignored, and
        // mCountryList is still empty at that point.
        if (mAdapter == null) {
            return;
        }
        // A LinkedHashSet drops duplicate matches and keeps the order of mCountryList, so
        // filtered rows appear in list order.
        Set<CountryHeader> headers = new LinkedHashSet<>();
        for (CountryHeader header : mCountryList) {
            // A row is kept if it is not a header, and it has a non-empty name that passes
            // hasQuery or it passes the exp-mode prefix check.
            if (isHeader(header) && ((!TextUtils.isEmpty(header.name) && hasQuery(query, header))
                    || isShowSortByNumber(query, header))) {
                headers.add(header);
            }
        }
        // When nothing matches, the list and index bar are hidden and the no-result view is shown
        // in their place.
        if (headers.isEmpty()) {
            mSpellBar.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.GONE);
            // Guarded by isVisibility, so the animation and the fade start only on the first
            // non-matching keystroke, not on each one after it.
            if (!isVisibility) {
                mNoSearchProgress.setVisibility(View.VISIBLE);
                mNoResultText.setVisibility(View.VISIBLE);
                mLoadingView.playAnimation();
                mLoadingView.x();
                mAnimator.start();
                isVisibility = true;
            }
        } else {
            // A fresh adapter is built for each keystroke, with the query flag true here, and only
            // set on the RecyclerView. mAdapter keeps the full-list adapter so that clearing the
            // text can restore it.
            PinnedRecycleViewAdapter adapter = new PinnedRecycleViewAdapter(mIsExp, mIsOnlyShowAreaName, new ArrayList<>(headers), getContext(), isHasQueryText, callBack);
            mRecycleView.setAdapter(adapter);
            mNoSearchProgress.setVisibility(View.GONE);
            mNoResultText.setAlpha(0);
            mNoResultText.setVisibility(View.GONE);
            isVisibility = false;
            mSpellBar.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the stable layout, hide-navigation and immersive-sticky flags to the window's current
     * flags and keeps any flags already set. setSystemUiVisibility is called only when that
     * changes the value. A null window is ignored.
     */
    public static void hideNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int newUiOptions = systemUiVisibility |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (systemUiVisibility != newUiOptions) {
            decorView.setSystemUiVisibility(newUiOptions);
        }
    }

    /**
     * A sheet that reads the hide-navigation flag from its arguments in onCreate and applies it in
     * onStart once its dialog exists. It also records the max-height setting after passing it on
     * to super.
     */
    public static class MyCOUIBottomSheetDialogFragment extends COUIBottomSheetDialogFragment {

        private boolean needHideNavigationBar;

        public static final String EXTRA_NEED_HIDE_NAVIGATION_BAR
            = "extra_need_hide_navigation_bar";

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle != null) {
                needHideNavigationBar = bundle.getBoolean(EXTRA_NEED_HIDE_NAVIGATION_BAR,
                    false);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            if (getDialog() != null && needHideNavigationBar) {
                // onStart runs each time the sheet starts, so the flags are applied again whenever
                // it becomes visible.
                hideNavigationBar(getDialog().getWindow());
            }
        }

        private boolean isShowInMaxHeight;

        @Override
        public void setIsShowInMaxHeight(boolean isShowInMaxHeight) {
            super.setIsShowInMaxHeight(isShowInMaxHeight);
            this.isShowInMaxHeight = isShowInMaxHeight;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Destroying the panel drops any callback that was not delivered, without calling it, and
     * always finishes the host activity, whether or not a country was chosen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityCallBack != null) {
            activityCallBack = null;
        }
        requireActivity().finish();
    }

}
