// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor: holds a marker's icon bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null || bitmap.isRecycled() ? 0 : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
