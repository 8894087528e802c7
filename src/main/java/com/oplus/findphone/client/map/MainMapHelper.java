/*
 * Places and updates markers on an AMap map for devices and tags, moves the camera and forwards
 * map events. Device markers are kept per device id; the map also holds one own-location marker
 * and a list of position markers. addDeviceMarker returns an empty marker at once. A background
 * task then loads its icon, using Glide first and a resized drawable if that fails, and fills in
 * the icon, position and texts. Icons are cached per device id under their URL, and per size and
 * drawable for defaults. init must run before anything else, and release, which is bound to the
 * lifecycle's ON_DESTROY, clears all markers, caches and references so later calls return early.
 */
package com.oplus.findphone.client.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.dialog.DialogLayoutUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.garberex.appcompat.textview.COUITextView;
import com.oplus.findphone.client.R;
import com.oplus.findphone.client.device.DeviceInfoNew;
import com.oplus.findphone.client.device.ThingInfo;
import com.oplus.findphone.client.util.FindDistanceUtils;

import find.log.LogUtil2;

import app.thread.Scheduler2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the three map callbacks itself so init can register one object, and each callback
 * forwards to whichever delegate field is set at that moment.
 */
public class MainMapHelper implements AMap.OnMapTouchListener,
        AMap.OnMarkerClickListener, AMap.OnMapLoadedListener {

    private static final String TAG = "MainMapHelper";

    public AMap aMap;
    public Context context;

    public Marker myLocationMarker;

    /**
     * One marker per device id. A concurrent map, because background update tasks remove entries
     * while the main thread adds or iterates.
     */
    public final ConcurrentHashMap<String, Marker> deviceMarkers
            = new ConcurrentHashMap<>();

    /**
     * Last icon loaded for each device id, stored with its source URL in MapMarker.title so a
     * repeat request for the same URL reuses it.
     */
    public final ConcurrentHashMap<String, MapMarker> iconCache = new ConcurrentHashMap<>();
    /**
     * Default icons shared by all devices, keyed by "iconSize_drawableId".
     */
    public final ConcurrentHashMap<String, BitmapDescriptor> defaultIcons = new ConcurrentHashMap<>();

    /**
     * Every marker added by addMarkPosition, kept so removeMarkPositions can take them all off the
     * map together.
     */
    public final ArrayList<Marker> markPositionMarkers = new ArrayList<>();

    /**
     * Optional delegates for the callbacks below. While one is null its event is dropped, and a
     * marker click then reports false.
     */
    public AMap.OnMapLoadedListener mapLoadedListener;
    public AMap.OnMarkerClickListener markerClickListener;
    public AMap.OnMapTouchListener mapTouchListener;

    /**
     * With a null context or map it only logs, so aMap stays null and the guarded methods below
     * keep returning early.
     */
    public void init(Context context, AMap aMap, LifecycleOwner lifecycle) {
        if (context == null || aMap == null) {
            LogUtil2.logWarn(TAG, "initialization failed.");
            return;
        }

        this.context = context;
        this.aMap = aMap;

        aMap.setMyLocationEnabled(false);
        aMap.setOnMapTouchListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(context));
        UiSettings settings = aMap.getUiSettings();
        if (settings != null) {
            settings.setCompassEnabled(false);
            settings.setZoomControlsEnabled(false);
            settings.setLogoBottomMargin(-100);
        }

        // Ties cleanup to the owner's lifetime: release runs once on ON_DESTROY, and the observer
        // removes itself so no later event reaches a released helper.
        lifecycle.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (Lifecycle.Event.ON_DESTROY == event) {
                    release();
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    public void setMapLoadedListener(AMap.OnMapLoadedListener mapLoadedListener) {
        this.mapLoadedListener = mapLoadedListener;
    }

    public void setMarkerClickListener(AMap.OnMarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }

    public void setPointToCenter(int x, int y) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "setPointToCenter fail: aMap is null");
            return;
        }

        LogUtil2.logDebug(TAG, "setPointToCenter x:" + x + ", y:" + y);
        aMap.setPointToCenter(x, y);
    }

    /**
     * Swaps the cached icon for a device and recycles the one it replaces. Passing null only
     * evicts and recycles, for example putIconCache("A", null) drops A's icon.
     */
    public final void putIconCache(String deviceId, MapMarker marker) {
        MapMarker oldMarker = iconCache.remove(deviceId);
        if (oldMarker != null) {
            oldMarker.recycleIcon();
        }

        if (marker != null) {
            iconCache.put(deviceId, marker);
        }
    }

    /**
     * Reuses the device's existing marker or creates an empty one with zIndex 9 and a centred
     * anchor. The marker is returned before it has an icon, position or text, so callers can
     * attach data to it right away. Returns null only when the map refuses to add a marker. The
     * callers below check aMap before calling.
     */
    public final Marker addDeviceMarker(final String deviceId, final LatLng position,
                                   final String title, final String snippet, final String markerIconUrl,
                                   final boolean isCurrentDevice, @DrawableRes final int defaultMarkerIcon,
                                   final boolean setInfoWindowEnable) {
        Marker marker = deviceMarkers.get(deviceId);
        if (marker == null) {
            MarkerOptions options = new MarkerOptions()
                    .zIndex(9.f)
                    .anchor(0.5f, 0.5f);
            marker = aMap.addMarker(options);
            if (marker != null) {
                deviceMarkers.put(deviceId, marker);
            }
        }

        if (marker == null) {
            LogUtil2.logDebug(TAG, "addDeviceMarker fail: marker is null");
            return null;
        }

        final Marker targetMarker = marker;
        // Icon loading blocks on a Glide future (see loadMarkerBitmap), so it is moved off the
        // calling thread. The texts and position are applied only after the icon is ready.
        Scheduler2.postBackground(() -> updateDeviceMarker(deviceId, markerIconUrl, isCurrentDevice,
                defaultMarkerIcon, targetMarker, position, title, snippet, setInfoWindowEnable));
        return marker;
    }

    /**
     * Builds the icon first, which can take long, then checks whether the marker was removed in
     * the meantime, for example by removeDeviceMarker or release, so a removed marker is not
     * updated.
     */
    private void updateDeviceMarker(String deviceId, String markerIconUrl,
                                    boolean isCurrentDevice, @DrawableRes int defaultMarkerIcon,
                                    Marker targetMarker, LatLng position, String title,
                                    String snippet, boolean setInfoWindowEnable) {
        BitmapDescriptor descriptor = createDeviceMarkerIcon(deviceId,
                markerIconUrl, isCurrentDevice, defaultMarkerIcon);
        if (targetMarker.isRemoved()) {
            LogUtil2.logDebug(TAG, "targetMarker isRemoved, deviceId = " + deviceId);
            return;
        }

        if (descriptor != null) {
            targetMarker.setIcon(descriptor);
            targetMarker.setPosition(position);
            targetMarker.setTitle(title);
            targetMarker.setSnippet(snippet);
            targetMarker.setInfoWindowEnable(setInfoWindowEnable);
            if (setInfoWindowEnable) {
                targetMarker.showInfoWindow();
            }
        } else {
            // Without any icon, not even the default, the placeholder marker would stay on the map
            // empty, so it is removed together with its map entry.
            targetMarker.remove();
            deviceMarkers.remove(deviceId);
        }
    }

    /**
     * Device markers carry markerType 1 and the DeviceInfoNew in a Bundle. The Bundle is set on
     * the marker as soon as it is returned, so a click handler can read it before the icon
     * arrives.
     */
    public void addDeviceInfoMarker(DeviceInfoNew info, LatLng position, boolean setInfoWindowEnable) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "addDeviceMarker fail: aMap is null");
            return;
        }

        if (info == null) {
            LogUtil2.logWarn(TAG, "addDeviceMarker fail: info is null");
            return;
        }

        LogUtil2.logDebug(TAG, "addDeviceMarker:" + info);
        final String iconUrl = getDeviceMarkerIconUrl(info);
        final Marker targetMarker = addDeviceMarker(info.deviceId, position, info.deviceName,
                info.poiTime, iconUrl, info.isCurrentDevice,
                R.drawable.fp_pic_map_offline, setInfoWindowEnable);
        if (targetMarker != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("markerType", 1);
            bundle.putParcelable("markerData", info);
            targetMarker.setObject(bundle);
        }
    }

    /**
     * Tag markers carry markerType 2. They are never treated as the current device, so they always
     * use the smaller icon size, take their position from the ThingInfo itself and fall back to
     * the tag offline drawable.
     */
    public void addThingInfoMarker(final ThingInfo thingInfo, boolean setInfoWindowEnable) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "addDeviceMarker fail: aMap is null");
            return;
        }

        if (thingInfo == null) {
            LogUtil2.logWarn(TAG, "addDeviceMarker fail: info is null");
            return;
        }

        LogUtil2.logDebug(TAG, "addDeviceMarker:" + thingInfo);
        final LatLng latLng = new LatLng(thingInfo.getLatitude(),
                thingInfo.getLongitude());
        final Marker targetMarker = addDeviceMarker(thingInfo.getDeviceId(), latLng,
                thingInfo.getDeviceName(), thingInfo.getPoiTime(), thingInfo.getMapImageUrl(),
                false, R.drawable.fp_pic_map_tag_offline, setInfoWindowEnable);
        if (targetMarker != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("markerType", 2);
            bundle.putParcelable("markerData", thingInfo);
            targetMarker.setObject(bundle);
        }
    }

    /**
     * Creates the own-location marker once, with zIndex 55 so it draws above device markers
     * (zIndex 9). Later calls only move it. release nulls the field, so the next call after
     * release recreates the marker.
     */
    public void addMyLocationMarker(final LatLng latLng) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "addMyLocationMarker fail: aMap is null");
            return;
        }

        if (myLocationMarker == null) {
            MarkerOptions options = new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .zIndex(55.f)
                    .infoWindowEnable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.fp_pic_location));
            myLocationMarker = aMap.addMarker(options);
        }

        myLocationMarker.setPosition(latLng);
    }

    /**
     * Each call adds a new marker even for a repeated position. position must be non-null because
     * its fields are read for the log.
     */
    public void addMarkPosition(final LatLng position) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "addMarkPosition fail: aMap is null");
            return;
        }

        LogUtil2.logDebug(TAG, "addMarkPosition latitude:" + position.latitude +
                ", longitude:" + position.longitude);
        BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.fp_map_select_mark);
        MarkerOptions options = new MarkerOptions()
                .position(position)
                .icon(descriptor)
                .infoWindowEnable(false)
                .zIndex(9.f)
                .anchor(0.5f, 0.5f);
        Marker marker = aMap.addMarker(options);
        markPositionMarkers.add(marker);
    }

    /**
     * Recycles every per-device icon and empties that cache, then recycles the shared default
     * icons.
     */
    public void clearBitmapDescriptors() {
        LogUtil2.logDebug(TAG, "clearBitmapDescriptor size:" + iconCache.size());
        if (iconCache.size() > 0) {
            Set<String> deviceIds = iconCache.keySet();
            for (String deviceId : deviceIds) {
                MapMarker marker = iconCache.get(deviceId);
                if (marker != null) {
                    marker.recycleIcon();
                }
            }

            iconCache.clear();
        }

        if (defaultIcons.size() > 0) {
            for (BitmapDescriptor descriptor : defaultIcons.values()) {
                descriptor.recycle();
            }
        }
    }

    /**
     * Takes each device marker off the map, then forgets all of them.
     */
    public void removeAllDeviceMarkers() {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "removeAllDeviceMarker fail: aMap is null");
            return;
        }

        LogUtil2.logDebug(TAG, "removeAllDeviceMarker size:" + deviceMarkers.size());
        if (!deviceMarkers.isEmpty()) {
            Set<String> keySet = deviceMarkers.keySet();
            for (String deviceId : keySet) {
                Marker marker = deviceMarkers.get(deviceId);
                if (marker != null) {
                    marker.remove();
                }
            }

            deviceMarkers.clear();
        }
    }

    /**
     * Keeps only the marker whose key equals deviceId. For markers {A, B, C} and deviceId "B", A
     * and C are removed. An empty deviceId removes nothing.
     */
    public void removeOtherDeviceMarkers(String deviceId) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "removeOtherDeviceMarkers fail: aMap is null");
            return;
        }

        if (!TextUtils.isEmpty(deviceId) && !deviceMarkers.isEmpty()) {
            LogUtil2.logDebug(TAG, "removeOtherDeviceMarkers:" + deviceId);

            // Iterator removal keeps the map and the loop in step while entries are dropped.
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
    }

    /**
     * Does nothing beyond logging when no marker exists for the id.
     */
    public void removeDeviceMarker(String deviceId) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "removeDeviceMarker fail: aMap is null");
            return;
        }

        LogUtil2.logDebug(TAG, "removeMarker:" + deviceId);
        Marker targetMarker = deviceMarkers.remove(deviceId);
        if (targetMarker != null) {
            targetMarker.remove();
        }
    }

    /**
     * Returns quietly, without logging, when no map is set.
     */
    public void removeMarkPositions() {
        if (aMap == null) {
            return;
        }

        if (!markPositionMarkers.isEmpty()) {
            for (Marker marker : markPositionMarkers) {
                marker.remove();
            }
            markPositionMarkers.clear();
        }
    }

    /**
     * Keeps the markers whose ids are in the list. For markers {A, B, C} and list [B], A and C are
     * removed. A null or empty list removes every device marker.
     */
    public void removeOtherDeviceMarkersExcept(List<String> deviceIds) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "removeOtherDeviceMarkers fail: aMap is null");
            return;
        }
    
        LogUtil2.logDebug(TAG, "removeOtherDeviceMarkers:" + deviceIds);
        if (deviceMarkers.isEmpty()) {
            return;
        }
    
        if (deviceIds == null || deviceIds.isEmpty()) {
            removeAllDeviceMarkers();
            return;
        }
    
        Iterator<Map.Entry<String, Marker>> iterator = deviceMarkers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Marker> entry = iterator.next();
            String markerDeviceId = entry.getKey();
            if (!deviceIds.contains(markerDeviceId)) {
                Marker marker = entry.getValue();
                if (marker != null) {
                    marker.remove();
                }
                iterator.remove();
                LogUtil2.logDebug(TAG, "removeOtherDeviceMarkers start remove : " + markerDeviceId);
            }
        }    
    }

    /**
     * Blocks the calling thread until Glide delivers the bitmap, requested at the square size from
     * the current-device or normal dimension. On any failure it falls back to the scaled default
     * drawable, so it returns null only when the context is gone or that fallback also fails.
     */
    @WorkerThread
    public final Bitmap loadMarkerBitmap(@NonNull String iconUrl, boolean isCurrentDevice, @DrawableRes int defaultMarkerIcon) {
        final Context ctx = context;
        if (ctx == null) {
            LogUtil2.logWarn(TAG, "loadMarkerBitmap fail: context is null");
            return null;
        }
        int iconSize = ctx.getResources().getDimensionPixelOffset(
                isCurrentDevice ? R.dimen.fp_mark_map_current_device_icon_size :
                        R.dimen.fp_mark_map_device_icon_size);
        FutureTarget<Bitmap> future = Glide.with(ctx)
                .asBitmap()
                .override(iconSize)
                .load(iconUrl)
                .submit();
        Bitmap result;
        try {
            result = future.get();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "convertMapMakerBitMap e:" + e.getMessage());
            result = createDefaultBitmap(defaultMarkerIcon, iconSize);
        }

        return result;
    }

    /**
     * Decodes the drawable and scales it to an iconSize square. The decoded bitmap is recycled
     * only when scaling produced a separate bitmap, because createScaledBitmap can hand back the
     * same instance when the size already matches. Returns null if decoding fails or throws.
     */
    public final Bitmap createDefaultBitmap(@DrawableRes int defaultMarkerIcon, int iconSize) {
        try {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), defaultMarkerIcon);
            if (defaultBitmap != null) {
                Bitmap newBitmap = Bitmap.createScaledBitmap(defaultBitmap, iconSize, iconSize, true);
                if (defaultBitmap != newBitmap) {
                    defaultBitmap.recycle();
                }
                return newBitmap;
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "createDefaultBitmap e:" + e.getMessage());
        }

        return null;
    }

    /**
     * Looks up the default icon for the size and drawable, building and caching it on a miss. With
     * an icon size of 96 the key is "96_" followed by the drawable id, so the same drawable at the
     * current-device size is cached separately.
     */
    public final BitmapDescriptor createDefaultDeviceMarkerIcon(boolean isCurrentDevice,
                                                           @DrawableRes int defaultMarkerIcon) {
        LogUtil2.logDebug(TAG, "createDefaultDeviceMarketIcon.");
        final Context ctx = context;
        if (ctx == null) {
            LogUtil2.logWarn(TAG, "createDefaultDeviceMarkerIcon fail: context is null");
            return null;
        }
        int iconSize = ctx.getResources().getDimensionPixelOffset(
                isCurrentDevice ? R.dimen.fp_mark_map_current_device_icon_size :
                        R.dimen.fp_mark_map_device_icon_size);
        final String key = iconSize + "_" + defaultMarkerIcon;
        BitmapDescriptor descriptor = defaultIcons.get(key);
        if (descriptor != null) {
            LogUtil2.logDebug(TAG, "createDefaultDeviceMarketIcon from cache");
            return descriptor;
        }

        descriptor = BitmapDescriptorFactory.fromBitmap(createDefaultBitmap(defaultMarkerIcon, iconSize));
        if (descriptor != null) {
            defaultIcons.put(key, descriptor);
        }
        return descriptor;
    }

    /**
     * An empty URL goes straight to the default icon. A cached icon is reused only when the
     * device's cached URL matches. Otherwise the bitmap is loaded and cached, which recycles the
     * old icon: a device going from online to offline changes URL, so its icon is reloaded.
     */
    @WorkerThread
    public final BitmapDescriptor createDeviceMarkerIcon(final String deviceId,
                                                    final String markerIconUrl,
                                                    final boolean isCurrentDevice,
                                                    @DrawableRes final int defaultMarkerIcon) {
        if (TextUtils.isEmpty(markerIconUrl)) {
            LogUtil2.logWarn(TAG, "createDeviceMarkerIcon markerIconUrl is empty, deviceId = " + deviceId);
            return createDefaultDeviceMarkerIcon(isCurrentDevice, defaultMarkerIcon);
        }

        MapMarker marker = iconCache.get(deviceId);
        if (marker != null && markerIconUrl.equals(marker.title)) {
            LogUtil2.logDebug(TAG, "use cache devId:" + deviceId + " markerIconUrl:" + markerIconUrl);
            return marker.icon;
        }

        BitmapDescriptor descriptor = BitmapDescriptorFactory
                .fromBitmap(loadMarkerBitmap(markerIconUrl, isCurrentDevice, defaultMarkerIcon));
        if (descriptor != null) {
            marker = new MapMarker(markerIconUrl, descriptor);
            putIconCache(deviceId, marker);
        }
        return descriptor;
    }

    /**
     * Picks one of four URLs. An onlineStatus of 1 selects an online picture and any other value
     * an offline one, and isCurrentDevice selects the current-device variant. A null result leads
     * createDeviceMarkerIcon to the default icon.
     */
    public final String getDeviceMarkerIconUrl(DeviceInfoNew info) {
        if (info.devicePicture == null) {
            LogUtil2.logWarn(TAG, "getDeviceMarkerIconUrl fail: devicePicture is null");
            return null;
        }

        String markerIconUrl;
        boolean isCurrentDevice = info.isCurrentDevice;
        if (info.onlineStatus == 1) {
            markerIconUrl = isCurrentDevice ?
                    info.devicePicture.mapOnlineCurrent :
                    info.devicePicture.mapOnline;
        } else {
            markerIconUrl = isCurrentDevice ?
                    info.devicePicture.mapOfflineCurrent :
                    info.devicePicture.mapOffline;
        }

        return markerIconUrl;
    }

    /**
     * Returns -1 when no map is attached.
     */
    public int getMapType() {
        if (aMap != null) {
            return aMap.getMapType();
        }
        return -1;
    }

    public void setMapType(int mapType) {
        if (aMap != null) {
            aMap.setMapType(mapType);
        }
    }

    /**
     * Unlike moveCamera below, it rejects targets that FindDistanceUtils does not accept. Both
     * jump to zoom 17 centred on the target.
     */
    public void locationFocus(LatLng target) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "locationFocus fail: aMap is null");
            return;
        }

        if (!FindDistanceUtils.isValidLatLng(target)) {
            LogUtil2.logWarn(TAG, "locationFocus fail: latLng is empty");
            return;
        }
        LogUtil2.logDebug(TAG, "locationFocus latitude:" + target.latitude + ", longitude:" + target.longitude);
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(target)
                .zoom(17.f)
                .build();

        CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.moveCamera(update);
    }

    public void moveCamera(LatLng target) {
        if (aMap == null) {
            LogUtil2.logWarn(TAG, "moveCamera fail: aMap is null");
            return;
        }

        CameraPosition position = CameraPosition.builder()
                .target(target)
                .zoom(17.f)
                .build();
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Fields are dropped before aMap.clear removes the markers from the map, and icons are
     * recycled while the context is still set. Afterwards every aMap-guarded method returns early,
     * and a second call is harmless.
     */
    public void release() {
        myLocationMarker = null;
        deviceMarkers.clear();
        markPositionMarkers.clear();
        clearBitmapDescriptors();
        if (aMap != null) {
            aMap.clear();
            aMap = null;
        }
        markerClickListener = null;
        mapTouchListener = null;
        mapLoadedListener = null;

        context = null;
    }

    @Override
    public void onMapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    /**
     * Returns the delegate's answer, or false when no delegate is set.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (markerClickListener != null) {
            return markerClickListener.onMarkerClick(marker);
        }

        return false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(motionEvent);
        }
    }

    /**
     * Inflates one info-window view lazily and reuses it for every marker, refilling its title and
     * snippet on each call.
     */
    public static class MarkerInfoWindowAdapter implements AMap.InfoWindowAdapter {

        public View infoWindowView;
        public COUITextView titleView;
        public COUITextView snippetView;
        public final Context context;

        public MarkerInfoWindowAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            if (infoWindowView == null) {
                infoWindowView = LayoutInflater.from(context)
                        .inflate(R.layout.fp_my_mark_map_info_view, null);
                titleView = infoWindowView.findViewById(R.id.title);
                snippetView = infoWindowView.findViewById(R.id.snippet);
            }

            titleView.setText(marker.getTitle());
            // Hides the snippet row when the marker has no snippet, so a marker with only a title
            // shows one line.
            if (TextUtils.isEmpty(marker.getSnippet())) {
                snippetView.setVisibility(View.GONE);
            } else {
                snippetView.setVisibility(View.VISIBLE);
                snippetView.setText(marker.getSnippet());
            }

            BitmapDescriptor icon = marker.getOptions().getIcon();
            if (icon != null) {
                // Moves the window by half the icon height minus the 4 dp padding. An icon 80 px
                // high with a padding of 12 px gives a translationY of 40 − 12 = 28 px.
                int height = icon.getHeight() / 2;
                int padding = DialogLayoutUtil.dpToPx(context, 4.f);
                infoWindowView.setTranslationY(height - padding);
            }
            return infoWindowView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }
}
