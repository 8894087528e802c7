/*
 * Preference at the head of the home screen that shows a small Baidu map of the device's own
 * location, or a background cover when the map is off. It also sets language-specific texts and
 * click targets that open MapActivity. initMap sets up the map and the LocationHelper client once
 * per map view. refreshMapState then registers or unregisters locationListener and starts or stops
 * the client according to mapOpen. Each successful fix received while mapOpen is set goes to the
 * main thread, where it becomes the map's own-location data and focusLocation centres the map on
 * it and hides the cover 500 ms later. The hosting fragment must forward resume, pause and destroy
 * through the onFragment methods.
 */
package com.oplus.findmyphone.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.PreferenceViewHolder;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.coloros.findmyphone.R;
import com.coloros.findmyphone.TrackEvents;
import com.heytap.nearx.uikit.widget.preference.NearPreference;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.location.LocationHelper;
import com.oplus.common.location.LocationResult;
import com.oplus.common.thread.ThreadHelper;
import com.oplus.common.track.EventReporter;
import com.oplus.common.utils.DarkModeUtil;
import com.oplus.common.utils.LanguageUtil;
import find.log.LogUtil2;
import com.oplus.common.utils.SettingsUtil;
import com.oplus.findmyphone.provider.FindPhoneStatus;
import com.oplus.findmyphone.util.ActivityUtils;
import com.oplus.findmyphone.util.BitmapUtil;
import com.oplus.findphone.client.map.MapActivity;

public class HomeHeadSettingPreference extends NearPreference implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    private ImageView locationIcon;
    private ConstraintLayout bgLayout;
    private CardView mapContainer;
    private MapView mapView;
    /**
     * Map controller of the current mapView; it is cleared in onFragmentDestroy, after which
     * updateLocation ignores fixes.
     */
    BaiduMap baiduMap;
    private View gotoMapView;
    private Context context;
    /**
     * Fetched on the first initMap and kept across rebinds, so the listener is always registered
     * on the same client.
     */
    private LocationHelper.Client locationManager;
    private TextView viewAllDevices;
    /**
     * Read from FindPhoneStatus only when the location client is first fetched; after that it
     * changes only through setMapOpen.
     */
    private boolean mapOpen;
    /**
     * Reset to false whenever a bind finds a different MapView, so the new view gets its own
     * onCreate and settings.
     */
    private boolean mapInitialized;

    public HomeHeadSettingPreference(Context context) {
        super(context);
        initView(context);
    }

    public HomeHeadSettingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeHeadSettingPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        this.setLayoutResource(R.layout.head_home_main_setting);
        this.context = context;
        mapInitialized = false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        String language = LanguageUtil.getLanguage();
        LogUtil2.debug("HomeHeadSettingPreference", "onBindViewHolder language = " + language);
        TextView homeFindDevice = (TextView) holder.findViewById(R.id.tv_home_find_device);
        TextView homeErrorDateUg = (TextView) holder.findViewById(R.id.tv_home_erase_data_ug);
        TextView homeErrorDate = (TextView) holder.findViewById(R.id.tv_home_erase_data);
        TextView homeFindDeviceUg = (TextView) holder.findViewById(R.id.tv_home_find_device_ug);
        viewAllDevices = (TextView) holder.findViewById(R.id.tv_chakan);
        mapContainer = (CardView) holder.findViewById(R.id.cv_map_container);
        // If this holder brings a different MapView, own-location display is turned off on the old
        // map, the old view is destroyed and mapInitialized is cleared, so initMap sets up the new
        // view.
        MapView oldMapView = mapView;
        mapView = (MapView) holder.findViewById(R.id.tmv_find_home_map);
        if (oldMapView != null && oldMapView != mapView) {
            if (baiduMap != null) {
                baiduMap.setMyLocationEnabled(false);
            }
            oldMapView.onDestroy();
            mapInitialized = false;
        }
        bgLayout = (ConstraintLayout) holder.findViewById(R.id.cl_iv_bg);
        gotoMapView = (View) holder.findViewById(R.id.view_goto_map);
        locationIcon = (ImageView) holder.findViewById(R.id.iv_home_location);

        TextView otherWaysUseTips = (TextView) holder.findViewById(R.id.tv_home_other_ways_use_tips);
        // The domain inserted into the tips text is read from settings and falls back to a
        // built-in default.
        String domain = SettingsUtil.getString(context, "web_console_domain_key",
            "cloud.console.example");
        otherWaysUseTips.setText(context.getString(R.string.home_other_ways_use_tips_by_server, domain));
        // Pads and devices whose fold state is "1" get the wide-screen location icon; all others
        // get the normal one.
        if (DarkModeUtil.isPad(FindMyPhoneApplication.getInstance()) || "1".equals(DarkModeUtil.getFoldState(FindMyPhoneApplication.getInstance()))) {
            locationIcon.setImageResource(R.drawable.ic_home_locacation_widescreen_bg);
        } else {
            locationIcon.setImageResource(R.drawable.ic_home_locacation_bg);
        }
        // initMap runs only once per map view, even though views are looked up again on every
        // bind.
        initMap();
        bindClickListeners();
        // ug-CN shows the two _ug text views and hides the regular ones, and any other language
        // does the reverse; exceptions such as a missing text view are only logged.
        try {
            if ("ug-CN".equals(language)) {
                homeFindDeviceUg.setVisibility(View.VISIBLE);
                homeErrorDateUg.setVisibility(View.VISIBLE);
                homeFindDevice.setVisibility(View.GONE);
                homeErrorDate.setVisibility(View.GONE);
            } else {
                homeErrorDate.setVisibility(View.VISIBLE);
                homeFindDevice.setVisibility(View.VISIBLE);
                homeErrorDateUg.setVisibility(View.GONE);
                homeFindDeviceUg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil2.debug("HomeHeadSettingPreference", "onBindViewHolder e = " + e);
        }
    }

    //绑定点击事件
    private void bindClickListeners() {
        // Listeners are set again on every bind because the views may be new ones from this
        // holder.
        gotoMapView.setOnClickListener(this);
        bgLayout.setOnClickListener(this);
        viewAllDevices.setOnClickListener(this);
    }

    private void initMap() {
        if (mapInitialized) {
            return;
        }
        // The flag is set before any setup, so if setup stops early the same map view is not
        // retried on the next bind.
        mapInitialized = true;
        LogUtil2.debug("HomeHeadSettingPreference", "initMap");
        // The map view is created with the application context and an empty Bundle, not with the
        // preference's context.
        mapView.onCreate(FindMyPhoneApplication.getInstance(), new Bundle());
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        mapView.setLogoPosition(LogoPosition.logoPostionleftTop);
        // With no map controller, location display, gestures and the location client are left
        // unset, and refreshMapState is not called from here.
        if (baiduMap == null) {
            LogUtil2.error("HomeHeadSettingPreference", "initMap mBaiduMap = null");
            return;
        }
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapLoadedCallback(this);

        // Compass, scrolling, zooming, all gestures and double-click enlarging are turned off, so
        // the preview cannot be moved.
        UiSettings uiSettings = baiduMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(false);
            uiSettings.setScrollGesturesEnabled(false);
            uiSettings.setZoomGesturesEnabled(false);
            uiSettings.setAllGesturesEnabled(false);
            uiSettings.setEnlargeCenterWithDoubleClickEnable(false);
        }
        // The client and the initial mapOpen are taken only once; initMap for a later map view
        // keeps both, so a value set through setMapOpen survives rebinds.
        if (locationManager == null) {
            locationManager = LocationHelper.getInstance();
            mapOpen = FindPhoneStatus.isEnabled();
        }
        // Applies the current mapOpen right away to the location client and to the head views.
        refreshMapState();
    }


    @Override
    public void onMapLoaded() {
        Log.i("HomeHeadSettingPreference", "onMapLoaded: success");
    }

    /**
     * Changing the flag reapplies it at once to the location client and to the head views.
     */
    public void setMapOpen(boolean mapOpen) {
        this.mapOpen = mapOpen;
        refreshMapState();
    }

    @Override
    public void onClick(View v) {
        // The cover and the go-to-map view both report the "map" event, the view-all text reports
        // its own event, and all three open the same MapActivity.
        switch (v.getId()){
            case R.id.cl_iv_bg:
            case R.id.view_goto_map:
                EventReporter.report(TrackEvents.trackName("map"));
                openMap();
                break;
            case R.id.tv_chakan:
                EventReporter.report(TrackEvents.trackName("查找所有设备"));
                openMap();
                break;
            default :
                break;
        }
    }

    private void openMap() {
        // Taps that ActivityUtils.isFastClick flags are dropped before any intent is built.
        if (ActivityUtils.isFastClick()) {
            return;
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra("start_from_findmain", true);
        context.startActivity(intent);
    }

    public void onFragmentResume() {
        if (mapView != null) {
            Log.d("HomeHeadSettingPreference", "fragmentOnResume: ");
            mapView.onResume();
        }
    }

    public void onFragmentPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Teardown order: own-location display off, map view destroyed and both map references
     * cleared, then the location client stopped and the listener removed; fixes already posted are
     * dropped because baiduMap is null.
     */
    public void onFragmentDestroy() {
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        baiduMap = null;
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;

        if (locationManager != null) {
            locationManager.stop();
            if (locationListener != null) {
                locationManager.unregister(locationListener);
            }
        }
    }

    public void focusLocation(LatLng currentPos) {
        // A null position, or one with either coordinate at or below -1000, leaves the map
        // unchanged.
        if (currentPos == null || currentPos.latitude <=  -1000 || currentPos.longitude <= -1000) {
            return;
        }
        // Pads get the pad icon; otherwise any non-empty fold state gets the fold icon, and all
        // other devices get the phone icon.
        int mainIconId = R.drawable.ic_home_map_phone;
        if (DarkModeUtil.isPad(FindMyPhoneApplication.getInstance())){
            mainIconId = R.drawable.ic_home_map_pad;
        } else if(!TextUtils.isEmpty(DarkModeUtil.getFoldState(FindMyPhoneApplication.getInstance()))){
            mainIconId = R.drawable.ic_home_map_fold;
        }
        BitmapDescriptor currentCenterPic = null;
        // Pad and fold icons are used from the resource as they are; the phone icon is decoded and
        // passed through BitmapUtil.scaleBitmap with 0.6 for both axes.
        if (DarkModeUtil.isPad(FindMyPhoneApplication.getInstance()) || !TextUtils.isEmpty(DarkModeUtil.getFoldState(FindMyPhoneApplication.getInstance()))) {
            currentCenterPic = BitmapDescriptorFactory.fromResource(mainIconId);
        } else {
            Bitmap currentBitmap = BitmapUtil.scaleBitmap(BitmapFactory.decodeResource(FindMyPhoneApplication.getInstance().getResources(), R.drawable.ic_home_map_phone), 0.6f, 0.6f);
            currentCenterPic = BitmapDescriptorFactory.fromBitmap(currentBitmap);
        }
        // Each call moves the camera explicitly to the position at zoom 18.5 with no tilt, and
        // sets the own-location layer to NORMAL mode with the chosen icon.
        MapStatusUpdate mapStatus =
            MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(currentPos).overlook(0.0f).zoom(18.5f).build());
        MyLocationConfiguration config =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false,
                currentCenterPic);
        baiduMap.setMyLocationConfiguration(config);
        baiduMap.setMapStatus(mapStatus);
        Log.d("HomeHeadSettingPreference", "locationFocus: " + " show real pos");
        // After 500 ms the cover is made invisible, but only if the map is still on at that
        // moment; if mapOpen was cleared in between, the cover stays.
        ThreadHelper.postOnMain(new Runnable() {
            @Override
            public void run() {
                if (mapOpen) {
                    bgLayout.setVisibility(View.INVISIBLE);
                }
                Log.d("HomeHeadSettingPreference", "locationFocus: " + " dismiss cover");
            }
        }, 500);
    }

    private void updateHeadUi() {
        // Does nothing until a bind has supplied the views and initMap has fetched the location
        // client.
        if (mapContainer == null || bgLayout == null || locationManager == null) {
            Log.w("HomeHeadSettingPreference", "mapVisible: cl_map_container==null");
            return;
        }
        Log.d("HomeHeadSettingPreference", "updateHomeHeadUI: isopen=" + mapOpen);
        // The cover is shown in both cases: with the map on it lies over the map until
        // focusLocation hides it after a fix, and with the map off it is shown alone while the map
        // container is removed from layout.
        if (mapOpen) {
            mapContainer.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.VISIBLE);
        } else {
            mapContainer.setVisibility(View.GONE);
            bgLayout.setVisibility(View.VISIBLE);
        }
    }

    private void refreshMapState() {
        if (mapOpen) {
            // On opening, the listener is registered before the client starts; on closing, it is
            // unregistered before the client stops.
            locationManager.register(locationListener);
            locationManager.start();
        } else {
            locationManager.unregister(locationListener);
            locationManager.stop();
        }
        // Location calls run on the caller's thread, but view changes must run on the main thread,
        // so callers on other threads hand updateHeadUi to ThreadHelper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateHeadUi();
        } else {
            ThreadHelper.executeOnMain(() -> updateUiOnMainThread());
        }
    }

    private void updateUiOnMainThread() {
        updateHeadUi();
    }

    /**
     * Public listener given to LocationHelper; it drops null results, failed results, results
     * without a BDLocation and every result while the map is off.
     */
    public LocationHelper.Listener locationListener = new LocationHelper.Listener() {
        @Override
        public void onLocationResult(LocationResult result) {
            if (result == null) {
                LogUtil2.warn("HomeHeadSettingPreference", "submitLocation  param = null");
                return;
            }
            if (!result.isSuccess()) {
                return;
            }
            BDLocation bdLocation = result.getBdLocation();
            if (bdLocation == null) {
                LogUtil2.warn("HomeHeadSettingPreference", "bdLocation = null");
                return;
            }
            Log.d("HomeHeadSettingPreference", "submitLocation: isOpen=" + mapOpen);
            // mapOpen is checked when the result arrives; a fix posted just before the map is
            // switched off is still placed on the map, but the cover is then kept.
            if (!mapOpen) {
                return;
            }
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            // The coordinates are copied into locals, so the posted lambda captures plain values
            // instead of the BDLocation.
            ThreadHelper.runOnMain(() -> updateLocation(latitude, longitude));
        }

        @Override
        public void onLocationUnavailable() {
        }

        private void updateLocation(double latitude, double longitude) {
            // baiduMap is null after onFragmentDestroy or when initMap got no map, and the fix is
            // then ignored.
            if (baiduMap == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
            // The location data is set first so the own-location marker has a position;
            // focusLocation then sets its icon and moves the camera.
            baiduMap.setMyLocationData(locData);
            LatLng currentPos = new LatLng(latitude, longitude);
            focusLocation(currentPos);
        }
    };

}
