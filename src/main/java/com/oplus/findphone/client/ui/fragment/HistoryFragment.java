/*
 * Shows one device's location history as a scrolling list fed by LocHistoryViewModel's live data.
 * onCreateView gets the view model, builds the toolbar, binds the views and only then calls
 * initData, because the state handlers it subscribes touch those views and the toolbar. initData
 * reads the device id and type from the arguments and starts a first, non-append load. Each
 * ViewState is routed to the loading, loaded or error handler, which switch between the loading
 * animation, the list and the empty view, and enable or disable the delete menu item. Reaching the
 * list bottom or tapping a load-more row asks for an append load; tapping an entry hands its
 * coordinate back to the caller and leaves, and a pinned header tracks the current time group
 * while scrolling.
 */
package com.oplus.findphone.client.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogLayoutUtil;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.FindMyPhoneApplication;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel;
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.ListItem;
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.LoadMoreViewData;
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.LocHistoryInfoViewData;
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.LocHistoryTimeViewData;
import com.oplus.findphone.client.ViewModel.LocHistoryViewModel.ViewState;
import com.oplus.findphone.client.device.LocHistoryListAdapter;
import com.oplus.findphone.client.map.FindMainActivity;
import com.oplus.findphone.client.map.MapNavigator;

import toolbar.ToolbarHost;

import find.log.LogUtil2;

import tracking.TrackIds;

import app.ui2.ToolbarBuilder;

import app.util2.NetworkUtil;
import app.util2.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import trace.report.TraceReporter;

public class HistoryFragment extends Fragment {
    private static final String TAG = "HistoryFragment";
    private static final String KEY_HISTORY_CLICK = "history_click";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_TYPE = "device_type";
    /**
     * Top offset in dp above a time header row when it is the first row; PADDING_TIME_OTHER is
     * used for every later header row.
     */
    private static final int PADDING_TIME_START = 12;
    private static final int PADDING_TIME_OTHER = 16;

    public View rootView;

    public COUIRecyclerView recyclerView;

    public String deviceId;

    public int deviceType;

    public LocHistoryListAdapter adapter;

    public LocHistoryViewModel viewModel;

    public COUIToolbar toolbar;

    public FrameLayout stickyHeaderLayout;

    public TextView stickyHeaderText;

    public LinearLayoutManager layoutManager;

    public EffectiveAnimationView animationView;

    public COUIEmptyStateView emptyStateView;

    /**
     * Assigned in initView; the state handlers dereference it, so states must not be handled
     * before initView has run.
     */
    public RelativeLayout loadingLayout = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.logDebug(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil2.logDebug(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.ui_history_layout, container, false);
        // The provider is scoped to this fragment, so the view model belongs to this fragment
        // rather than to the parent or the activity.
        viewModel = new ViewModelProvider(this).get(LocHistoryViewModel.class);
        initToolBar();
        initView();
        initData();
        return rootView;
    }

    public final void initToolBar() {
        Fragment parentFragment = getParentFragment();
        // Without a ToolbarHost parent the toolbar field stays null; the subtitle update and
        // updateMenuItemState both check for null and skip.
        if (!(parentFragment instanceof ToolbarHost)) {
            return;
        }
        toolbar = ToolbarBuilder.with(getActivity())
                .setTitle(getString(R.string.find_my_device_history))
                .setMenu(R.menu.menu_find_history)
                .setTitleCenter(false)
                .setNavigationIcon(R.drawable.icon_back)
                .setNavigationOnClickListener(view -> onBackClick(view))
                .setOnMenuItemClickListener(item -> onMenuItemSelected(item))
                .build();

        ToolbarHost toolbarHost = (ToolbarHost) parentFragment;
        toolbar.getMenu().findItem(R.id.locator_menu_delete_history)
                .setContentDescription(getString(R.string.accessibility_clear_locating_history));
        toolbarHost.setToolbar(toolbar);
    }

    private void onBackClick(View view) {
        if (getActivity() instanceof FindMainActivity) {
            ((FindMainActivity) getActivity()).onBackInvoked();
        }
    }

    private boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.locator_menu_delete_history) {
            showClearDialog();
            TraceReporter.reportTrace(TrackIds.buildHistoryLocateDeleteClick());
        }
        // Returns false even after handling the delete item, so the click is reported as not
        // consumed.
        return false;
    }

    public final void initView() {
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.recycler_view);
            loadingLayout = rootView.findViewById(R.id.layout_loading);
            animationView = rootView.findViewById(R.id.anim_loading);
            emptyStateView = rootView.findViewById(R.id.empty_view);
            stickyHeaderLayout = rootView.findViewById(R.id.sticky_header);
            stickyHeaderText = rootView.findViewById(R.id.tvStickyHeader);
            initRecyclerView();
        }
    }

    public final void initData() {
        // With no arguments, deviceId stays null and deviceType stays 0, and the first load still
        // runs with those values.
        if (getArguments() != null) {
            deviceId = getArguments().getString(DEVICE_ID);
            deviceType = getArguments().getInt(DEVICE_TYPE);
            LogUtil2.logDebug(TAG, "device_id:" + deviceId + " device_type:" + deviceType);
        }

        // Observing with the view lifecycle owner ties the subscription to this view instance, so
        // states are not delivered to views that have been destroyed.
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), this::handleViewState);
        viewModel.loadLocHistory(deviceId, deviceType, false);
    }

    private void handleViewState(ViewState viewState) {
        // Status 2 and status 0 both go to onHistoryLoaded and differ only in isFinal (true for 2,
        // false for 0); any other status besides 1 and 3 is ignored.
        switch (viewState.getStatus()) {
            case 1:
                onHistoryLoading(viewState.getItems(), viewState.isAppend());
                break;
            case 2:
                onHistoryLoaded(viewState.getItems(), viewState.isAppend(), true);
                break;
            case 0:
                onHistoryLoaded(viewState.getItems(), viewState.isAppend(), false);
                break;
            case 3:
                onHistoryError(viewState.getItems(), viewState.isAppend());
            default:
                break;
        }
    }

    public final void initRecyclerView() {
        adapter = new LocHistoryListAdapter((view, listItem) -> {
            this.onItemClick(view, listItem);
        });
        layoutManager = new LinearLayoutManager(FindMyPhoneApplication.getAppContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollEnable(false);
        recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        // Adds space only above time header rows: 12 dp when the header is at position 0 and 16 dp
        // anywhere else; every other row gets a zero rect.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                ListItem item = adapter.getItemOrNull(position);
                if (item instanceof LocHistoryTimeViewData) {
                    top = position == 0
                        ? DialogLayoutUtil.dpToPx(requireContext(), PADDING_TIME_START)
                        : DialogLayoutUtil.dpToPx(requireContext(), PADDING_TIME_OTHER);
                }
                outRect.set(left, top, right, bottom);
            }
        });
        // Every scroll change recomputes the pinned header from the current layout.
        recyclerView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more only runs while the view model reports an OK status. Example: with 20
                // items, the bottom is reached when item 19 is fully visible. With an empty
                // adapter, the position is NO_POSITION (-1), which equals 0 - 1, so that case also
                // counts as the bottom.
                if (viewModel.isStatusOk()) {
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = adapter.getItemCount();
                    boolean isBottom = (lastVisibleItem == totalItemCount - 1);
                    if (isBottom) {
                        LogUtil2.logDebug(TAG, "onScrolled loadMoreData");
                        loadHistory();
                    }
                }
            }
        });
    }

    private void onScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        updateStickyHeader();
    }

    /**
     * Passes append=true, which is what sends the resulting states down the append branches of the
     * handlers.
     */
    public final void loadHistory() {
        viewModel.loadLocHistory(deviceId, deviceType, true);
    }

    private void onItemClick(View view, ListItem item) {
        if (item instanceof LocHistoryInfoViewData) {
            onItemCoordinateClick((LocHistoryInfoViewData) item);
        } else if (item instanceof LoadMoreViewData) {
            Context context = getContext();
            // The network check applies only to a tap on the load-more row; if there is no
            // context, the check is skipped and the load proceeds.
            if (context != null && !NetworkUtil.isConnected(context)) {
                ToastUtil.showShortToastResId(context, R.string.common_network_tip);
                return;
            }
            loadHistory();
        }
    }

    /**
     * Returns defaultValue for null, empty or unparsable text. Double.parseDouble trims
     * whitespace, so " 12.5" yields 12.5, while "abc" yields the default.
     */
    public static double parseDoubleOrDefault(String target, double defaultValue) {
        if (TextUtils.isEmpty(target)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(target);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public final void onItemCoordinateClick(LocHistoryInfoViewData item) {
        String coordinate = item.getData().coordinate;
        LogUtil2.logDebug(TAG, "setOnItemClickListener coordinate = " + coordinate);
        // The first part is taken as latitude and the second as longitude, and any further parts
        // are ignored. Splitting with limit -1 keeps trailing empty parts, so "31.2," gives
        // ["31.2", ""] and the longitude falls back to 0.0 instead of split[1] being out of range.
        if (!TextUtils.isEmpty(coordinate) && coordinate.contains(",")) {
            String[] split = coordinate.split(",", -1);
            Double latitude = parseDoubleOrDefault(split[0], 0.0);
            Double longitude = parseDoubleOrDefault(split[1], 0.0);
            Bundle result = new Bundle();
            result.putDouble(KEY_LATITUDE, latitude);
            result.putDouble(KEY_LONGITUDE, longitude);
            // The result goes to the parent fragment manager under history_click, so a listener
            // registered for that key there receives latitude and longitude; the fragment then
            // pops itself off the back stack.
            getParentFragmentManager().setFragmentResult(KEY_HISTORY_CLICK, result);
            MapNavigator.popBackStack(this);
        }
    }

    /**
     * The dialog is dismissed before the clear is requested for the current deviceId.
     */
    public final void clearHistory(DialogInterface dialog) {
        dialog.dismiss();
        TraceReporter.reportTrace(TrackIds.buildDeleteLocateDialogClick());
        viewModel.clearHistory(deviceId);
    }

    public final void onHistoryLoading(List<ListItem> data, boolean isAppend) {
        LogUtil2.logDebug(TAG, "onRequestLocHistoryLoading, isLoadMore:" + isAppend);
        // An initial load hides both the list and the empty view behind the full-screen loading
        // animation; an append load keeps the list on screen and only submits the items it is
        // given.
        if (!isAppend) {
            loadingLayout.setVisibility(View.VISIBLE);
            animationView.playAnimation();
            recyclerView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.GONE);
        } else {
            adapter.submitList(data);
        }
    }

    public final void onHistoryLoaded(List<ListItem> data, boolean isAppend, boolean isFinal) {
        // The total count is the quantity for the plural subtitle. For example, 7 selects the
        // plural form for 7 and also formats 7 into the text.
        int retentionDays = viewModel.getTotalCount();
        LogUtil2.logDebug(TAG, "onRequestLocHistoryComplete, isLoadMore:" + isAppend
                + ", isFinal:" + isFinal + ",retentionDays:" + retentionDays);
        String subTitle = getResources().getQuantityString(
                R.plurals.history_tools_barr_subtitle, retentionDays, retentionDays);
        if (toolbar != null) {
            toolbar.setSubtitle(subTitle);
        }
        // An empty result is shown as the initial error state (empty view, delete disabled)
        // whether or not this was an append load.
        if (data.isEmpty()) {
            onHistoryError(data, false);
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        animationView.cancelAnimation();
        recyclerView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        updateMenuItemState(true);
        adapter.submitList(data);
    }

    public final void onHistoryError(List<ListItem> data, boolean isAppend) {
        LogUtil2.logDebug(TAG, "onRequestLocHistoryError, isLoadMore:" + isAppend);
        loadingLayout.setVisibility(View.GONE);
        animationView.cancelAnimation();
        // A failed append keeps the list visible and only submits the given items; a failed
        // initial load swaps to the empty view, disables delete and hides the pinned header.
        // INVISIBLE keeps the header's layout space.
        if (isAppend) {
            adapter.submitList(data);
        } else {
            updateMenuItemState(false);
            emptyStateView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyStateView.playAnimation();
            stickyHeaderLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The enabled state and the icon are changed together, so the delete item always looks the way
     * it behaves; it is silently skipped if there is no toolbar or no delete item.
     */
    public final void updateMenuItemState(boolean isEnable) {
        if (toolbar == null) {
            LogUtil2.logDebug(TAG, "mToolbar is null.");
            return;
        }
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.locator_menu_delete_history);
        if (menuItem == null) {
            LogUtil2.logDebug(TAG, "menuItem is null.");
            return;
        }
        menuItem.setEnabled(isEnable);
        menuItem.setIcon(isEnable
                ? R.drawable.history_tools_bar_del_enable
                : R.drawable.history_tools_bar_del_disable);
    }

    public final void showClearDialog() {
        // Without an attached activity no dialog is built and the view-trace event is not
        // reported.
        if (getActivity() == null) {
            LogUtil2.logError(TAG, "showClearDialog getActivity==null");
            return;
        }
        TraceReporter.reportTrace(TrackIds.buildDeleteLocateDialogView());
        COUIAlertDialogBuilder alertDialogBuilder = new COUIAlertDialogBuilder(getActivity());
        alertDialogBuilder.setMessage(R.string.clear_history_message);
        alertDialogBuilder.setTitle(R.string.clear_history_title);
        alertDialogBuilder.setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss());
        // Only the positive button leads to clearHistory; cancel just dismisses.
        alertDialogBuilder.setPositiveButton(R.string.history_clear, (dialog, which) -> this.clearHistory(dialog));
        alertDialogBuilder.show();
    }

    /**
     * Finds the time header that owns the first fully visible row by walking the header positions
     * from the end and stopping at the first one not after that row. If that header's row is not
     * laid out, its time is pinned. If its row sits lower on screen than the pinned text, the
     * previous group's time is pinned instead, or the header is hidden when there is no previous
     * group. Otherwise its own time is pinned. Example: headers [0, 5, 12] with row 7 first
     * visible picks position 5. When no row is fully visible, the position is -1, every
     * non-negative header position is skipped and the header is left unchanged.
     */
    public final void updateStickyHeader() {
        int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        List<Integer> distinctList = viewModel.getTimeIndexes();
        // if history size is 0, do not care sticky_header
        if (distinctList.size() == 0) {
            return;
        }
        List<Integer> timeIndexes = new ArrayList<>(distinctList);
        for (int i = timeIndexes.size() - 1; i >= 0; i--) {
            int currentPosition = timeIndexes.get(i);
            if (firstVisiblePosition < currentPosition) {
                continue;
            }
            View stickyView = layoutManager.findViewByPosition(currentPosition);
            if (stickyView == null) {
                stickyHeaderLayout.setVisibility(View.VISIBLE);
                ListItem item = adapter.getItemOrNull(currentPosition);
                if (item instanceof LocHistoryTimeViewData) {
                    stickyHeaderText.setText(((LocHistoryTimeViewData) item).getTime());
                }
                break;
            }
            int[] stickyViewLocationY = new int[2];
            stickyHeaderText.getLocationOnScreen(stickyViewLocationY);
            int[] currentViewLocationY = new int[2];
            stickyView.getLocationOnScreen(currentViewLocationY);
            // Compares screen Y positions: a larger Y means the header row has not yet scrolled up
            // to the pinned text.
            if (currentViewLocationY[1] > stickyViewLocationY[1]) {
                if (i == 0) {
                    stickyHeaderLayout.setVisibility(View.INVISIBLE);
                } else {
                    stickyHeaderLayout.setVisibility(View.VISIBLE);
                    ListItem item = adapter.getItemOrNull(timeIndexes.get(i - 1));
                    if (item instanceof LocHistoryTimeViewData) {
                        stickyHeaderText.setText(((LocHistoryTimeViewData) item).getTime());
                    }
                }
            } else {
                stickyHeaderLayout.setVisibility(View.VISIBLE);
                ListItem item = adapter.getItemOrNull(currentPosition);
                if (item instanceof LocHistoryTimeViewData) {
                    stickyHeaderText.setText(((LocHistoryTimeViewData) item).getTime());
                }
            }
            break;
        }
    }

}
