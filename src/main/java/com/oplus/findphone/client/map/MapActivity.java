/*
 * Shows a Baidu map of the user's devices and drives the bottom-sheet panels around it. Device
 * lists from DeviceViewModel become one marker per device ID in deviceMarkers, while a Baidu
 * LocationClient feeds the user's own fix into lastLocation, the map's location layer and the view
 * model. The camera is first centered only once several conditions hold: a one-second delay has
 * passed, devices have loaded, and the network is connected; whichever of markFirstLoadReady, the
 * SUCCESS result or a location fix comes last does it. Two bottom sheets share the screen, the
 * device panel and the map-type panel, and each is hidden before the other opens. Lifecycle
 * methods pair the location client, the request timeout timer and the MapView's own lifecycle
 * calls.
 */
package com.oplus.findphone.client.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.heytap.nearx.uikit.internal.widget.popupwindow.c_2;
import com.heytap.nearx.uikit.widget.a_2;
import com.oplus.base.BaseCTALicenceActivity;
import com.oplus.common.RefererHolder;
import com.oplus.common.account.AccountHelper;
import com.oplus.common.report.EventReporter;
import com.oplus.common.thread.ThreadUtil;
import com.oplus.common.ui.MoreSettingActivity;
import com.oplus.common.utils.DarkModeUtil;
import find.log.LogUtil2;
import com.oplus.common.utils.NetworkUtil;
import com.oplus.common.utils.PrefUtil;
import com.oplus.common.utils.ShortcutUtil;
import com.oplus.common.utils.ToastUtil;
import com.oplus.common.web.BaseWebExtActivity;
import com.oplus.common.web.WebLauncher;
import com.oplus.common.web.WebUrlUtil;
import com.oplus.findphone.client.LoginActivity;
import com.oplus.findphone.client.ViewModel.DeviceViewModel;
import com.oplus.findphone.client.device.DeviceDetail;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.util.UiUtil;
import com.oplus.findphone.client.view.LoadingLayout;
import com.platform.usercenter.tech_support.visit.util.UcVisitPkgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定义地图界面主activity
 */
public class MapActivity extends BaseCTALicenceActivity
        implements View.OnClickListener, BDLocationListener, BaiduMap.OnMapLoadedCallback
        , BaiduMap.OnMapTouchListener, BaiduMap.OnMarkerClickListener {

    private static final String TAG = "MapActivity";

    /**
     * Fallback delay in milliseconds for the request timeout, used when PrefUtil.getRequestTimeout
     * returns 0; 30 * 1000L is 30 000 ms.
     */
    private static final long LOGIN_FAIL_TIME_OUT = 30 * 1000L;

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Created in onCreate and scoped to this activity; most data of the screen goes through it:
     * the device list, the selected detail, the load result and the request state, plus the own
     * location pushed back in onReceiveLocation.
     */
    private DeviceViewModel deviceViewModel;

    /**
     * Created in initMap, so it stays null until the account check passes; onStart and onStop
     * check for null for that reason, and onDestroy sets it back to null after unregistering.
     */
    private LocationClient locationClient = null;

    /**
     * A single pending timeout; cancelTimeoutTimer cancels and nulls both, because a cancelled
     * Timer or TimerTask cannot be scheduled again, so each onResume builds fresh ones.
     */
    private TimerTask timeoutTask;
    private Timer timeoutTimer;

    private ImageView moreImage;
    /**
     * Stays null until buildMoreMenu has run on the ThreadUtil executor; showMoreMenu builds it
     * instead of showing it while it is still null.
     */
    private a_2 morePopupWindow;

    /**
     * Device bottom sheet; its top edge on screen is what moveMapTo uses to keep the target above
     * the sheet.
     */
    private FrameLayout fragmentPanel;

    private ConstraintLayout mapModeLayout;

    // 底图切换按钮
    private ImageView mapModeImage;

    /**
     * Where the current map gesture started, read by onTouch to tell a drag from a tap.
     */
    private float touchDownX, touchDownY;
    private boolean touchMoved;
    /**
     * Drag threshold in pixels from R.dimen.touch_slop; onTouch compares squared distances against
     * its square.
     */
    private float touchSlop;

    // 页面创建 1 秒后置为 true
    private boolean initialDelayDone = false;

    // 首次拉下设备
    private boolean deviceLoaded = false;
    /**
     * 地图展示需要的标记
     */
    private HashMap<String,Marker> deviceMarkers = new HashMap<>();
    /**
     * 提供当前位置
     */
    private LatLng lastLocation = null;

    /**
     * True once the camera has been centered on a first position; it stops tryShowLocation from
     * moving the map again, and only a NETWORK_ERROR result clears it.
     */
    private boolean positionLocated = false;

    /**
     * Counts onStart calls; the first start does not reload because setupPage already loads
     * devices, and every later start reloads them. resetStartCount sets it back to 0.
     */
    private int startCount = 0;

    // 点击 checkout_device 后置为 true，之后忽略定位失败
    private boolean deviceCheckedOut = false;

    /**
     * When set, showAllPositionInMap only draws this device and drops every other marker; set by
     * updateSinglePosition and cleared by clearSelectedDevice.
     */
    private DeviceDetail selectedDevice;

    /**
     * Device panel sheet; it is made hideable only while mapModeOpening is set and the map-type
     * sheet is about to open.
     */
    private BottomSheetBehavior<FrameLayout> fragmentBehavior;

    //底图切换
    private boolean mapModeOpening;
    /**
     * Map-type sheet; starts hidden and is opened only after the device sheet reports
     * STATE_HIDDEN.
     */
    private BottomSheetBehavior<ConstraintLayout> mapModeBehavior;
    private View mapDialogBackground;

    private long pageOpenTime = 0;
    private LoadingLayout loadingLayout;

    /**
     * Start of the loading phase; a LOCATION_FAIL result shows the empty state only when more than
     * 10 s have passed since this time.
     */
    private long loadStartTime;

    /**
     * One-shot flag: reportLocateResult sends the locate-cost event at most once per activity
     * instance and then sets it to false.
     */
    private boolean locateLogPending = true;

    /**
     * Kept from onCreate because the map, and with it MapView.onCreate, is only set up later in
     * onAccountChecked.
     */
    private Bundle savedInstanceState;

    /**
     * Markers added by markPosition; clearPositionMarkers removes them all, and they are kept
     * apart from deviceMarkers so list refreshes never remove them.
     */
    private ArrayList<Marker> positionMarkers = new ArrayList<>();
    private Activity hostActivity;
    /**
     * Set on each resume while logged in; reportLocateResult measures the locate cost from it.
     */
    private long locateStartTime;
    /**
     * From the start_from_findmain intent extra; without it, Back closes the whole task.
     */
    private boolean startFromFindMain;
    /**
     * Menu positions for the help-other and settings items; buildMoreMenu sets them to 1 and 2
     * once the list exists, leaving position 0 for the launch-logo item.
     */
    private int launchLogoItemIndex = 0;
    private int settingItemIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fromPackage = UcVisitPkgUtil.getRefererCompat(this);
        RefererHolder.getInstance().setRefererPackage(fromPackage);
        hostActivity = this;
        startFromFindMain = getIntent().getBooleanExtra("start_from_findmain", false);
        this.savedInstanceState = savedInstanceState;
        LogUtil2.i(TAG, "onCreate---> reqPkgName:" + fromPackage);
        setContentView(R.layout.activity_map);
        deviceViewModel = (new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())).get(DeviceViewModel.class);
        EventReporter.report(TrackEvents.mapPageOpen());
        initViews();
        // Page setup waits for the licence and account check; setupPage runs from
        // onAccountChecked, so until then only the views, loading state and device list
        // subscription from initViews exist.
        checkLicence();
    }

    /**
     * Order matters: the view model is observed and starts loading devices before the map and
     * location client are created in initMap.
     */
    private void setupPage(Bundle savedInstanceState) {
        observeViewModel();
        prepareContent();
        initMap(savedInstanceState);
    }

    /**
     * Starts the request timeout: requestState goes back to NORMAL, then a one-shot task posts
     * TIMEOUT after the delay. Called on each onResume and undone by cancelTimeoutTimer in
     * onPause.
     */
    public void startTimeoutTimer(){
        deviceViewModel.requestState.post(DeviceViewModel.RequestState.NORMAL);
        if(timeoutTimer == null){
            timeoutTimer = new Timer();
        }
        if(timeoutTask == null){
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil2.d(TAG, "req timeout");
                    if (deviceViewModel == null) {
                        LogUtil2.e(TAG, "mDeviceViewModel is null");
                        return;
                    }
                    deviceViewModel.requestState.post(DeviceViewModel.RequestState.TIMEOUT);
                }
            };
        }
        // A stored value is in seconds: 15 gives 15 * 1000L = 15 000 ms, while 0 falls back to
        // LOGIN_FAIL_TIME_OUT, 30 000 ms.
        int timeOut = PrefUtil.getRequestTimeout(this);
        if (timeOut == 0) {
            timeoutTimer.schedule(timeoutTask, LOGIN_FAIL_TIME_OUT);
        } else {
            timeoutTimer.schedule(timeoutTask, timeOut * 1000L);
        }
    }

    /**
     * Cancelling both the task and the timer stops the pending TIMEOUT post and ends the timer
     * thread; nulling them lets the next startTimeoutTimer build new ones.
     */
    public void cancelTimeoutTimer(){
        if(timeoutTask != null){
            timeoutTask.cancel();
            timeoutTask = null;
        }
        if(timeoutTimer != null){
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Without the start_from_findmain extra, Back ends every activity of the task at once.
        if (!startFromFindMain) {
            finishAffinity();
            return;
        }
        LogUtil2.d(TAG, "onBackPressed " + mapModeBehavior.getState());
        // With that extra, Back first closes the map-type sheet, then finishes the page while the
        // loading layout is showing, and only otherwise falls to default handling.
        if (mapModeBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            setMapModePanelState(true, BottomSheetBehavior.STATE_HIDDEN);
        } else if (loadingLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        com.heytap.nearx.uikit.b.a.a_2.a(this).a(newConfig);
        LogUtil2.d(TAG, "onConfigurationChanged");
    }

    private void initViews() {
        applyMapStyle();
        loadingLayout = findViewById(R.id.loading_layout);
        fragmentPanel = findViewById(R.id.fragment_panel);
        mapModeLayout = findViewById(R.id.map_mode_layout);
        mapDialogBackground = findViewById(R.id.view_map_dialog_background);
        fragmentBehavior = BottomSheetBehavior.from(fragmentPanel);
        // The device sheet opens half expanded and the map-type sheet hidden; the sheet callbacks
        // below rely on this starting pair.
        fragmentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        mapModeBehavior = BottomSheetBehavior.from(mapModeLayout);
        mapModeBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        com.heytap.nearx.uikit.b.a.b_2.a_2 displayMode = (com.heytap.nearx.uikit.b.a.b_2.a_2)
                com.heytap.nearx.uikit.b.a.a_2.a(this).a().getValue();
        CoordinatorLayout coordinatorLayout = findViewById(androidx.navigation.ui.R.id.coordinator);
        // Rounded corners of R.dimen.size_20 are clipped onto the coordinator only in the UNFOLD
        // display mode read at start.
        if (com.heytap.nearx.uikit.b.a.b_2.a_2.UNFOLD.equals(displayMode)) {
            coordinatorLayout.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimension(R.dimen.size_20));
                    }
            });
            coordinatorLayout.setClipToOutline(true);
        }
        // Each responsive UI config change resets the device sheet's half-expanded ratio in
        // onUiConfigChanged.
        com.heytap.nearx.uikit.b.a.a_2.a(this).b().observe(this, this::onUiConfigChanged);
        
        moreImage = findViewById(R.id.img_more);
        // The menu is built ahead of the first tap so showMoreMenu can show it at once.
        postCreateMoreMenu();
        moreImage.setOnClickListener(this::onMoreClick);

        focusImage = findViewById(R.id.img_map_focus);
        mapModeImage = findViewById(R.id.img_map_mode);
        mapModeImage.setOnClickListener(this::onMapModeClick);

        // Only the STATE_HIDDEN transition matters here: it is how onFragmentPanelStateChanged
        // learns that the map-type sheet may open.
        fragmentBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View panel, int newState) {
                    onFragmentPanelStateChanged(newState);
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    LogUtil2.d(TAG, "mFragmentBehavior onSlide slideOffset = " + slideOffset);
                }
        });

        mapModeBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    LogUtil2.d(TAG, "onStateChanged mapModeBehavior " + newState);
                    // When the map-type sheet closes, the device sheet is made non-hideable again
                    // and brought back to half expanded, undoing onMapModeClick.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        fragmentBehavior.setHideable(false);
                        fragmentBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    LogUtil2.d(TAG, "mMapModeBehavior onSlide slideOffset = " + slideOffset);
                }
        });

        focusImage.setOnClickListener(this::onFocusClick);
        // The loading layout covers the map until tryShowLocation hides it, or the user taps
        // checkout_device.
        loadingLayout.showLoading();
        pageOpenTime = System.currentTimeMillis();
        applyOverlayStyle();

        loadingLayout.setOnRetryClickListener(this);
        loadStartTime = System.currentTimeMillis();
        // markFirstLoadReady runs 1000 ms later and sets the first of the conditions
        // tryShowLocation waits for.
        loadingLayout.postDelayed(this::markFirstLoadReady, 1000);
        // Every device list update redraws the markers through showInfoNews.
        deviceViewModel.deviceList.subscribe(this, this::showInfoNews);

        initMapModePanel();
        touchSlop = getResources().getDimensionPixelSize(R.dimen.touch_slop);
    }

    /**
     * UiUtil.isFastClick filters repeated taps; the touch scale animation is attached on the first
     * accepted tap, so it applies from the next touch on.
     */
    private void onMoreClick(View v) {
        if (!UiUtil.isFastClick()) {
            showMoreMenu();
            bindTouchAnimation(v);
        }
    }

    /**
     * Opening the map-type sheet takes two steps: this hides the device sheet and sets
     * mapModeOpening, then onFragmentPanelStateChanged opens the map-type sheet when the hide
     * completes.
     */
    private void onMapModeClick(View view) {
        LogUtil2.d(TAG, "mMapModeView onClick " + view);
        if (!UiUtil.isFastClick()) {
            bindTouchAnimation(view);
            mapModeOpening = true;
            fragmentBehavior.setHideable(true);
            fragmentBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            EventReporter.report(TrackEvents.mapModeClick());
        }
    }

    /**
     * Satisfies the one-second delay condition and retries the first centering.
     */
    private void markFirstLoadReady() {
        initialDelayDone = true;
        tryShowLocation();
    }
    
    private void showInfoNews(ArrayList infos) {
        LogUtil2.d(TAG, "infoNews " + infos.toString());
        if (infos == null || infos.isEmpty()) {
            return;
        }
        // Markers are built on the main thread, where the map and deviceMarkers are used. An empty
        // list leaves the current markers as they are.
        runOnUiThread(() -> handleDeviceList(infos));
    }

    private void handleDeviceList(ArrayList<DeviceInfoNew> infoList) {
        showAllPositionInMap(infoList);
    }

    /**
     * While the menu is still null, a tap only starts building it; the menu appears on a later
     * tap.
     */
    private void showMoreMenu() {
        if (morePopupWindow != null) {
            morePopupWindow.a(moreImage);
        } else {
            postCreateMoreMenu();
        }
    }

    private void postCreateMoreMenu() {
        ThreadUtil.execute(this::buildMoreMenu);
    }

    /**
     * Builds three items in order: launch logo at position 0, help other at 1 and settings at 2,
     * and updates the two index fields to match.
     */
    private void buildMoreMenu() {
        morePopupWindow = new a_2(this);
        List<c_2> list = new ArrayList<>();
        //increase launch_logo item
        list.add(new c_2(getString(R.string.setting_add_launch_logo), true));
        launchLogoItemIndex = 1;
        settingItemIndex = 2;
        list.add(new c_2(getString(R.string.setting_help_other), true));
        list.add(new c_2(getString(R.string.setting_title), true));
        morePopupWindow.a(list);
        morePopupWindow.a(true);
        morePopupWindow.a(this::onMoreMenuItemClick);
    }

    /**
     * Dispatch by position: with the indices set by buildMoreMenu, 1 opens the web console, 2
     * opens MoreSettingActivity and 0 adds the launch shortcut.
     */
    private void onMoreMenuItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        morePopupWindow.dismiss();
        if (position == launchLogoItemIndex) {
            openWebConsole(this);
            EventReporter.report(TrackEvents.helpOtherClick());
        } else if (position == settingItemIndex) {
            Intent settingIntent = new Intent(this, MoreSettingActivity.class);
            startActivity(settingIntent);
        } else if (position == 0) {
            addLaunchLogo();
        }
    }

    /**
     * Reacts only while mapModeOpening is set, so other state changes of the device sheet do not
     * open the map-type sheet; the flag is cleared on the first HIDDEN so it fires once per tap.
     */
    private void onFragmentPanelStateChanged(int newState) {
        if (mapModeOpening) {
            LogUtil2.d(TAG, "fragmentBehavior " + newState);
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                mapModeOpening = false;
                mapModeLayout.setVisibility(View.VISIBLE);
                setMapModePanelState(false, BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        }
    }

    private ImageView focusImage;

    /**
     * Centers on the selected device when the detail belongs to another device, otherwise on the
     * own location; the pressed icon stays until onTouch sees a drag.
     */
    private void onFocusClick(View view) {
        if (!UiUtil.isFastClick()) {
            bindTouchAnimation(view);
            focusImage.setImageResource(R.drawable.ic_map_focus_pressed);
            DeviceDetail detail = deviceViewModel.deviceDetail.get();
            if (detail != null && !detail.isCurrentDevice) {
                moveMapTo(new LatLng(detail.latitude, detail.longitude));
            } else {
                moveMapTo(lastLocation);
            }
        }
    }

    /**
     * A config value of 1 gives a half-expanded ratio of 0.45, any other value 0.48.
     */
    private void onUiConfigChanged(Integer it) {
        LogUtil2.d(TAG, "NearResponsiveUIConfig onChanged =" + it);
        if (1 == it) {
            fragmentBehavior.setHalfExpandedRatio(0.45F);
        } else {
            fragmentBehavior.setHalfExpandedRatio(0.48F);
        }
    }

    /**
     * 修改设备面板状态的方法
     * @param state 目标状态
     */
    public void setDevicePanelState(int state) {
        LogUtil2.d(TAG, "changeDevicePanel state = " + state);
        if (fragmentBehavior != null) {
            fragmentBehavior.setState(state);
        }
    }

    /**
     * Installs the scale listener on the view; it replaces any earlier touch listener of that
     * view.
     */
    private void bindTouchAnimation(View view) {
        view.setOnTouchListener(MapActivity::animateTouchScale);
    }

    /**
     * Shrinks the view to 90 % on press and restores it on release or cancel, each over 200 ms;
     * returning false leaves the event unconsumed so the click still fires.
     */
    private static boolean animateTouchScale(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(200).start();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        } else {
            LogUtil2.d(TAG, "animationScale nothing action = " + event.getAction());
        }
        return false;
    }

    /**
     * The two map-type items act as a radio pair: normal starts selected, and each click selects
     * its own item, deselects the other, switches the map type and hides the sheet.
     */
    private void initMapModePanel() {
        View item1 = findViewById(R.id.item_panel);
        View item2 = findViewById(R.id.satellite_mode);
        findViewById(R.id.iv_close_map_mode).setOnClickListener(this::onCloseMapMode);
        item1.setSelected(true);
        item1.setOnClickListener(view -> onNormalMapTypeClick(item1, item2, view));

        item2.setOnClickListener(view -> onSatelliteMapTypeClick(item1, item2, view));
    }

    private void onCloseMapMode(View itemView) {
        setMapModePanelState(true, BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Normal type, reported as "1"; satellite below is reported as "2".
     */
    private void onNormalMapTypeClick(View item1, View item2, View view) {
        item1.setSelected(true);
        item2.setSelected(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        setMapModePanelState(true, BottomSheetBehavior.STATE_HIDDEN);
        EventReporter.report(TrackEvents.mapTypeSwitch("1"));
    }

    private void onSatelliteMapTypeClick(View item1, View item2, View view) {
        item1.setSelected(false);
        item2.setSelected(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        setMapModePanelState(true, BottomSheetBehavior.STATE_HIDDEN);
        EventReporter.report(TrackEvents.mapTypeSwitch("2"));
    }

    /**
     * Null, or coordinates at or below -1000 on either axis, are treated as no position and leave
     * the camera as it is. The zoom is fixed at 18.5 with no tilt.
     */
    public void moveMapTo(LatLng latLng) {
        if (latLng == null || latLng.latitude <= -1000 || latLng.longitude <= -1000) {
            return;
        }
        MapStatus state = new MapStatus.Builder().target(latLng).overlook(0).zoom(18.5f).build();
        DisplayMetrics metrics = new DisplayMetrics();
        int[] location = new int[2];
        fragmentPanel.getLocationOnScreen(location);
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // On large screens, in screen mode "1", or when the device sheet reports a top of 0, the
        // target is simply centered in the map.
        if (DarkModeUtil.isLargeScreen(this) || location[1] == 0 || "1".equals(DarkModeUtil.getScreenMode(this))) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(state);
            baiduMap.setMapStatus(mapStatusUpdate);
        } else {
            // Otherwise the target is placed halfway between the screen top and the sheet top, so
            // it sits in the visible map above the sheet: a 1080 px wide screen with the sheet at
            // y = 1400 gives the point (540, 700).
            Point targetScreen = new Point(screenWidth / 2, location[1] / 2);
            MapStatus state2 = new MapStatus.Builder().overlook(0).zoom(18.5f).targetScreen(targetScreen).build();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(state2));
            // The first status fixes that screen point as the map's target; the animated update
            // then moves the position there.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Unlike moveMapTo, centers the own location on the plain map center with no sheet offset.
     */
    public void moveToLastLocation(){
        if (lastLocation != null && lastLocation.latitude > -1000 && lastLocation.longitude > -1000) {
            MapStatus mapstate = new MapStatus.Builder().target(lastLocation).overlook(0).zoom(18.5f).build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapstate);
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    private void addLaunchLogo() {
        LogUtil2.d(TAG, "addLaunchLogo");
        EventReporter.report(TrackEvents.addShortcutClick());
        // An existing shortcut only shows a toast and reports the result; otherwise ShortcutUtil
        // adds one.
        if (ShortcutUtil.hasShortcut(this)) {
            ToastUtil.show(this, R.string.shortcut_already_exist);
            EventReporter.report(TrackEvents.addShortcutResult("shortcut_already_exist"));
        } else {
            ShortcutUtil.addShortcut(this, true);
        }
    }

    /**
     * 观察 mDeviceViewModel 数据
     */
    private void observeViewModel() {
        // Starts the device load and then follows its result state; tryShowLocation and the error
        // screens are driven from onResultStateChanged.
        deviceViewModel.loadDevices();
        deviceViewModel.resultState.subscribe(this, this::onResultStateChanged);
    }

    private void onResultStateChanged(DeviceViewModel.ResultState it) {
        LogUtil2.d(TAG, "onChanged resultState:" + it);
        switch (it) {
            // Clearing deviceLoaded and positionLocated lets a later SUCCESS center the map again.
            case NETWORK_ERROR:
                loadingLayout.showError();
                applyOverlayStyle();
                deviceLoaded = false;
                positionLocated = false;
                break;
            case LOCATION_FAIL:
                // After the user dismissed the loading screen with checkout_device, location
                // failures are no longer shown.
                if (deviceCheckedOut) {
                    return;
                }
                // Failures within 10 s of loadStartTime are ignored; a failure 12 s in shows the
                // empty state with the current list.
                if (System.currentTimeMillis() - loadStartTime > (10 * 1000)) { // 超时
                    ArrayList<DeviceInfoNew> deviceInfoEntries = deviceViewModel.deviceList.get();
                    loadingLayout.showEmptyState(deviceInfoEntries);
                    applyOverlayStyle();
                }
                break;
            // With no device, the page is replaced by the empty web page and this activity
            // finishes.
            case NO_DEVICE://没有设备进行定位
                EventReporter.report(TrackEvents.pageStatus("3"));
                WebLauncher.start(this, BaseWebExtActivity.class, WebUrlUtil.buildUrl(this, "/findphoneemptypage.html"), "");
                finish();
                break;
            // SUCCESS satisfies the device condition and retries the first centering.
            case SUCCESS:
                moreImage.setVisibility(View.VISIBLE);
                deviceLoaded = true;
                tryShowLocation();
                break;
            // Both re-login cases report a reason code and leave through reLogin.
            case SEND_COUNT_LIMIT:
                UiUtil.showToast(this, R.string.sent_count_limit);
                EventReporter.report(TrackEvents.reloginReason("1"));
                reLogin();
                break;
            case LOGOUT_BY_NEW_TOKEN:
                EventReporter.report(TrackEvents.reloginReason("2"));
                reLogin();
                break;
        }
    }

    /**
     * Runs the first centering once: it needs the one-second delay, a successful device load, a
     * connected network and positionLocated still false. It is called from three places, so it
     * acts on whichever call comes last.
     */
    private void tryShowLocation() {
        // 拉取完设备，并且 1 秒之后，展示最新坐标
        if (initialDelayDone && deviceLoaded && !positionLocated && NetworkUtil.isNetworkConnected(this)) {
            loadingLayout.hideAll();
            applyMapStyle();
            // The own fix is preferred; without one, the first entry of the device list is used,
            // and an empty list leaves the camera unmoved while still counting as located.
            if (hasValidLastLocation()) {
                moveMapTo(lastLocation);
            } else { // 没有获取到定位信息
                ArrayList<DeviceInfoNew> deviceInfoEntries = deviceViewModel.deviceList.get();
                if (deviceInfoEntries != null && !deviceInfoEntries.isEmpty()) {
                    DeviceInfoNew info = deviceInfoEntries.get(0);
                    moveMapTo(new LatLng(info.latitude, info.longitude));
                }
            }
            positionLocated = true;
        }
    }

    private boolean hasValidLastLocation() {
        return lastLocation != null && lastLocation.latitude > -1000 && lastLocation.longitude > -1000;
    }

    public boolean isLoading() {
        return loadingLayout.isLoadingShowing();
    }

    /**
     * Passes relogin = true to LoginActivity and finishes this page; an exception while starting
     * it is only logged, which leaves this page open.
     */
    private void reLogin() {
        try {
            LogUtil2.d(TAG, "relogin");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("relogin", true);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            LogUtil2.d(TAG, "relogin e = " + e);
        }
    }

    /**
     * 初始化地图 获取地图实例 设置setOnMarkerClickListener
     * @param savedInstanceState 保存Activity状态的Bundle实例
     */
    private void initMap(Bundle savedInstanceState) {
        // Runs only after the account check. The MapView gets the kept Bundle, the SDK scale, zoom
        // and compass controls are hidden, and this activity handles marker clicks, map load and
        // map touches.
        LogUtil2.d(TAG, "initMap");
        mapView = findViewById(R.id.bmapView);
        mapView.onCreate(this, savedInstanceState);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(this);
        if (baiduMap == null) {
            LogUtil2.e(TAG, "initMap mBaiduMap = null");
            return;
        }
        // Enables the own-location layer that onReceiveLocation feeds with MyLocationData.
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapTouchListener(this);
        //隐藏地图默认的指南针图标
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(false);
        }
        try {
            // The privacy agreement flag is set before the client is created; any exception in
            // this setup is only logged and can leave locationClient null, which onStart and
            // onStop tolerate.
            LocationClient.setAgreePrivacy(true);
            locationClient = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度
            option.setOpenGps(true);
            option.setCoorType("bd09ll");

            // High-accuracy mode with GPS, bd09ll coordinates to match the map, and a 15 000 ms
            // scan span, so fixes keep arriving every 15 s while the client runs between onStart
            // and onStop.
            option.setScanSpan(15 * 1000);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(this);
            locationClient.start();
        } catch (Exception e) {
            LogUtil2.printStackTrace(TAG, e);
        }
    }

    /**
     * 根据 deviceInfoList 来显示地图的 maker
     */
    public void showAllPositionInMap(List<DeviceInfoNew> deviceInfoList) {
        // Null or empty lists leave the markers unchanged.
        if (deviceInfoList == null || deviceInfoList.isEmpty()) {
            return;
        }
        LogUtil2.d(TAG, "showAllPositionInMap : " + deviceInfoList.toString());
        ArrayList<String> tagList = new ArrayList<>();
        for (DeviceInfoNew deviceInfo : deviceInfoList) {
            // Devices with showOnMap false get no marker and, since their ID is not collected, any
            // old marker of theirs is removed below.
            if (!deviceInfo.showOnMap) {
                continue;
            }

            // While a device is selected, every other device is skipped and so loses its marker.
            if (selectedDevice != null && !TextUtils.equals(selectedDevice.deviceId, deviceInfo.deviceId)) {
                continue;
            }
            reportLocateResult(deviceInfo.deviceType, deviceInfo.reqName, deviceInfo.locationStatus);
            LatLng latLng;
            tagList.add(deviceInfo.deviceId);
            // The current device uses the latest own fix when there is one; every other device
            // uses its reported coordinates.
            if (!deviceInfo.isCurrentDevice || lastLocation == null) {
                latLng = new LatLng(deviceInfo.latitude, deviceInfo.longitude);
            } else {
                latLng = lastLocation;
            }

            updateOrAddMarker(deviceInfo, latLng);
        }

        // remove other devices
        removeStaleMarkers(tagList);
    }

    /**
     * Reuses the marker for a known device ID, only updating icon and position; a new one is added
     * with zIndex 9, a centered anchor and its ID in the markerKey extra, which onMarkerClick
     * reads back.
     */
    private void updateOrAddMarker(DeviceInfoNew deviceInfo, LatLng latLng) {
        if (deviceMarkers.containsKey(deviceInfo.deviceId)) {
            LogUtil2.d(TAG, "showAllPositionInMap containsKey : ");
            Marker marker = deviceMarkers.get(deviceInfo.deviceId);
            marker.setIcon(getDeviceIcon(deviceInfo));
            marker.setPosition(latLng);
        } else {
            LogUtil2.d(TAG, "showAllPositionInMap not : ");
            BitmapDescriptor bitmapDescriptor = getDeviceIcon(deviceInfo);
            MarkerOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmapDescriptor)
                .zIndex(9).anchor(0.5f, 0.5f);
            //在地图上添加Marker，并显示
            Marker marker = (Marker) baiduMap.addOverlay(option);
            Bundle b = new Bundle();
            b.putString("markerKey", deviceInfo.deviceId);
            marker.setExtraInfo(b);
            deviceMarkers.put(deviceInfo.deviceId, marker);
        }
    }

    /**
     * The first parameter receives a device type: -1 is skipped, and only type 1 with a request
     * name and a location status other than 1 or 2 reports, once. The cost is whole seconds: 12
     * 345 ms after locateStartTime gives "12"; status 4 is reported as success, any other as a
     * failure with its status.
     */
    private void reportLocateResult(int result, String reqName, int locationStatus) {
        if (result == -1) {
            return;
        }
        if (!TextUtils.isEmpty(reqName) && locationStatus != 1 && locationStatus != 2 && locateLogPending
                && 1 == result) {
            // 耗时以秒为单位
            String timeCost = "" + (System.currentTimeMillis() - locateStartTime) / 1000L;
            EventReporter.report(TrackEvents.locateCost(timeCost, "1", reqName,
                    locationStatus == 4 ? "success" : "fail by return locationStatus " + locationStatus));
            locateLogPending = false;
        }
    }

    /**
     * Removes from both the map and deviceMarkers every entry whose ID was not collected in this
     * pass; the iterator's remove keeps the loop valid while the map shrinks.
     */
    private void removeStaleMarkers(ArrayList<String> tagList) {
        if (deviceMarkers.size() > 0) {
            // remove other devices
            Iterator<Map.Entry<String, Marker>> iterator = deviceMarkers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Marker> entry = iterator.next();
                Marker marker1 = entry.getValue();
                String key = entry.getKey();
                if (!tagList.contains(key)) {
                    marker1.remove();
                    iterator.remove();
                    LogUtil2.d(TAG, "showAllPositionInMap start remove : " + key + " end");
                }
            }
        }
    }

    /**
     * 根据 deviceId 移除地图上的 marker
     * @param deviceId 设备ID
     */
    public void removeMarker(String deviceId) {
        // Removing from deviceMarkers returns the marker, so an unknown ID does nothing.
        Marker marker = deviceMarkers.remove(deviceId);
        if (marker != null) {
            marker.remove();
        }
    }

    /**
     * 根据 deviceInfo 来显示地图的 maker 附带会移除其他的 marker
     * @param deviceInfo 待显示的info
     */
    public void showOnlyDevice(DeviceInfoNew deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        // Keeps only the marker of this device ID; it does not add one when it is missing.
        removeMarkersExcept(deviceInfo.deviceId);
    }

    /**
     * Selects this device for later list refreshes, removes every other marker, then moves and
     * re-icons its marker if one exists; the own fix replaces reported coordinates for the current
     * device.
     */
    public void updateSinglePosition(DeviceDetail info) {
        if (info == null) {
            return;
        }
        LogUtil2.d(TAG, "updateSinglePosition deviceId = " + info.deviceId);
        selectedDevice = info;
        // The marker is looked up before removeMarkersExcept, which keeps it in deviceMarkers
        // anyway.
        Marker marker = deviceMarkers.get(info.deviceId);
        removeMarkersExcept(info.deviceId);
        if (marker == null) {
            return;
        }
        if (info.isCurrentDevice && lastLocation != null) {
            marker.setPosition(lastLocation);
        } else {
            marker.setPosition(new LatLng(info.latitude, info.longitude));
        }
        marker.setIcon(getDeviceDetailIcon(info));
    }

    /**
     * Drops one device's marker from deviceMarkers and the map; selectedDevice is left as it is,
     * so clearSelectedDevice is a separate call.
     */
    public void removeSinglePosition(DeviceDetail info) {
        LogUtil2.d(TAG, "removeSinglePosition");
        if (info == null) {
            return;
        }
        List<Overlay> removeList = new ArrayList<>();
        Marker marker = deviceMarkers.remove(info.deviceId);
        LogUtil2.d(TAG, "removeSinglePosition removeMarker = " + marker);
        if (marker != null) {
            removeList.add(marker);
        }

        baiduMap.removeOverLays(removeList);
    }

    /**
     * Lets showAllPositionInMap draw every device again on the next list update.
     */
    public void clearSelectedDevice() {
        selectedDevice = null;
    }

    /**
     * A null ID returns early, so it cannot wipe every marker.
     */
    private void removeMarkersExcept(String deviceId) {
        if (deviceMarkers == null || deviceMarkers.isEmpty() || deviceId == null) {
            return;
        }
        Iterator<Map.Entry<String, Marker>> iterator = deviceMarkers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Marker> entry = iterator.next();
            Marker marker = entry.getValue();
            if (!TextUtils.equals(deviceId, entry.getKey())) {
                marker.remove();
                iterator.remove();
            }
        }
    }

    /**
     * Icon choice: onlineStatus 1 picks the online set, isCurrentDevice picks current or not
     * current, deviceType 1 picks a watch drawable, 3 a pad drawable, and anything else a phone
     * drawable unless the model equals the fixed string, which picks the fold drawable. A type 3
     * device that is online and not current gets map_pad_online_not_current.
     */
    private BitmapDescriptor getDeviceIcon(DeviceInfoNew info) {
        int drawableId = info.onlineStatus == 1 ? getDeviceOnlineIconRes(info) : getDeviceIconRes(info);
        return BitmapDescriptorFactory.fromResource(drawableId);
    }

    private int getDeviceIconRes(DeviceInfoNew info) {
        return info.isCurrentDevice ?
                getOfflineCurrentIconRes(info.deviceType, info.model)
                : getOfflineNotCurrentIconRes(info.deviceType, info.model);
    }

    /**
     * The four helpers below share the same type and model rules and differ only in the drawable
     * set they return.
     */
    private int getOfflineCurrentIconRes(int deviceType, String model) {
        if (deviceType == 1) {
           return R.drawable.map_watch_offline_current;
        } else if (deviceType == 3) {
            return R.drawable.map_pad_offline_current;
        }
        return "PEUM00".equals(model) ? R.drawable.map_fold_offline_current : R.drawable.map_phone_offline_current;
    }

    private int getOfflineNotCurrentIconRes(int deviceType, String model) {
        if (deviceType == 1) {
            return R.drawable.map_watch_offline_not_current;
        } else if (deviceType == 3) {
            return R.drawable.map_pad_offline_not_current;
        }
        return "PEUM00".equals(model) ? R.drawable.map_fold_offline_not_current : R.drawable.map_phone_offline_not_current;
    }

    private int getOnlineCurrentIconRes(int deviceType, String model) {
        if (deviceType == 1) {
            return R.drawable.map_watch_online_current;
        } else if (deviceType == 3) {
            return R.drawable.map_pad_online_current;
        }
        return "PEUM00".equals(model) ? R.drawable.map_fold_online_current : R.drawable.map_phone_online_current;
    }

    private int getOnlineNotCurrentIconRes(int deviceType, String model) {
        if (deviceType == 1) {
            return R.drawable.map_watch_online_not_current;
        } else if (deviceType == 3) {
            return R.drawable.map_pad_online_not_current;
        }
        return "PEUM00".equals(model) ? R.drawable.map_fold_online_not_current : R.drawable.map_phone_online_not_current;
    }

    private int getDeviceOnlineIconRes(DeviceInfoNew info) {
        return info.isCurrentDevice ?
                getOnlineCurrentIconRes(info.deviceType, info.model)
                : getOnlineNotCurrentIconRes(info.deviceType, info.model);
    }

    /**
     * Same selection as getDeviceIcon, applied to a DeviceDetail.
     */
    private BitmapDescriptor getDeviceDetailIcon(DeviceDetail info) {
        int drawableId = info.onlineStatus == 1 ? getDetailOnlineIconRes(info) : getDetailIconRes(info);
        return BitmapDescriptorFactory.fromResource(drawableId);
    }

    private int getDetailIconRes(DeviceDetail info) {
        return info.isCurrentDevice ?
                getOfflineCurrentIconRes(info.deviceType, info.model)
                : getOfflineNotCurrentIconRes(info.deviceType, info.model);
    }

    private int getDetailOnlineIconRes(DeviceDetail info) {
        return info.isCurrentDevice ?
                getOnlineCurrentIconRes(info.deviceType, info.model)
                : getOnlineNotCurrentIconRes(info.deviceType, info.model);
    }

    /**
     * 地图上标记找到的位置
     * @param lat 纬度
     * @param lng 经度
     */
    public void markPosition(double lat, double lng) {
        // Adds a dot marker, keeps it in positionMarkers, then centers the camera on it at zoom
        // 18.5; any exception on the way is only logged.
        LogUtil2.d(TAG, "doMarkPosition");
        LatLng latLng;
        try {
            latLng = new LatLng(lat, lng);
            MapStatus state = new MapStatus.Builder().
                    target(latLng).
                    overlook(0).
                    zoom(18.5f).
                    build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(state);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_dot_find_positioning);
            MarkerOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(icon)
                    .zIndex(9).anchor(0.5f, 0.5f);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            positionMarkers.add(marker);
            baiduMap.setMapStatus(mapStatusUpdate);
        } catch (Exception e) {
            LogUtil2.e(TAG, "doMarkPosition e = " + e);
        }
    }

    /**
     * Removes every marker added by markPosition and empties the list; device markers are
     * untouched.
     */
    public void clearPositionMarkers() {
        if (positionMarkers == null || positionMarkers.isEmpty()) {
            return;
        }
        for (Marker marker : positionMarkers) {
            marker.remove();
        }
        positionMarkers.clear();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The checkout_device button dismisses the loading screen directly: it shows the map,
        // marks the first centering as done and sets deviceCheckedOut so later LOCATION_FAIL
        // results stay hidden.
        if (id == R.id.checkout_device) {
            loadingLayout.hideAll();
            moreImage.setVisibility(View.VISIBLE);
            applyMapStyle();
            deviceCheckedOut = true;
            moveMapTo(lastLocation);
            positionLocated = true;
        } else if (id == R.id.tv_no_network) {
            // The no-network retry reloads devices only when a network is available.
            if (NetworkUtil.isNetworkAvailable(this)) {
                deviceViewModel.loadDevices();
            }
        } else {
            LogUtil2.d(TAG, "onClick do nothing id = " + id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its lifecycle calls forwarded; it is null until initMap runs and again
        // after onDestroy.
        if (mapView != null) {
            mapView.onResume();
        }
        // The login check and the locateStartTime update run on the ThreadUtil executor.
        ThreadUtil.execute(this::recordLocateStartTime);
        LogUtil2.i(TAG, "onResume--->");
        // Each resume restarts the request timeout, which onPause cancels.
        startTimeoutTimer();
    }

    private void recordLocateStartTime() {
        if (AccountHelper.getInstance().isLogin(getApplicationContext())) {
            locateStartTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        LogUtil2.i(TAG, "onPause--->");
        cancelTimeoutTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (locationClient != null) {
            locationClient.start();
        }
        // A start after the first, such as coming back from another activity, reloads the device
        // list.
        startCount++;
        if (startCount > 1) {
            deviceViewModel.loadDevices();
        }
        LogUtil2.i(TAG, "onStart---> startCount:" + startCount);
    }

    public void resetStartCount(){
        startCount = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here ends the 15 s location scans while the page is not visible; onStart starts
        // them again.
        if (locationClient != null) {
            locationClient.stop();
        }
        LogUtil2.i(TAG, "onStop--->");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered and the client dropped so no more fixes reach this
        // activity; then the map view is destroyed and the markers cleared.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(this);
            locationClient = null;
        }
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (deviceMarkers != null) {
            deviceMarkers.clear();
            deviceMarkers = null;
        }

        clearSelectedDevice();
        LogUtil2.i(TAG, "onDestroy--->");
    }

    @Override
    public void onMapLoaded() {
        LogUtil2.d(TAG, "onMapLoaded");
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes that arrive after onDestroy, when mapView is null, are dropped.
        if (location == null || mapView == null) {
            return;
        }
        LogUtil2.d(TAG, "onReceiveLocation Latitude= " + location.getLatitude()
                + ",Longitude = " + location.getLongitude() + ",locType = " + location.getLocType());
        // Only GPS, cache, network and offline fixes are used; any other location type leaves
        // lastLocation unchanged.
        if (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeCacheLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation
                || location.getLocType() == BDLocation.TypeOffLineLocation){
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // The new fix is shared with the view model and may complete the first centering.
            lastLocation = new LatLng(location.getLatitude(), location.getLongitude());
            deviceViewModel.updateMyLocation(lastLocation);
            tryShowLocation();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        // A press records the start point; a move farther than touchSlop, checked by squared
        // distance, restores the normal focus icon once per gesture. With a slop of 8 px, a 5 px
        // by 5 px move gives 50 < 64 and is still a tap, while 6 by 6 gives 72 > 64.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX(), y = event.getY();
                if (!touchMoved) {
                    if ((touchDownX - x) * (touchDownX - x) + (touchDownY - y) * (touchDownY - y) > touchSlop * touchSlop) {
                        touchMoved = true;
                        focusImage.setImageResource(R.drawable.ic_map_focus);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        // 找到位置的标记没有附带信息
        if (extraInfo == null) {
            return false;
        }
        // The device is found by its markerKey in the current device list; when several entries
        // share the ID the last one wins, and a marker with no matching device is not consumed.
        String deviceId = extraInfo.getString("markerKey", "");
        LogUtil2.d(TAG, "onMarkerClick : deviceId = " + deviceId);
        Bundle bundle = null;
        ArrayList<DeviceInfoNew> deviceInfoEntries = deviceViewModel.deviceList.get();
        for (DeviceInfoNew deviceInfo : deviceInfoEntries) {
            if(TextUtils.equals(deviceId, deviceInfo.deviceId)) {
                bundle = new Bundle();
                bundle.putParcelable("device_info", deviceInfo);
            }
        }
        if (bundle == null) {
            return false;
        }
        Fragment navHost = getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHost == null) {
            return false;
        }
        // The map-type sheet is closed before the device operation screen opens, and single-top
        // keeps repeated taps from stacking that destination.
        if (mapModeBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            setMapModePanelState(true, BottomSheetBehavior.STATE_HIDDEN);
        }
        NavOptions navOptions = new NavOptions.Builder().setLaunchSingleTop(true).build();
        NavHostFragment.findNavController(navHost).navigate(R.id.deviceOperationFragment, bundle, navOptions);
        return true;
    }

    /**
     * Hideable is set before the state, since a sheet that is not hideable cannot be moved to
     * STATE_HIDDEN.
     */
    private void setMapModePanelState(boolean hideable, int state) {
        mapModeBehavior.setHideable(hideable);
        mapModeBehavior.setState(state);
    }

    /**
     * Without a network only a toast appears; otherwise the console domain is read from
     * preferences, with a built-in default, and opened as an https link in a viewer activity.
     */
    private void openWebConsole(Context context) {
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, getString(R.string.net_no_connection));
        } else {
            Uri uri = Uri.parse("https://" + PrefUtil.getString(this, "web_console_domain_key", "cloud.example"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public void onRetryLoad() {
    }

    @Override
    public void onAccountChecked() {
        super.onAccountChecked();
        // Users who are not logged in go to LoginActivity; logged-in users get the full page setup
        // with the Bundle kept in onCreate.
        if (!AccountHelper.getInstance().isLogin(getApplicationContext())) {
            reLogin();
        } else {
            setupPage(savedInstanceState);
        }
    }
}
