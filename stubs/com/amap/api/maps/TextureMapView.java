// Stand-in for AMap's com.amap.api.maps.TextureMapView: a plain view in place of the native 3D map
// renderer. It owns an AMap model, draws a plain background and the markers (their icons, or a dot)
// projected around the camera target with Web-Mercator scaling, and turns taps near a marker into marker
// clicks. "Loaded" is reported after the first layout.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class TextureMapView extends FrameLayout {
    private static final int TILE = 256;
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean loaded;
    private boolean resumed;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        BitmapDescriptorFactory.init(context);
        map = new AMap(this);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here, while the SDK's onCreate sets up the map renderer and must run before the map
     * shows anything.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    /**
     * Only removes the markers, while the SDK's onDestroy also releases its native renderer.
     */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reports loaded once, after the first layout with non-zero width, whereas the SDK reports
        // it once the map has been rendered.
        if (!loaded && right - left > 0) {
            loaded = true;
            post(map::dispatchLoaded);
        }
    }

    /** Pixel x of a point on the view, at the camera's zoom, around the camera target. */
    float[] toScreen(LatLng point) {
        // The camera's tilt and bearing are ignored in this projection, unlike the SDK's renderer,
        // which tilts and rotates the map by them.
        LatLng target = map.getCameraPosition().target;
        double scale = TILE * Math.pow(2, map.getCameraPosition().zoom);
        double px = (mercX(point.longitude) - mercX(target.longitude)) * scale;
        double py = (mercY(point.latitude) - mercY(target.latitude)) * scale;
        return new float[] {(float) (map.getCenterX(getWidth()) + px), (float) (map.getCenterY(getHeight()) + py)};
    }

    private static double mercX(double lon) {
        return (lon + 180.0) / 360.0;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A flat colour and a grid stand where the SDK renders map tiles.
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_SATELLITE ? Color.rgb(88, 110, 84) : Color.rgb(236, 234, 226));
        paint.setColor(Color.argb(40, 120, 120, 120));
        for (int x = 0; x < getWidth(); x += 96) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int y = 0; y < getHeight(); y += 96) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        List<Marker> markers = map.getMapScreenMarkers();
        markers.sort((a, b) -> Float.compare(a.getOptions().getZIndex(), b.getOptions().getZIndex()));
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] p = toScreen(marker.getPosition());
            BitmapDescriptor icon = marker.getOptions().getIcon();
            Bitmap bitmap = icon == null ? null : icon.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                float left = p[0] - bitmap.getWidth() * marker.getOptions().anchorU();
                float top = p[1] - bitmap.getHeight() * marker.getOptions().anchorV();
                canvas.drawBitmap(bitmap, left, top, null);
            } else {
                paint.setColor(Color.rgb(47, 128, 237));
                canvas.drawCircle(p[0], p[1], 12f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Marker hit = null;
            float best = 48f * getResources().getDisplayMetrics().density;
            for (Marker marker : map.getMapScreenMarkers()) {
                if (marker.getPosition() == null) {
                    continue;
                }
                float[] p = toScreen(marker.getPosition());
                float d = (float) Math.hypot(p[0] - event.getX(), p[1] - event.getY());
                if (d < best) {
                    best = d;
                    hit = marker;
                }
            }
            if (hit != null) {
                map.dispatchMarkerClick(hit);
            }
        }
        return true;
    }
}
