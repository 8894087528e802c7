/*
 * Keeps a ViewPager2 of tab pages and a bottom navigation bar in step, and decides which page may
 * drive nested scrolling inside a CoordinatorLayout. The constructor turns off swiping and inner
 * nested scrolling, registers lifecycle callbacks on the host fragment's child fragments, and
 * links page changes to bar selection in both directions. Nothing happens until setTabData
 * supplies the tab list, which rebuilds the bar menu and installs a FragmentStateAdapter. Lookups
 * by position, menu item id and tag all index the same tabDataList, so its order is the page
 * order. When a child fragment resumes or gets a view, updateNestedScrollingPage enables scrolling
 * only on the visible page and relayouts the coordinator.
 */
package com.oplus.findphone.client.map;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.material.navigation.NavigationBarView;

import find.log.LogUtil2;

import java.util.List;

/**
 * 主页面tab逻辑帮助类
 */
public class MainTabHelper {

    /**
     * 底部导航栏对应的Fragment的实例、图标id等信息
     */
    public enum TabData {
        /**
         * Each constant ties one bottom bar item id, its title and icon, the page fragment class
         * and a text tag that callers use to select the tab. A tab's page position is its index in
         * tabDataList, not its ordinal here.
         */
        DEVICE_TAB(R.id.action_device, R.string.tab_device,
                R.drawable.ic_tab_device, DeviceParentFragment.class, "device"),
        THING_TAB(R.id.action_thing, R.string.tab_thing,
                R.drawable.ic_tab_thing, ThingParentFragment.class, "thing"),
        MINE_TAB(R.id.action_mine, R.string.tab_mine,
                R.drawable.ic_tab_mine, MineFragment.class, "mine");

        /**
         * Used both as the id of the menu item added in setTabData and as the value compared with
         * the bar's selected item id to map between pages and items.
         */
        private final int itemId; //底部栏中item的id
        @StringRes
        private final int titleRes;
        @DrawableRes
        private final int iconRes;
        private final Class<? extends Fragment> fragmentClass;
        /**
         * Matched with equals() in getPagePositionFromTabTag, so each tag must be unique within
         * the list for the lookup to be unambiguous.
         */
        private final String tag;

        TabData(int itemId, int titleRes, int iconRes, Class<? extends Fragment> fragmentClass, String tag) {
            this.itemId = itemId;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.fragmentClass = fragmentClass;
            this.tag = tag;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getItemId() {
            return itemId;
        }

        public String getTag() {
            return tag;
        }

        public int getTitleRes() {
            return titleRes;
        }
    }

    private static final String TAG = "MainTabHelper";

    public final Fragment fragment; //它持有的fragment
    public final ViewPager2 viewPager; //tab对应的ViewPager2
    public final COUINavigationView navigationView; //底部栏
    public final CoordinatorLayout coordinatorLayout; //切换嵌套滚动页面后需要重新布局的容器
    /**
     * Null until setTabData runs. Every callback and lookup checks for null first and does nothing
     * or returns null. The adapter also reads this field, so replacing it changes what the pager
     * reports.
     */
    public List<TabData> tabDataList; //tab数据的配置信息

    public MainTabHelper(@NonNull Fragment fragment, @NonNull ViewPager2 viewPager,
            @NonNull COUINavigationView navigationView, @NonNull CoordinatorLayout coordinatorLayout) {
        this.fragment = fragment;
        this.viewPager = viewPager;
        this.navigationView = navigationView;
        this.coordinatorLayout = coordinatorLayout;

        // Runs before any tab data exists, so the listeners registered here see a null list and
        // return early until setTabData is called.
        initViewPager(fragment);
        registerListeners();
    }

    public final void registerListeners() {
        //1.ViewPager的页面切换监听，同步底部栏的选中状态
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The size check guards against a page callback for a position beyond the current
                // list, e.g. right after the list was replaced with a shorter one.
                if (tabDataList != null && tabDataList.size() > position) {
                    int currentItemId = navigationView.getSelectedItemId();
                    int targetItemId = tabDataList.get(position).itemId;
                    // Selecting the item fires the bar listener below, which sets the same page
                    // again. Skipping an already selected id keeps the two listeners from bouncing
                    // calls off each other.
                    if (currentItemId != targetItemId) {
                        navigationView.setSelectedItemId(targetItemId);
                    }
                }
            }
        });

        //2.底部栏的点击监听，切换ViewPager的页面
        navigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Returning true makes the bar show the tapped item as selected even when there is
                // no tab data or no matching tab.
                if (tabDataList == null) {
                    return true;
                }

                int targetIndex = -1; //要跳转的index
                int menuItemId = menuItem.getItemId(); //选中的底部栏item的id
                // Linear search for the menu item id. For the list [DEVICE, THING, MINE], tapping
                // the item with THING's id gives index 1. An unknown id leaves -1 and the page
                // does not change.
                for (int i = 0; i < tabDataList.size(); i++) {
                    if (tabDataList.get(i).getItemId() == menuItemId) {
                        targetIndex = i;
                        break;
                    }
                }
                if (targetIndex >= 0) {
                    // Switches without animation, so a tap jumps straight to the page instead of
                    // scrolling through the pages in between.
                    viewPager.setCurrentItem(targetIndex, false);
                }

                return true;
            }
        });
    }

    /**
     * 在view树中查找第一个NestedScrollingChild
     */
    @Nullable
    public final NestedScrollingChild findNestedScrollingChild(@Nullable View view) {
        // Depth-first and pre-order: the view itself is checked before its children, and the first
        // match in child order wins. A RecyclerView, which implements NestedScrollingChild, is
        // returned as soon as it is reached.
        if (view == null) {
            return null;
        }
        if (view instanceof NestedScrollingChild) {
            return (NestedScrollingChild) view;
        }

        //遍历view树查找NestedScrollingChild
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                NestedScrollingChild nestedScrollingChild = findNestedScrollingChild(viewGroup.getChildAt(i));
                if (nestedScrollingChild != null) {
                    return nestedScrollingChild;
                }
            }
        }

        return null;
    }

    /**
     * 根据Tab的tag找到对应的index
     *
     * @param tabTag {@link TabData#getTag()}
     * @return 对应的ViewPager索引，如果为null表示没找到Tab
     */
    @Nullable
    public Integer getPagePositionFromTabTag(String tabTag) {
        // A null or empty list is logged as a warning and yields null, the same result as a tag
        // that is not found.
        if (tabDataList == null || tabDataList.isEmpty()) {
            LogUtil2.logWarn(TAG, "getPagePositionFromTabTag fail: tabDataList is empty");
            return null;
        }
        Integer pageIndex = null;
        for (int i = 0; i < tabDataList.size(); i++) {
            // Calls equals on the stored tag, so a null argument simply never matches. With the
            // three default tabs, "mine" gives 2.
            if (tabDataList.get(i).getTag().equals(tabTag)) {
                pageIndex = i;
                break;
            }
        }

        LogUtil2.logDebug(TAG, "getPagePositionFromTabTag tag:" + tabTag + ", pagePosition:" + pageIndex);
        return pageIndex;
    }

    public String getPageTabTag(int pageIndex) {
        // Returns null when there is no list or the index is past the end. Callers must handle a
        // null tag.
        if (tabDataList == null || pageIndex >= tabDataList.size()) {
            LogUtil2.logWarn(TAG, "getPageTabTag fail");
            return null;
        }
        return tabDataList.get(pageIndex).tag;
    }

    /**
     * 获取ViewPager2的子fragment
     *
     * @param itemPosition ViewPager2的item索引
     */
    public Fragment getViewPagerChildFragment(int itemPosition) {
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        if (adapter == null) {
            LogUtil2.logWarn(TAG, "getViewPagerChildFragment fail: adapter is null");
            return null;
        }

        if (itemPosition < 0 || itemPosition >= adapter.getItemCount()) {
            LogUtil2.logWarn(TAG, "getViewPagerChildFragment fail: position = "
                    + itemPosition + ", itemCount = " + adapter.getItemCount());
            return null;
        }

        // FragmentStateAdapter adds each page fragment to the host's child FragmentManager under
        // the tag "f" plus the item id. The result is null for a page whose fragment has not been
        // created yet.
        long itemId = adapter.getItemId(itemPosition);
        return fragment.getChildFragmentManager().findFragmentByTag("f" + itemId);
    }

    /**
     * Called from the constructor with the same host fragment that the adapter later uses, so the
     * callbacks see the page fragments. The false argument limits them to direct children, not
     * fragments nested inside the pages.
     */
    public final void initViewPager(Fragment fragment) {
        //禁止ViewPager手动滚动
        viewPager.setUserInputEnabled(false);

        //禁止ViewPager2内部RecyclerView的嵌套滚动
        if (viewPager.getChildCount() > 0) {
            View child = viewPager.getChildAt(0);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).setNestedScrollingEnabled(false);
            }
        }

        //监听子fragment的生命周期，更新嵌套滚动页面
        fragment.getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            //检测中途出现Fragment remove或者reAdd，注意前后台resume也会调用
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment childFragment) {
                super.onFragmentResumed(fm, childFragment);
                // Runs again on every return from the background as well, which re-applies the
                // scrolling state each time.
                updateNestedScrollingPage(childFragment);
            }

            //检测视图重新创建，注意屏幕旋转会调用
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment childFragment,
                    @NonNull View view, @Nullable Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, childFragment, view, savedInstanceState);
                updateNestedScrollingPage(childFragment);
            }
        }, false);
    }

    /**
     * 设置ViewPager当前页和底部栏的选中状态
     */
    public void setCurrentItem2(int position, boolean smoothScroll) {
        // Rejects positions at or past the list size. Both the pager and the bar are updated so
        // that callers do not depend on the page callback to sync the bar.
        if (tabDataList == null || tabDataList.size() <= position) {
            LogUtil2.logWarn(TAG, "setCurrentItem fail: tabDataList is null or size <= position");
            return;
        }

        // Setting the current page can already select the bar item through onPageSelected, so the
        // check below often finds the ids equal and does nothing.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, smoothScroll);
        }

        int currentItemId = navigationView.getSelectedItemId();
        int targetItemId = tabDataList.get(position).itemId;
        if (currentItemId != targetItemId) {
            navigationView.setSelectedItemId(targetItemId);
        }
    }

    /**
     * 设置底部栏的选中状态
     *
     * @param tabTag       {@link TabData#getTag()}
     * @param smoothScroll 是否平滑滚动
     */
    public void setCurrentItemFromTabTag(String tabTag, boolean smoothScroll) {
        Integer pagePosition = getPagePositionFromTabTag(tabTag);
        if (pagePosition == null) {
            LogUtil2.logDebug(TAG, "setCurrentItemFromTabTag fail: not found tag");
            return;
        }
        setCurrentItem2(pagePosition, smoothScroll);
    }

    /**
     * 更新NestedScrolling页面, 当前显示的页面设为可滚动, 其它页面设为不可滚动
     */
    public final void updateNestedScrollingPage(@NonNull Fragment childFragment) {
        // Whether a fragment counts as the visible page is decided by comparing its tag with the
        // adapter tag for the current position. Example: with current item 2, only a fragment
        // tagged "f2" is treated as visible.
        int currentPosition = viewPager.getCurrentItem();
        String childTag = childFragment.getTag();
        LogUtil2.logDebug(TAG, "setNestedScrollingPage:" + childTag + ", currentItem:" + currentPosition);

        //1.获取要设置滚动或不能滚动的对应的嵌套滚动子部件View
        RecyclerView.Adapter<?> adapter = viewPager.getAdapter();
        if (adapter == null) {
            LogUtil2.logDebug(TAG, "setNestedScrollingPage fail: adapter is null");
            return;
        }
        // A non-visible page that resumes or gets a view only has its own scrolling child
        // disabled, and nothing else changes. This stops a page that is not on screen from taking
        // over the coordinator's scrolling.
        if (!("f" + adapter.getItemId(currentPosition)).equals(childTag)) {
            LogUtil2.logDebug(TAG, "setNestedScrollingPage fail: not the current page");
            NestedScrollingChild scrollingChild = findNestedScrollingChild(childFragment.getView());
            if (scrollingChild != null) {
                scrollingChild.setNestedScrollingEnabled(false);
                LogUtil2.logDebug(TAG, "setNestedScrollingPage " + childTag + ": false");
            } else {
                LogUtil2.logWarn(TAG, "setNestedScrollingPage " + childTag + ": scrollingChild is null");
            }
            return;
        }

        //2.找到对应的子fragment
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Null for pages not created yet, which are skipped. They get their turn when their
            // own view is created.
            Fragment fragment = getViewPagerChildFragment(i);
            if (fragment == null) {
                LogUtil2.logWarn(TAG, "setNestedScrollingPage f" + i + ": fragment is null");
                continue;
            }
            //2.1 获取各fragment的嵌套滚动子部件View
            NestedScrollingChild scrollingChild = findNestedScrollingChild(fragment.getView());
            if (scrollingChild != null) {
                // Identity comparison, so exactly the page that triggered this call is enabled and
                // every other created page is disabled.
                scrollingChild.setNestedScrollingEnabled(fragment == childFragment);
                LogUtil2.logDebug(TAG, "setNestedScrollingPage f" + i + ": " + (fragment == childFragment));
            } else {
                LogUtil2.logWarn(TAG, "setNestedScrollingPage f" + i + ": scrollingChild is null");
            }
        }

        //3.请求重新布局
        coordinatorLayout.requestLayout();
    }

    /**
     * 设置tab数据，初始化底部栏和ViewPager
     */
    public void setTabData(@Nullable List<TabData> tabDataList) {
        // Stored before the menu is rebuilt, so bar callbacks fired during the rebuild already
        // read the new list.
        this.tabDataList = tabDataList;

        //重新初始化底部导航栏的item
        Menu menu = navigationView.getMenu();
        menu.clear();
        if (tabDataList == null) {
            // With no data the adapter is removed so the pager shows nothing, and the menu stays
            // empty after the clear above.
            viewPager.setAdapter(null);
            return;
        }

        for (TabData tabData : tabDataList) {
            menu.add(Menu.NONE, tabData.itemId, Menu.NONE, tabData.titleRes)
                    .setIcon(tabData.iconRes);
        }

        //初始化ViewPager的Adapter
        viewPager.setOffscreenPageLimit(Math.max(1, tabDataList.size() - 1));
        // The offscreen limit set just above is the tab count minus one with a floor of 1. For
        // example, 3 tabs give 2, so every page stays created and reachable through
        // getViewPagerChildFragment. A new adapter is installed on each call.
        viewPager.setAdapter(new FragmentStateAdapter(fragment) {
            @Override
            public int getItemCount() {
                return MainTabHelper.this.tabDataList == null ? 0 : MainTabHelper.this.tabDataList.size();
            }

            @Override
            @NonNull
            public Fragment createFragment(int position) {
                // Creates the page through the child manager's FragmentFactory with the activity's
                // class loader. The default factory needs a public no-argument constructor on the
                // fragment class.
                TabData tabData = MainTabHelper.this.tabDataList.get(position);
                return fragment.getChildFragmentManager().getFragmentFactory().instantiate(
                        fragment.requireActivity().getClassLoader(),
                        tabData.fragmentClass.getName()
                );
            }
        });
    }
}
