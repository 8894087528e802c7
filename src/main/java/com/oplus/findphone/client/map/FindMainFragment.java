/*
 * Hosts the home screen of the find-device feature: an AMap texture map with floating cards on
 * top, and bottom sheets inside a CoordinatorLayout. The page status LiveData from the shared
 * FindMainViewModel chooses the sheet: a guide panel when not logged in (1), a guide panel when
 * the function is off (2), or the tabbed main panel (3). showBottomSheetPanel and
 * showBottomSheetPanelReal swap sheets so that one behavior at a time is current. Location updates
 * and marker taps go through MainMapHelper to draw markers and move the camera. On small screens
 * PanelSyncCallback keeps the side buttons riding just above whichever sheet is attached.
 */
package com.oplus.findphone.client.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import widgetutil.CardStyleUtils;
import app.dialog.DialogLayoutUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.coloros.galvetro.baseui.BaseActivity;
import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.cardview.COUICardView;
import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.oplus.FindMyPhoneApplication;
import com.oplus.base.BaseCTALicenceActivity;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.find.instruct.common.NotificationStatus;
import com.oplus.findphone.client.ViewModel.FindMainViewModel;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.view.FindBottomSheetBehavior;
import com.oplus.findphone.client.view.HomePageGuidePanelLayout;

import app.crash.AppConfig;
import tracking.TrackIds;
import app.ui2.DisplayUtils;
import app.ui2.SpanUtils;
import app.ui2.ViewUtils;
import app.ui2.WindowInsetsUtil;
import find.log.LogUtil2;
import find.provider.FindProviders;
import findswitch.api.FindSwitchApi;
import app.util2.NetworkUtil;
import app.util2.ToastUtil;
import trace.report.TraceReporter;
import web.WebConstant;
import web.WebJumpHelper;

import java.util.List;

/**
 * Registered as the marker-click and map-loaded listener on the map helper in initMap, so both
 * callbacks only arrive after the view has been created.
 */
public class FindMainFragment extends Fragment implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {
    private static final String TAG = "FindMainFragment";

    /**
     * Peek distance in dp used by updateHalfExpandedRatio; for example, at density 3 it becomes
     * 996 px, and that is added to the navigation container height before dividing by the
     * coordinator height.
     */
    public final int peekHeightDp = 332;

    /**
     * Guide sheet for the logged-out status, built lazily by initNoLoginPanel on the first switch
     * to status 1 and reused afterwards, so it stays null until that happens.
     */
    @Nullable
    public HomePageGuidePanelLayout noLoginPanel;
    /**
     * Guide sheet for the function-off status, built lazily by initClosedPanel on the first switch
     * to status 2 and reused afterwards.
     */
    @Nullable
    public HomePageGuidePanelLayout closedPanel;

    /**
     * Behaviors of the two guide sheets; both are non-draggable, fit their content and start
     * hidden, and they are compared by identity with currentBehavior.
     */
    public FindBottomSheetBehavior<LinearLayout> noLoginBehavior;
    public FindBottomSheetBehavior<LinearLayout> closedBehavior;

    /**
     * Obtained from the hosting activity's ViewModelProvider, so page status, location and intent
     * extras are shared with the activity rather than owned by this fragment.
     */
    public FindMainViewModel viewModel;
    /**
     * Kept in a field because it is registered with observeForever; onDestroyView needs the same
     * instance to remove it.
     */
    public Observer<Integer> pageStatusObserver;

    /**
     * Its lifecycle is driven by hand: onCreate in initMap, onResume, onPause and onDestroy in the
     * matching fragment callbacks.
     */
    public TextureMapView mapView;
    /**
     * Image shown over the map until onMapLoaded hides it.
     */
    public ImageView mapPlaceholder;
    public CoordinatorLayout coordinatorLayout;
    public COUICardView topFabCard;
    public COUICardView positionNotesCard;
    public LinearLayoutCompat sideButtonGroup;
    public COUICardView toggleCard;
    public COUITextView toggleText;
    public COUICardView locateCard;
    public LinearLayoutCompat bottomSheetContainer;
    public FrameLayout panelContainer;
    public ViewPager2 tabPager;
    public COUINavigationView bottomNavigation;

    /**
     * Behavior of the tabbed main sheet, created by initMainPanel the first time the page enters
     * the logged-in status.
     */
    public FindBottomSheetBehavior<LinearLayoutCompat> mainBehavior;
    /**
     * Behavior of the sheet currently on screen. It is null until the first panel is shown, which
     * showBottomSheetPanel uses to hide all other sheets once. setMainPanelState and
     * applyBottomPadding only act on the sheet that matches it.
     */
    public FindBottomSheetBehavior<?> currentBehavior;

    /**
     * Created only on small screens; when null, the side button group is never moved to follow a
     * sheet.
     */
    public PanelSyncCallback panelSyncCallback;

    public MainMapHelper mapHelper;
    public MainTabHelper tabHelper;

    /**
     * Device whose detail is on show. The locate button and updatePosition focus on it,
     * showSinglePositionInMap compares its status, and it is cleared when the device list view is
     * recreated.
     */
    public DeviceDetail selectedDeviceDetail;
    /**
     * Set on every resume; reportLocationStatus measures the locate-result delay from it in whole
     * seconds.
     */
    public long resumeTimeMillis;
    public boolean isLargeScreen;
    /**
     * Cleared after the first locate-result trace, so at most one such trace is sent per fragment
     * instance.
     */
    public boolean isFirstLocationInfoPost = true;
    /**
     * Starts at -1 so the first real status always passes the early return in each status handler;
     * afterwards it holds 1, 2 or 3 as listed in onPageStatusChange.
     */
    public int pageStatus = -1;
    /**
     * Last gesture bar height applied; guide panels created later read it for their bottom
     * padding.
     */
    public int gestureBarHeight;
    public DeviceParentFragment deviceParentFragment;
    /**
     * Both flags are reset in onResume. needUpdatePosition stops further camera moves once a real
     * target was focused, and isTemporaryPositionUpdated limits the first-device fallback to once
     * per resume.
     */
    public boolean needUpdatePosition = true;
    public boolean isTemporaryPositionUpdated = false;

    /**
     * The large-screen flag is recomputed first because every update below branches on it; without
     * a context the flag is forced to false and the layouts are left untouched.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.logDebug(TAG, "onConfigurationChanged");
        Context context = getContext();
        if (context == null) {
            isLargeScreen = false;
            return;
        }
        isLargeScreen = DisplayUtils.isLargeScreen(context);
        // Passes the new configuration to the responsive UI config before the layout updates below
        // read screen-dependent values.
        com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(context).onUIConfigChanged(newConfig);
        updateContainerLayout();
        initWindowInsets();
        updateStatusBarColor();
        updateButtonMargins();
        updateHalfExpandedRatio();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_main, container, false);
    }

    /**
     * The forever observer must be removed here, because the activity-scoped view model outlives
     * this view and would otherwise keep calling onPageStatusChange on destroyed views.
     * pageStatusObserver is assigned only after viewModel, so its null check also means viewModel
     * is set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageStatusObserver != null) {
            viewModel.getPageStatus().removeObserver(pageStatusObserver);
        }
        mapView.onDestroy();
    }

    /**
     * Hides the placeholder and clears its drawable once the map tiles have loaded.
     */
    @Override
    public void onMapLoaded() {
        mapPlaceholder.setVisibility(View.GONE);
        mapPlaceholder.setImageDrawable(null);
    }

    /**
     * Marker taps are handled only while logged in (status 3); returning false leaves the tap
     * unconsumed by this listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Context context = getContext();
        if (context == null) {
            return false;
        }

        if (pageStatus != 3) {
            return false;
        }

        // The marker object is the Bundle stored when the marker was added; markerType defaults to
        // 0, which matches neither branch and ends with false.
        Bundle bundle = (Bundle) marker.getObject();
        // 1: 设备, 2: 万物查找
        int markerType = bundle.getInt("markerType", 0);
        if (markerType == 1) {
            DeviceInfoNew deviceInfoNew = bundle.getParcelable("markerData");
            if (deviceInfoNew != null) {
                return jumpToDeviceDetailPage(context, deviceInfoNew);
            }
        } else if (markerType == 2) {
            ThingInfo thingInfo = bundle.getParcelable("markerData");
            if (thingInfo != null) {
                return jumpToThingDetailPage(context, thingInfo);
            }
        }
        return false;
    }

    /**
     * 跳转至设备的详情页
     *
     * @param context    上下文
     * @param deviceInfo 设备对象
     * @return 是否消费了点击事件
     */
    public final boolean jumpToDeviceDetailPage(@NonNull Context context, @NonNull DeviceInfoNew deviceInfo) {
        // Proceeds only when the current tab is the device parent and it is showing the device
        // list, so taps on markers from another tab or from an open detail page are ignored.
        int currentItem = tabPager.getCurrentItem();
        Fragment pagerChildFragment = tabHelper.getViewPagerChildFragment(currentItem);
        if (!(pagerChildFragment instanceof DeviceParentFragment)) {
            LogUtil2.logDebug(TAG, "markerJumpToDeviceDetailPage fail: current item no match, pagerChildFragment = " + pagerChildFragment);
            return false;
        }

        Fragment currentChildFragment = ((DeviceParentFragment) pagerChildFragment).getCurrentFragment();
        if (!(currentChildFragment instanceof DeviceListFragment)) {
            LogUtil2.logDebug(TAG, "markerJumpToDeviceDetailPage fail: current child fragment no match, currentChildFragment = " + currentChildFragment);
            return false;
        }

        // Without network a toast is shown and the tap is not consumed.
        boolean isNetworkValid = NetworkUtil.isValidWifiOrMobile(context);
        if (!isNetworkValid) {
            LogUtil2.logDebug(TAG, "markerJumpToDeviceDetailPage fail: no network");
            ToastUtil.showShortToast(context, context.getString(R.string.location_network_invalid));
            return false;
        }

        LogUtil2.logDebug(TAG, "markerJumpToDeviceDetailPage:" + deviceInfo);

        // The bundle carries the device under the key device_info plus the tab tag. It switches to
        // the device tab, then opens the operation panel in that tab's own fragment stack, then
        // drops every other device marker so only the tapped one stays.
        Bundle bundle = new Bundle();
        bundle.putParcelable("device_info", deviceInfo);
        bundle.putString("tab", "device");
        if (tabHelper != null) {
            tabHelper.setCurrentItemFromTabTag("device", true);
        }
        MapNavigator.startFragment(pagerChildFragment, DeviceOperationPanelFragment.class, bundle, "DeviceOperationPanelFragment#Device");
        mapHelper.removeOtherDeviceMarkers(deviceInfo.deviceId);

        LatLng latLng;
        // For the current device the live location from the view model is preferred when one
        // exists; in every other case the coordinates stored in the device record are focused.
        if (deviceInfo.isCurrentDevice && viewModel.getLastLatLng() != null) {
            latLng = viewModel.getLastLatLng();
        } else {
            latLng = new LatLng(deviceInfo.latitude, deviceInfo.longitude);
        }
        mapHelper.locationFocus(latLng);
        return true;
    }

    /**
     * 跳转至万物查找的详情页
     *
     * @param context   上下文
     * @param thingInfo 万物查找对象
     * @return 是否消费了点击事件
     */
    public final boolean jumpToThingDetailPage(@NonNull Context context, @NonNull ThingInfo thingInfo) {
        // Mirrors jumpToDeviceDetailPage for item-finder markers. It checks for the thing parent
        // and thing list, and it switches tab before building the bundle.
        int currentItem = tabPager.getCurrentItem();
        Fragment pagerChildFragment = tabHelper.getViewPagerChildFragment(currentItem);
        if (!(pagerChildFragment instanceof ThingParentFragment)) {
            LogUtil2.logDebug(TAG, "markerJumpToThingDetailPage fail: current item no match, pagerChildFragment = " + pagerChildFragment);
            return false;
        }

        Fragment currentChildFragment = ((ThingParentFragment) pagerChildFragment).getCurrentFragment();
        if (!(currentChildFragment instanceof ThingListFragment)) {
            LogUtil2.logDebug(TAG, "markerJumpToThingDetailPage fail: current child fragment no match, currentChildFragment = " + currentChildFragment);
            return false;
        }

        boolean isNetworkValid = NetworkUtil.isValidWifiOrMobile(context);
        if (!isNetworkValid) {
            LogUtil2.logDebug(TAG, "markerJumpToThingDetailPage fail: no network");
            ToastUtil.showShortToast(context, context.getString(R.string.location_network_invalid));
            return false;
        }

        LogUtil2.logDebug(TAG, "markerJumpToThingDetailPage:" + thingInfo);
        if (tabHelper != null) {
            tabHelper.setCurrentItemFromTabTag("thing", true);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("device_info", thingInfo);
        bundle.putString("tab", "thing");
        MapNavigator.startFragment(pagerChildFragment, DeviceOperationPanelFragment.class, bundle, "DeviceOperationPanelFragment#Thing");

        // The thing marker is re-added and the camera moved only when its coordinates are valid,
        // while the removal of other markers below runs in either case.
        if (thingInfo.isCoordinateValid()) {
            mapHelper.addThingInfoMarker(thingInfo, true);

            LatLng latLng = new LatLng(thingInfo.getLatitude(), thingInfo.getLongitude());
            mapHelper.locationFocus(latLng);
        }

        mapHelper.removeOtherDeviceMarkers(thingInfo.getDeviceId());
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Each resume allows one fresh camera focus and one temporary fallback again, and restarts the
     * clock used by reportLocationStatus.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.needUpdatePosition = true;
        this.isTemporaryPositionUpdated = false;
        mapView.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    /**
     * The null check guards the status LiveData. Location and a status check restart each time the
     * fragment becomes visible, paired with stopLocation in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (viewModel.getPageStatus() != null) {
            viewModel.startLocation();
            viewModel.checkPageStatus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        viewModel.stopLocation();
    }

    /**
     * Order matters here. Views are bound first; initMap creates mapHelper; initView styles the
     * cards and applies insets; initViewModel comes last because its status callback and location
     * observer use mapHelper and the panels.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil2.logDebug(TAG, "onViewCreated:" + (savedInstanceState != null));
        if (getContext() != null) {
            isLargeScreen = DisplayUtils.isLargeScreen(getContext());
        } else {
            isLargeScreen = false;
        }

        mapView = view.findViewById(R.id.mapView);
        mapPlaceholder = view.findViewById(R.id.map_placeholder);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        topFabCard = view.findViewById(R.id.top_fab_card);
        positionNotesCard = view.findViewById(R.id.position_notes_card);
        sideButtonGroup = view.findViewById(R.id.side_button_group);
        toggleCard = view.findViewById(R.id.toggle_card);
        toggleText = view.findViewById(R.id.tv_map_toggle);
        locateCard = view.findViewById(R.id.locate_card);
        bottomSheetContainer = view.findViewById(R.id.bottom_sheet_container);
        tabPager = view.findViewById(R.id.tab_pager);
        panelContainer = view.findViewById(R.id.panel_container);
        bottomNavigation = view.findViewById(R.id.bottom_navigation);

        initMap(savedInstanceState);
        initView();
        initViewModel();

        // Registered recursively (true) on the child manager. It keeps a reference to the device
        // parent for getFirstValidDevice, and it refreshes navigation visibility whenever any
        // nested fragment's view is created.
        FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(
                    @NonNull FragmentManager fm,
                    @NonNull Fragment f,
                    @NonNull View v,
                    @Nullable Bundle savedInstanceState
            ) {
                if (f instanceof DeviceParentFragment) {
                    deviceParentFragment = (DeviceParentFragment) f;
                } else if (f instanceof DeviceListFragment) {
                    // A device list view being created means no device is selected any more, so
                    // mark positions and the selection are dropped.
                    mapHelper.removeMarkPositions();
                    selectedDeviceDetail = null;
                }
                updateNavigationVisibility();
            }

            @Override
            public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentViewDestroyed(fm, f);
                if (f instanceof DeviceParentFragment) {
                    // Cleared so getFirstValidDevice stops reading a fragment whose view is gone.
                    deviceParentFragment = null;
                }
            }
        };
        getChildFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
    }

    /**
     * Page status uses observeForever and is removed by hand in onDestroyView, while location and
     * route extras follow the view lifecycle. Without an activity nothing is bound and viewModel
     * stays null.
     */
    public final void initViewModel() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtil2.logError(TAG, "initViewModel fail: activity is null");
            return;
        }

        viewModel = new ViewModelProvider(activity).get(FindMainViewModel.class);
        pageStatusObserver = pageStatus -> onPageStatusChange(pageStatus);
        viewModel.getPageStatus().observeForever(pageStatusObserver);
        viewModel.getLocationLiveData().observe(getViewLifecycleOwner(), this::onLocationChanged);

        viewModel.getIntentExtras().observeEvent(getViewLifecycleOwner(), this::updateCurrentTabFromRoute);

        // Status check and location start right away, so the logged-in, logged-out or closed panel
        // can appear without waiting for onStart.
        viewModel.checkPageStatus();
        viewModel.startLocation();

        if (viewModel.getPageStatus().getValue() == null) {
            // 页面初始化，默认走登录页面样式，后续如有数据变更就会更新
            onLoginPageStatus();
        }
    }

    /**
     * initButtons runs first because it sets the card styles and margins; insets and the container
     * layout then depend only on isLargeScreen.
     */
    public final void initView() {
        initButtons();
        initWindowInsets();
        updateContainerLayout();
    }

    /**
     * On large screens the sheet container becomes a fixed-width floating card anchored to the
     * root start, with equal start and bottom margins and rounded clipping. Otherwise margins are
     * cleared, it fills the width and clipping is turned off.
     */
    public final void updateContainerLayout() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coordinatorLayout.getLayoutParams();

        if (isLargeScreen) {
            int pxPanelMarginStart = context.getResources().getDimensionPixelOffset(R.dimen.find_panel_margin_start);
            int pxPanelWidth = context.getResources().getDimensionPixelOffset(R.dimen.find_panel_width);

            layoutParams.startToStart = R.id.main_fragment_root_layout;
            layoutParams.setMargins(pxPanelMarginStart, 0, 0, pxPanelMarginStart);
            layoutParams.width = pxPanelWidth;

            coordinatorLayout.setLayoutParams(layoutParams);

            ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The radius is read on every outline request, and the outline follows the
                    // view's current width and height.
                    int pxPanelRadius = context.getResources().getDimensionPixelOffset(R.dimen.find_panel_radius);
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), pxPanelRadius);
                }
            };
            coordinatorLayout.setOutlineProvider(outlineProvider);
            coordinatorLayout.setClipToOutline(true);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            coordinatorLayout.setLayoutParams(layoutParams);
            coordinatorLayout.setClipToOutline(false);
        }
    }

    /**
     * mapView.onCreate must run before getMap. The helper is bound to the view lifecycle owner and
     * receives this fragment as its marker and load listener.
     */
    public final void initMap(@Nullable Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
        mapHelper = new MainMapHelper();
        mapHelper.init(requireContext(), mapView.getMap(), getViewLifecycleOwner());
        mapHelper.setMarkerClickListener(this);
        mapHelper.setMapLoadedListener(this);
        // One-shot layout listener: once the map has a size, the camera focus point is set to the
        // horizontal centre and to 50% of the height on large screens or 30% on small screens. For
        // example, a 1080 x 2000 px phone map gets (540, 600).
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = mapView.getWidth();
                int height = mapView.getHeight();

                int x = width / 2;
                int y;
                if (isLargeScreen) {
                    y = (int) (0.5f * height);
                } else {
                    y = (int) (0.3f * height);
                }
                mapHelper.setPointToCenter(x, y);
            }
        });
    }

    public final void initButtons() {
        // With the launcher tag recorded the top card is hidden and gets no style or click
        // handler; otherwise tapping it calls the activity's back handling.
        if (isLauncherActive()) {
            topFabCard.setVisibility(View.GONE);
        } else {
            topFabCard.setVisibility(View.VISIBLE);
            applyRoundedCardStyle(topFabCard);
            topFabCard.setOnClickListener(this::onTopFabClick);
        }

        applyRoundedCardStyle(positionNotesCard);
        applyRoundedCardStyle(locateCard);
        applyRoundedCardStyle(toggleCard);

        updateButtonMargins();

        positionNotesCard.setOnClickListener(this::onPositionNotesClick);
        toggleCard.setOnClickListener(this::onMapTypeClick);
        locateCard.setOnClickListener(this::onLocateClick);

        // The side buttons only follow a sheet on small screens; on large screens the panel is a
        // separate card and the buttons keep their laid-out position.
        if (isLargeScreen) {
            panelSyncCallback = null;
        } else {
            panelSyncCallback = new PanelSyncCallback();
        }
    }

    /**
     * The network check runs before the debounce, so a quick second tap without network still
     * shows the toast.
     */
    private void onPositionNotesClick(View view) {
        boolean isNetworkValid = NetworkUtil.isValidWifiOrMobile(getActivity());
        if (!isNetworkValid) {
            ToastUtil.showShortToast(getActivity(), getContext().getString(R.string.location_network_invalid));
            return;
        }
        if (!CommonUtilities.isDebounced()) {
            openPositionNotes();
        }
    }

    /**
     * Switches between normal and satellite. The label then names the type the next tap would
     * switch to; the trace value is 1 when moving to satellite and 2 when moving back.
     */
    private void onMapTypeClick(View view) {
        if (CommonUtilities.isDebounced()) {
            return;
        }

        if (mapHelper.getMapType() == AMap.MAP_TYPE_NORMAL) {
            mapHelper.setMapType(AMap.MAP_TYPE_SATELLITE);
            toggleText.setText(R.string.location_map_normal);
            TraceReporter.reportTrace(TrackIds.buildMapSelectClick("1"));
        } else {
            mapHelper.setMapType(AMap.MAP_TYPE_NORMAL);
            toggleText.setText(R.string.location_map_satellite);
            TraceReporter.reportTrace(TrackIds.buildMapSelectClick("2"));
        }
    }

    /**
     * Focuses on the selected device unless it is this phone, in which case the latest own
     * location is used; that value can be null before any fix has arrived.
     */
    private void onLocateClick(View view) {
        if (CommonUtilities.isDebounced()) {
            return;
        }

        LatLng latlon;
        if (selectedDeviceDetail != null && !selectedDeviceDetail.isCurrentDevice) {
            latlon = new LatLng(selectedDeviceDetail.latitude, selectedDeviceDetail.longitude);
        } else {
            latlon = viewModel.getLastLatLng();
        }
        mapHelper.locationFocus(latlon);
    }

    private void onTopFabClick(View view) {
        if (getActivity() instanceof FindMainActivity && !CommonUtilities.isDebounced()) {
            ((FindMainActivity) getActivity()).onBackInvoked();
        }
    }

    /**
     * Creates the tab helper once and starts the main sheet half expanded. A global layout
     * listener that is never removed keeps the sheet's padding and peek height in step with the
     * navigation container.
     */
    public final void initMainPanel() {
        if (getContext() == null) {
            return;
        }

        if (tabHelper == null) {
            tabHelper = new MainTabHelper(this, tabPager, bottomNavigation, coordinatorLayout);
        }

        mainBehavior = FindBottomSheetBehavior.from(bottomSheetContainer);
        mainBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        panelContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> onPanelContainerLayout());

        updateHalfExpandedRatio();
    }

    /**
     * Runs on every layout pass. Bottom padding equals the navigation container height while it is
     * visible, else 0. Peek height is that height plus 68 dp; for example, 168 px plus 204 px at
     * density 3 gives 372. Both setters are skipped when nothing changed, which avoids triggering
     * another layout.
     */
    private void onPanelContainerLayout() {
        updateStatusBarColor();

        int bottomHeight = 0;
        if (panelContainer.getVisibility() == View.VISIBLE) {
            bottomHeight = panelContainer.getHeight();
        }
        if (bottomHeight != bottomSheetContainer.getPaddingBottom()) {
            bottomSheetContainer.setPadding(0, 0, 0, bottomHeight);
        }

        if (mainBehavior != null) {
            int dp68 = DialogLayoutUtil.dpToPx(FindMyPhoneApplication.getInstance(), 68.0F);
            // getHeight is used even when the container is invisible, because setNavigationVisible
            // uses INVISIBLE, which keeps its size.
            int currentPeekHeight = panelContainer.getHeight() + dp68;
            if (currentPeekHeight != mainBehavior.getPeekHeight()) {
                mainBehavior.setPeekHeight(currentPeekHeight);
            }
        }
    }

    /**
     * Builds the function-off sheet in code: hidden, not draggable, fitted to its content and
     * wrap-content high. It is added to the coordinator, and its button turns the feature on.
     */
    public final void initClosedPanel() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        closedPanel = new HomePageGuidePanelLayout(context);
        closedBehavior = new FindBottomSheetBehavior<>();
        closedBehavior.setDraggable(false);
        closedBehavior.setFitToContents(true);
        closedBehavior.setHideable(true);
        closedBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setBehavior(closedBehavior);
        coordinatorLayout.addView(closedPanel, layoutParams);
        // Uses the gesture bar height known so far; later changes reach this panel through
        // applyGestureBarHeight.
        closedPanel.setPadding(0, 0, 0, this.gestureBarHeight);

        COUIToolbar panelToolbar = closedPanel.getPanelToolbar();
        TextView tvPanelSummary = closedPanel.getTvPanelSummary();
        COUIButton btnConfirm = closedPanel.getBtnConfirm();

        panelToolbar.setTitle(R.string.find_title);
        tvPanelSummary.setText(R.string.location_close_summary);
        btnConfirm.setText(R.string.location_open);
        btnConfirm.setOnClickListener(this::onOpenFunctionClick);
    }

    /**
     * Enables the feature, then observes the LiveData returned by checkPageStatus; the follow-up
     * only acts when that reports status 3.
     */
    private void onOpenFunctionClick(View view) {
        if (CommonUtilities.isDebounced()) {
            return;
        }

        viewModel.enableFindFunction();
        viewModel.checkPageStatus().observe(getViewLifecycleOwner(), this::onOpenFunctionStatusChanged);
    }

    /**
     * Sends the turn-on trace with a freshly switched trace id and passes the same id to the
     * activity, so both record the same action. Nothing happens without network or a context.
     */
    private void onOpenFunctionStatusChanged(Integer status) {
        boolean isLogin = 3 == status;
        if (!isLogin) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        if (!NetworkUtil.isValidWifiOrMobile(context)) {
            return;
        }

        String traceKey = TraceReporter.switchTraceId();
        TraceReporter.reportTrace(TrackIds.buildTurnOnClick("1", "function_guide", traceKey, ""));
        if (getActivity() instanceof FindMainActivity) {
            ((FindMainActivity) getActivity()).notifySwitchAction(traceKey, null, "function_guide");
        }
    }

    /**
     * Same construction as the closed panel, but the summary embeds a clickable code string that
     * opens the user manual, and the button starts sign-in.
     */
    public final void initNoLoginPanel() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        noLoginPanel = new HomePageGuidePanelLayout(context);
        noLoginBehavior = new FindBottomSheetBehavior<>();
        noLoginBehavior.setDraggable(false);
        noLoginBehavior.setFitToContents(true);
        noLoginBehavior.setHideable(true);
        noLoginBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setBehavior(noLoginBehavior);
        coordinatorLayout.addView(noLoginPanel, layoutParams);
        noLoginPanel.setPadding(0, 0, 0, this.gestureBarHeight);

        COUIToolbar panelToolbar = noLoginPanel.getPanelToolbar();
        TextView tvPanelSummary = noLoginPanel.getTvPanelSummary();
        COUIButton btnConfirm = noLoginPanel.getBtnConfirm();

        panelToolbar.setTitle(R.string.find_no_login);
        btnConfirm.setText(R.string.btn_to_login);

        // The code string is inserted into the summary template, and then that same substring is
        // turned into a clickable span.
        String strCode = context.getString(R.string.notice_tip_code);
        String strResult = context.getString(R.string.location_no_login_summary, strCode);
        CharSequence charSequence = SpanUtils.setClickableSpanText(
                context,
                strResult,
                strCode,
                view -> openUserManual(context, view)
        );
        SpanUtils.enableLinkMovement(tvPanelSummary);
        tvPanelSummary.setText(charSequence);

        btnConfirm.setOnClickListener(view -> onLoginClick(context, view));
    }

    /**
     * The account provider reports back through onSignInAccountResult with the context captured
     * when the panel was built.
     */
    private void onLoginClick(Context context, View view) {
        if (CommonUtilities.isDebounced()) {
            return;
        }

        FindProviders.getAccountProvider(context).requestSignInAccount(context, signInAccount -> onSignInAccountResult(context, signInAccount));
    }

    /**
     * A null or not-logged-in result is ignored; otherwise the status is re-checked and the next
     * step waits for it to report 3.
     */
    private void onSignInAccountResult(Context context, SignInAccount signInAccount) {
        if (signInAccount == null || !signInAccount.isLogin) {
            return;
        }

        viewModel.checkPageStatus().observe(getViewLifecycleOwner(), (Integer status) -> onLoginStatusChanged(context, status));
    }

    /**
     * Once logged in, the activity is told to show the guide to turn the feature on when the
     * switch is off, or to run its switched-on handling otherwise.
     */
    private void onLoginStatusChanged(Context context, Integer status) {
        boolean isLogin = 3 == status;
        if (!isLogin) {
            return;
        }

        if (getActivity() instanceof FindMainActivity) {
            BaseCTALicenceActivity findMainActivity = (FindMainActivity) getActivity();
            boolean isClosed = FindSwitchApi.isOff(FindSwitchApi.queryState(context));
            if (isClosed) {
                findMainActivity.showGuideOpenPanel();
            } else {
                findMainActivity.handleFindSwitchOn();
            }
        }
    }

    /**
     * Static so the clickable span can call it with just a context; debounced like the buttons.
     */
    public static void openUserManual(Context context, View view) {
        if (CommonUtilities.isDebounced()) {
            return;
        }

        String url = WebConstant.getBaseUrl(context, "/usermanual/findguide/findoverview.html");
        WebJumpHelper.jumpWebActivity(context, BaseWebExtActivity.class, url, "", true);
    }

    public final void openPositionNotes() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        String url = WebConstant.getBaseUrl(context, "/find/findpositionnotes.html");
        WebJumpHelper.jumpWebActivity(context, BaseWebExtActivity.class, url, "", true);
    }

    /**
     * Large screens reset the gesture bar padding to 0 and drop the insets listener. Small screens
     * re-apply the gesture bar height on every insets dispatch.
     */
    public final void initWindowInsets() {
        if (isLargeScreen) {
            applyGestureBarHeight(0);
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, null);
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, (view, windowInsets) -> onPanelWindowInsets(view, windowInsets));
        }
    }

    /**
     * Returns the insets unchanged, so children of the coordinator still receive them.
     */
    private WindowInsetsCompat onPanelWindowInsets(View view, WindowInsetsCompat windowInsets) {
        if (getContext() != null) {
            int gestureBarHeight = WindowInsetsUtil.getGestureBarHeight(getContext(), windowInsets);
            LogUtil2.logDebug(TAG, "panelLayout onApplyWindowInsets gestureBarHeight:" + gestureBarHeight);
            applyGestureBarHeight(gestureBarHeight);
        }

        return windowInsets;
    }

    /**
     * Stores the height for panels created later, then pads the navigation container and both
     * guide sheets; each padding is only set when the value differs.
     */
    public final void applyGestureBarHeight(int gestureBarHeight) {
        this.gestureBarHeight = gestureBarHeight;

        int currentBottomPadding = panelContainer.getPaddingBottom();
        if (currentBottomPadding != gestureBarHeight) {
            panelContainer.setPadding(0, 0, 0, gestureBarHeight);
        }

        // 更新未登录和关闭模式的面板布局
        View[] bottomSheets = new View[2];
        bottomSheets[0] = noLoginPanel;
        bottomSheets[1] = closedPanel;

        FindBottomSheetBehavior<?>[] behaviors = new FindBottomSheetBehavior<?>[2];
        behaviors[0] = noLoginBehavior;
        behaviors[1] = closedBehavior;

        // Guide sheets that have not been created yet are null and are skipped inside
        // applyBottomPadding.
        for (int i = 0; i < 2; i++) {
            applyBottomPadding(bottomSheets[i], behaviors[i], gestureBarHeight);
        }
    }

    /**
     * When the padding changes and this sheet is the current one, it is set expanded again after
     * the padding change; a non-current sheet keeps its state.
     */
    public final void applyBottomPadding(View bottomSheet, FindBottomSheetBehavior<?> behavior, int gestureBarHeight) {
        if (bottomSheet == null || behavior == null) {
            return;
        }

        if (gestureBarHeight != bottomSheet.getPaddingBottom()) {
            bottomSheet.setPadding(0, 0, 0, gestureBarHeight);

            if (currentBehavior == behavior) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Gives the notes card and the side button group the same end margin from resources; both are
     * re-applied on configuration change.
     */
    public final void updateButtonMargins() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        int edgeMargin = context.getResources().getDimensionPixelOffset(R.dimen.find_panel_margin_start_offset);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) positionNotesCard.getLayoutParams();
        layoutParams.setMarginEnd(edgeMargin);
        positionNotesCard.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams groupParams = (ViewGroup.MarginLayoutParams) sideButtonGroup.getLayoutParams();
        groupParams.setMarginEnd(edgeMargin);
        sideButtonGroup.setLayoutParams(groupParams);
    }

    /**
     * Touch feedback is set even without a context, but the card style needs resources and is
     * skipped then.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void applyRoundedCardStyle(View view) {
        ViewUtils.setupTouchFeedback(view);
        Context context = getContext();
        if (context == null) {
            return;
        }

        Resources res = context.getResources();
        int pxVisibleRadius = res.getDimensionPixelOffset(R.dimen.card_visible_radius);
        int pxStrokeWidth = res.getDimensionPixelOffset(R.dimen.card_stroke_width);
        int colorStrokeColor = context.getColor(R.color.card_stroke_color);

        CardStyleUtils.applyCardStyle(view, 1, pxVisibleRadius, pxStrokeWidth, colorStrokeColor);
    }

    /**
     * Each location update moves the own-location marker, and then may move the camera through
     * updatePosition.
     */
    private void onLocationChanged(LatLng latLng) {
        mapHelper.addMyLocationMarker(latLng);
        updatePosition();
    }

    /**
     * Picks a camera target in priority order: the selected device, then the own location, then
     * once per resume the first device with valid coordinates. The first two end camera moves
     * until the next resume; the fallback does not, so a later fix still takes over. Example:
     * after resume with no selection and no fix, the first valid device is focused, and when a fix
     * arrives the camera moves to it and further updates stop.
     */
    public void updatePosition() {
        if (!needUpdatePosition) {
            return;
        }

        LatLng latlon = null;
        if (selectedDeviceDetail != null) {
            LogUtil2.logDebug(TAG, "updatePosition by ShowDeviceDetail");
            latlon = new LatLng(selectedDeviceDetail.latitude, selectedDeviceDetail.longitude);
            needUpdatePosition = false;
        } else if (viewModel.getLastLatLng() != null) {
            LogUtil2.logDebug(TAG, "updatePosition by CurrentLatLng");
            latlon = viewModel.getLastLatLng();
            needUpdatePosition = false;
        } else if (!isTemporaryPositionUpdated) {
            DeviceInfoNew deviceInfoNew = getFirstValidDevice();
            if (deviceInfoNew != null) {
                LogUtil2.logDebug(TAG, "updatePosition by TemporaryPosition");
                latlon = new LatLng(deviceInfoNew.latitude, deviceInfoNew.longitude);
                isTemporaryPositionUpdated = true;
            }
        }

        if (latlon != null) {
            mapHelper.locationFocus(latlon);
        }
    }

    /**
     * Returns the first device in list order whose coordinates are valid, or null when the device
     * parent is gone or its list is null or empty.
     */
    public DeviceInfoNew getFirstValidDevice() {
        if (deviceParentFragment == null) {
            return null;
        }

        List<DeviceInfoNew> deviceList = deviceParentFragment.getDeviceList();
        if (deviceList == null || deviceList.isEmpty()) {
            return null;
        }

        for (DeviceInfoNew device : deviceList) {
            if (device.isCoordinateValid) {
                return device;
            }
        }
        return null;
    }

    /**
     * Draws one device's marker. With confidential mode 1, or coordinates exactly 0 and 0, every
     * device marker is cleared and the previous selection is kept.
     */
    public void showSinglePositionInMap(DeviceDetail deviceDetail) {
        if (deviceDetail == null) {
            return;
        }

        if (deviceDetail.confidentialMode == 1 || (deviceDetail.longitude == 0.0 && deviceDetail.latitude == 0.0)) {
            LogUtil2.logDebug(TAG, "showSinglePositionInMap single device in_confidential mode, invalid longi and lati pos");
            mapHelper.removeAllDeviceMarkers();
            return;
        }

        int curLocationStatus = deviceDetail.locationStatus;
        // Stays -1 unless the same device was already selected, so a newly selected device that
        // already reports success still counts as a change and gets focused.
        int lastLocationStatus = -1;
        if (selectedDeviceDetail != null && selectedDeviceDetail.deviceId.equals(deviceDetail.deviceId)) {
            lastLocationStatus = selectedDeviceDetail.locationStatus;
        }
        LogUtil2.logDebug(TAG, "showSinglePositionInMap deviceId:" + deviceDetail.deviceId + ",curLocationStatus:" + curLocationStatus
                + ",lastLocationStatus:" + lastLocationStatus);
        mapHelper.removeOtherDeviceMarkers(deviceDetail.deviceId);

        LatLng currentLatLng = viewModel.getLastLatLng();
        LatLng latLng;
        // The marker uses the live own location for this phone when available; the camera focus
        // further down always uses the detail's own coordinates.
        if (!deviceDetail.isCurrentDevice || currentLatLng == null) {
            latLng = new LatLng(deviceDetail.latitude, deviceDetail.longitude);
        } else {
            latLng = currentLatLng;
        }
        // The selection is replaced only after its previous location status was read above.
        selectedDeviceDetail = deviceDetail;

        // Copies a subset of detail fields into a new DeviceInfoNew for addDeviceInfoMarker; the
        // position is passed separately as latLng.
        DeviceInfoNew deviceInfoNew = new DeviceInfoNew();
        deviceInfoNew.devicePicture = deviceDetail.devicePicture;
        deviceInfoNew.isCurrentDevice = deviceDetail.isCurrentDevice;
        deviceInfoNew.onlineStatus = deviceDetail.onlineStatus;
        deviceInfoNew.deviceId = deviceDetail.deviceId;
        deviceInfoNew.deviceName = deviceDetail.deviceName;
        deviceInfoNew.deviceModel = deviceDetail.deviceModel;
        deviceInfoNew.poiTime = deviceDetail.poiTime;
        mapHelper.addDeviceInfoMarker(deviceInfoNew, latLng, true);

        // 定位状态刚变为成功时，移动地图到设备位置
        NotificationStatus successStatus = NotificationStatus.SEND_CLIENT_SUCCESS;
        if (curLocationStatus == successStatus.getCode() && lastLocationStatus != successStatus.getCode()) {
            mapHelper.locationFocus(new LatLng(deviceDetail.latitude, deviceDetail.longitude));
        }
    }

    /**
     * Values other than 1, 2 and 3 are ignored. Each handler returns early when already in that
     * status, so repeated LiveData values cause no panel churn.
     */
    public final void onPageStatusChange(int pageStatus) {
        LogUtil2.logDebug(TAG, "onPageStatusChange newPageStatus:" + pageStatus + ", currentPageStatus:" + this.pageStatus);
        // 1: 未登录, 2: 查找功能已关闭, 3: 已登录
        switch (pageStatus) {
            case 1:
                onNoLoginPageStatus();
                break;
            case 2:
                onFunctionClosedStatus();
                break;
            case 3:
                onLoginPageStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the logged-out sheet if needed, then shows it after its layout pass.
     */
    public final void onNoLoginPageStatus() {
        if (pageStatus == 1) {
            return;
        }

        LogUtil2.logDebug(TAG, "onNoLoginPageStatus");
        pageStatus = 1;

        if (noLoginPanel == null || noLoginBehavior == null) {
            initNoLoginPanel();
        }
        showBottomSheetPanel(noLoginPanel, noLoginBehavior, true);

        // 面板切换后需要重置显隐
        resetPanelVisibility();
    }

    /**
     * Also sets the app config inactive before building and showing the closed sheet.
     */
    public final void onFunctionClosedStatus() {
        if (pageStatus == 2) {
            return;
        }

        LogUtil2.logDebug(TAG, "onFindFunctionClosedStatus");
        pageStatus = 2;
        AppConfig.getInstance().setActive(false);

        if (closedPanel == null || closedBehavior == null) {
            initClosedPanel();
        }
        showBottomSheetPanel(closedPanel, closedBehavior, true);

        // 面板切换后需要重置显隐
        resetPanelVisibility();
    }

    public final void onLoginPageStatus() {
        if (pageStatus == 3) {
            return;
        }

        LogUtil2.logDebug(TAG, "onLoginPageStatus");
        pageStatus = 3;

        // The first entry creates the main panel and shows it at once. Later entries reuse the
        // existing sheet and wait for the behavior's layout pass before switching.
        if (mainBehavior == null || tabHelper == null) {
            initMainPanel();
            showBottomSheetPanel(bottomSheetContainer, mainBehavior, false);
        } else {
            showBottomSheetPanel(bottomSheetContainer, mainBehavior, true);
        }

        // Tab data is set again on every entry, because resetPanelVisibility clears it when
        // another status is shown.
        List<MainTabHelper.TabData> tabDataList = viewModel.getMainTabDataList(getContext());
        tabHelper.setTabData(tabDataList);

        // An initial tab is chosen only when no child fragments exist yet, so restored or existing
        // tabs keep their position.
        if (getChildFragmentManager().getFragments().size() == 0) {
            // 初始页定位到 路由指定页面 or 我的页/设备查找页
            Integer intentPagerPosition = getTabPositionFromBundle(viewModel.getIntentExtrasValue());
            if (intentPagerPosition != null) {
                tabHelper.setCurrentItem2(intentPagerPosition, false);
            } else if (!isLauncherActive()) {
                tabHelper.setCurrentItemFromTabTag("mine", false);
            } else {
                tabHelper.setCurrentItemFromTabTag("device", false);
            }
        }
        // The locate card is made visible only here; resetPanelVisibility hides it for the other
        // statuses.
        positionNotesCard.setVisibility(View.VISIBLE);
        toggleCard.setVisibility(View.VISIBLE);
        locateCard.setVisibility(View.VISIBLE);
    }

    /**
     * 为适配路由跳转，切换指定的tab，并清空回退栈
     *
     * @param bundle 包含tab键
     */
    public final void updateCurrentTabFromRoute(Bundle bundle) {
        LogUtil2.logDebug(TAG, "updateCurrentTabFromRoute.");
        // Ignored until logged in and the tab helper exists. Every tab's back stack is cleared
        // before switching, so the target tab opens at its root page.
        if (pageStatus != 3 || tabPager == null || tabHelper == null) {
            return;
        }

        Integer pagePosition = getTabPositionFromBundle(bundle);
        LogUtil2.logDebug(TAG, "updateCurrentTabFromRoute, pagePosition = " + pagePosition + ", currentItem = " + tabPager.getCurrentItem());
        if (pagePosition == null) {
            return;
        }

        RecyclerView.Adapter adapter = tabPager.getAdapter();
        if (adapter != null) {
            for (int position = 0; position < adapter.getItemCount(); position++) {
                Fragment fragment = tabHelper.getViewPagerChildFragment(position);
                MapNavigator.clearBackStack(fragment);
            }
        }

        tabHelper.setCurrentItem2(pagePosition, false);
    }

    @Nullable
    public final Integer getTabPositionFromBundle(Bundle bundle) {
        if (bundle != null) {
            String pageTag = bundle.getString("tab");
            if (tabHelper != null) {
                return tabHelper.getPagePositionFromTabTag(pageTag);
            }
        }
        return null;
    }

    /**
     * Only applies when the main sheet is the current one, so a guide panel on screen is never
     * affected.
     */
    public void setMainPanelState(int state) {
        if (currentBehavior != null && currentBehavior == mainBehavior) {
            mainBehavior.setState(state);
        }
    }

    public FindBottomSheetBehavior<LinearLayoutCompat> getMainPanelBehavior() {
        return mainBehavior;
    }

    public MainMapHelper getMapHelper() {
        return mapHelper;
    }

    /**
     * Null unless logged in; otherwise the tag of the tab the pager is showing.
     */
    public String getCurrentTabTag() {
        if (pageStatus != 3) {
            return null;
        }

        return tabHelper.getPageTabTag(tabPager.getCurrentItem());
    }

    /**
     * Pops one entry from the visible tab's child stack and returns true when something was
     * popped. It is skipped after state save, because popping then throws.
     */
    @UiThread
    public boolean onBackPressed() {
        Fragment pagerChildFragment = tabHelper.getViewPagerChildFragment(tabPager.getCurrentItem());
        if (pagerChildFragment instanceof BaseMainTabParentFragment && pagerChildFragment.isVisible()) {
            FragmentManager fragmentManager = pagerChildFragment.getChildFragmentManager();
            if (!fragmentManager.isStateSaved()) {
                if (fragmentManager.popBackStackImmediate()) {
                    LogUtil2.logDebug(TAG, "onBackPressed pagerChildFragment popBackStackImmediate");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * At most one locate-result trace per instance, and only with a device id, returnStatus other
     * than 1 and 2, and locationStatus 1. The delay is whole seconds since resume, so 12.8 s is
     * sent as 12; returnStatus 4 is labelled success, anything else is a failure with that status.
     */
    public void reportLocationStatus(int locationStatus, String deviceId, int returnStatus) {
        if (locationStatus == -1) {
            return;
        }

        if (!TextUtils.isEmpty(deviceId) && returnStatus != 1
                && returnStatus != 2
                && isFirstLocationInfoPost) {
            if (1 == locationStatus) {
                TraceReporter.reportTrace(TrackIds.buildDeviceLocateResultView("" + (System.currentTimeMillis() - resumeTimeMillis) / 1000L,
                        "1", deviceId,
                        returnStatus == 4 ? "success" : "fail by return locationStatus " + returnStatus));
                isFirstLocationInfoPost = false;
            }
        }
    }

    /**
     * Makes the sheet visible and, the first time any panel is shown, hides every other sheet in
     * the coordinator. It then switches either after the behavior's next layout or straight away.
     */
    public final void showBottomSheetPanel(View bottomSheet, FindBottomSheetBehavior<?> behavior, boolean waitLayoutChild) {
        if (bottomSheet == null || behavior == null) {
            return;
        }

        LogUtil2.logDebug(TAG, "showBottomSheetPanel isLayoutChild:" + behavior.isLaidOut() + ", waitLayoutChild:" + waitLayoutChild);
        bottomSheet.setVisibility(View.VISIBLE);

        // 如果currentBehavior==null 代表未展示过任何面板
        if (currentBehavior == null) {
            hideOtherBottomSheetPanels(behavior);
        }

        if (waitLayoutChild) {
            behavior.runAfterLayout(() -> onPanelLaidOut(bottomSheet, behavior));
        } else {
            showBottomSheetPanelReal(bottomSheet, behavior);
        }
    }

    private void onPanelLaidOut(View bottomSheet, FindBottomSheetBehavior<?> behavior) {
        showBottomSheetPanelReal(bottomSheet, behavior);
    }

    /**
     * 展示面板，并同步面板可显示区域
     *
     * @param bottomSheet 将要展示的面板
     * @param behavior    面板的behavior
     */
    public final void showBottomSheetPanelReal(View bottomSheet, FindBottomSheetBehavior<?> behavior) {
        LogUtil2.logDebug(TAG, "showBottomSheetPanelReal currentState:" + behavior.getState());

        // Three cases. If the target is not hidden, the previous sheet is hidden and the target
        // adopted. If the target is hidden and no other sheet is showing, the target opens now.
        // Otherwise the target waits until the previous sheet reports hidden.
        FindBottomSheetBehavior<?> lastBehavior = currentBehavior;

        if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            // 目标面板未隐藏时，直接隐藏之前的面板
            if (lastBehavior != null && lastBehavior != behavior) {
                lastBehavior.setHideable(true);
                lastBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            if (panelSyncCallback != null) {
                panelSyncCallback.attachBehavior(bottomSheet, behavior);
            }

            // A sheet on screen is made non-hideable so it cannot be dragged away; it is made
            // hideable again when another panel replaces it.
            behavior.setHideable(false);
            currentBehavior = behavior;
            return;
        }

        // Fit-to-content sheets, such as the guide panels, open expanded; other sheets open half
        // expanded.
        int newState = behavior.isFitToContents() ? BottomSheetBehavior.STATE_EXPANDED : BottomSheetBehavior.STATE_HALF_EXPANDED;
        if (lastBehavior == null || lastBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            if (panelSyncCallback != null) {
                panelSyncCallback.attachBehavior(bottomSheet, behavior);
            }

            behavior.setHideable(false);
            behavior.setState(newState);
            currentBehavior = behavior;
        } else {
            // 如果lastBehavior不为空，说明有正在展示的面板，需要等待其完全收起后，再展示新面板
            lastBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int state) {
                    LogUtil2.logDebug(TAG, "showBottomSheetPanelReal onStateChanged newState:" + state);
                    if (state != BottomSheetBehavior.STATE_HIDDEN) {
                        return;
                    }

                    // Removed on the first hidden state so the switch runs once and later hides of
                    // the same sheet do not reopen this target.
                    lastBehavior.removeBottomSheetCallback(this);

                    if (panelSyncCallback != null) {
                        panelSyncCallback.attachBehavior(bottomSheet, behavior);
                    }

                    behavior.setHideable(false);
                    behavior.setState(newState);

                    currentBehavior = behavior;
                }

                @Override
                public void onSlide(@NonNull View view, float slideOffset) {
                    // Do nothing
                }
            });
            // Needed before the hide below, because BottomSheetBehavior does not apply
            // STATE_HIDDEN to a non-hideable sheet.
            lastBehavior.setHideable(true);

            LogUtil2.logDebug(TAG, "showBottomSheetPanelReal hide oldBehavior isLayoutChild:" + lastBehavior.isLaidOut() + ", state:" + lastBehavior.getState());
            // Hidden after the old sheet's layout pass; its hidden state then fires the callback
            // above, which opens the new sheet.
            lastBehavior.runAfterLayout(() -> hideBottomSheet(lastBehavior));
        }
    }

    public static void hideBottomSheet(FindBottomSheetBehavior<?> behavior) {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * BottomSheetBehavior.from throws for children without a bottom sheet behavior, and the catch
     * skips them. Every other sheet is made invisible and hidden, and its hideable flag is set
     * first so the hide takes effect.
     */
    public final void hideOtherBottomSheetPanels(FindBottomSheetBehavior<?> currentBehavior) {
        int childCount = coordinatorLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = coordinatorLayout.getChildAt(i);
            try {
                BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from(view);
                if (bottomSheetBehavior != currentBehavior) {
                    LogUtil2.logDebug(TAG, "hideOtherBottomSheetPanel behavior:" + bottomSheetBehavior);
                    view.setVisibility(View.INVISIBLE);
                    bottomSheetBehavior.setHideable(true);
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            } catch (Exception e) {
                // 过滤coordinatorLayout中非底部面板的视图
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the container's height, which onPanelContainerLayout still
     * reads for the peek height.
     */
    public final void setNavigationVisible(boolean visible) {
        int targetVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (panelContainer.getVisibility() != targetVisibility) {
            panelContainer.setVisibility(targetVisibility);
        }
    }

    /**
     * 重置面板可见性，在面板切换时调用
     */
    public final void resetPanelVisibility() {
        // Clears the tabs, every device marker, the mark positions and the cached bitmaps, and
        // hides the navigation container; the locate card stays hidden until the logged-in status
        // shows it.
        if (tabHelper != null) {
            tabHelper.setTabData(null);
        }

        positionNotesCard.setVisibility(View.VISIBLE);
        toggleCard.setVisibility(View.VISIBLE);
        locateCard.setVisibility(View.GONE);

        setNavigationVisible(false);
        mapHelper.removeAllDeviceMarkers();
        mapHelper.removeMarkPositions();
        mapHelper.clearBitmapDescriptors();
    }

    /**
     * One-shot layout listener setting ratio = (peek px + navigation height) / coordinator height,
     * capped just below 1 because the half-expanded ratio must be below 1. Example: (996 + 168) /
     * 2400 = 0.485. A zero coordinator height gives infinity, and the cap turns that into the
     * largest float below 1.
     */
    public final void updateHalfExpandedRatio() {
        if (coordinatorLayout == null || mainBehavior == null) {
            LogUtil2.logDebug(TAG, "mCoordinatorLayout==null");
            return;
        }

        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mainBehavior == null || coordinatorLayout == null) {
                    LogUtil2.logDebug(TAG, "mCoordinatorLayout==null");
                    return;
                }

                float peekHeightPx = DialogLayoutUtil.dpToPx(FindMyPhoneApplication.getInstance(), peekHeightDp);

                float totalHeight = coordinatorLayout.getHeight();
                float newRatio = Math.min((peekHeightPx + panelContainer.getHeight()) / totalHeight, Math.nextDown(1f));
                mainBehavior.setHalfExpandedRatio(newRatio);

                // 移除监听器，因为已经不再需要
                coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Sets the activity's bottom bar color: find_home_bg when the navigation container is visible
     * on a small screen, the other color otherwise.
     */
    public final void updateStatusBarColor() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity context = (BaseActivity) getActivity();

            boolean isExpand = panelContainer.getVisibility() == View.VISIBLE && !isLargeScreen;
            int color = isExpand ? context.getColor(R.color.find_home_bg) : context.getColor(R.color.find_home_bg_with_keyboard);
            context.setBottomBarColor(color);
        }
    }

    public final boolean isNavigationTabFragment(Fragment childFragment) {
        // 这些页面时，显示导航栏
        return childFragment instanceof DeviceListFragment
                || childFragment instanceof ThingListFragment
                || childFragment instanceof MineFragment;
    }

    /**
     * 判断记录的标记是否为 com.android.launcher
     */
    public final boolean isLauncherActive() {
        // Compares the tag recorded in the app config with the launcher package name; a null tag
        // gives false.
        return "com.android.launcher".equals(AppConfig.getInstance().getTag());
    }

    /**
     * Hidden unless logged in. Shown by default while the pager, helper or adapter is missing.
     * Otherwise shown only when the current tab, or the inner page of a parent tab, is a list or
     * mine page.
     */
    public final void updateNavigationVisibility() {
        if (pageStatus != 3) {
            setNavigationVisible(false);
            return;
        }

        if (tabPager == null || tabHelper == null) {
            setNavigationVisible(true);
            return;
        }

        if (tabPager.getAdapter() == null) {
            setNavigationVisible(true);
            return;
        }

        int currentItem = tabPager.getCurrentItem();
        Fragment pagerChildFragment = tabHelper.getViewPagerChildFragment(currentItem);
        Fragment currentFragment = pagerChildFragment;
        if (pagerChildFragment instanceof BaseMainTabParentFragment) {
            currentFragment = ((BaseMainTabParentFragment) pagerChildFragment).getCurrentFragment();
        }

        LogUtil2.logDebug(TAG, "updateFlNavigationVisibility currentFragment:" + (currentFragment == null ? "null" : currentFragment.getTag()));
        boolean visible = isNavigationTabFragment(currentFragment);
        setNavigationVisible(visible);
    }

    /**
     * Follows one sheet behavior at a time. State changes, slides and layouts all call
     * syncPanelPosition, which moves the side button group and sets its alpha.
     */
    public class PanelSyncCallback extends BottomSheetBehavior.BottomSheetCallback implements FindBottomSheetBehavior.OnLayoutListener {
        public FindBottomSheetBehavior<?> attachedBehavior;

        /**
         * Moves the listeners from the previous behavior to the new one, then syncs at once so the
         * buttons jump to the new sheet without waiting for a callback.
         */
        public void attachBehavior(View bottomSheet, FindBottomSheetBehavior<?> behavior) {
            if (attachedBehavior != behavior) {
                if (attachedBehavior != null) {
                    attachedBehavior.removeBottomSheetCallback(this);
                    attachedBehavior.removeLayoutListener(this);
                }
            }

            attachedBehavior = behavior;
            if (attachedBehavior != null) {
                attachedBehavior.addBottomSheetCallback(this);
                attachedBehavior.addLayoutListener(this);
            }

            syncPanelPosition(bottomSheet);
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            syncPanelPosition(bottomSheet);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            syncPanelPosition(bottomSheet);
        }

        @Override
        public void onLayout(@NonNull View bottomSheet) {
            syncPanelPosition(bottomSheet);
        }

        /**
         * Places the side button group just above the sheet's top edge. Sheets that are not fit to
         * content fade the buttons out and stop moving them once the sheet rises past its
         * half-expanded position.
         */
        public final void syncPanelPosition(View bottomSheet) {
            BottomSheetBehavior<?> behavior = null;
            // The attached view may not carry a bottom sheet behavior; in that case the warning is
            // logged and the fit-to-content branch positions the buttons.
            try {
                behavior = BottomSheetBehavior.from(bottomSheet);
            } catch (Exception e) {
                LogUtil2.logWarn(TAG, "getDependencyBehavior e:" + e.getMessage());
            }

            if (behavior != null && !behavior.isFitToContents()) {
                float halfExpandedRatio = behavior.getHalfExpandedRatio();
                // Baseline is where the group top sits when the sheet is half expanded:
                // coordinator height times (1 - ratio) minus the group height.
                float topSheetMaxPosition = coordinatorLayout.getHeight() * (1f - halfExpandedRatio) - sideButtonGroup.getHeight();
                float sidePosition = bottomSheet.getY() - sideButtonGroup.getHeight();
                float visualBuffer = FindMyPhoneApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.find_phone_panel_peek_margin_top);

                // Alpha falls linearly over visualBuffer px above the baseline. Example: height
                // 2400, ratio 0.5, group 200 px gives a baseline of 1000. A sheet top of 900 gives
                // position 700, offset min(300, buffer 60) = 60, and alpha 0.
                if (sidePosition < topSheetMaxPosition) {
                    float offset = Math.min(topSheetMaxPosition - sidePosition, visualBuffer);
                    sideButtonGroup.setAlpha(1f - offset / visualBuffer);
                } else {
                    // 当bottomSheet顶部不超过基准线时，设置为完全显示
                    sideButtonGroup.setAlpha(1f);
                }

                // The group stops at baseline minus buffer, so in the example above it stays at
                // 940 however high the sheet is dragged.
                sidePosition = Math.max(sidePosition, topSheetMaxPosition - visualBuffer);
                sideButtonGroup.setY(sidePosition);
            } else {
                // 面板高度适应内容时不存在半展开状态，按钮的透明度始终为1
                sideButtonGroup.setAlpha(1f);
                sideButtonGroup.setY(bottomSheet.getY() - sideButtonGroup.getHeight());
            }
        }
    }
}
