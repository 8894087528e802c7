// Stand-in for AMap's com.amap.api.maps.CameraUpdate: a camera move to apply to the map.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
