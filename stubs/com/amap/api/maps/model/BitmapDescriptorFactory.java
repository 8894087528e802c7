// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory: makes marker icons from bitmaps or
// drawable resources (decoded through Android's resources).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptorFactory {
    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** The map view hands its context here, as the SDK's map initialisation does. */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(int resId) {
        if (context == null) {
            return null;
        }
        try {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return new BitmapDescriptor(bitmap);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
