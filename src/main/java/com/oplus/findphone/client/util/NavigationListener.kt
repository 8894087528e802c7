/*
 * Turns the chooser's Boolean into a map-app Intent that marks the device's position under its
 * name, and starts it from the stored context.
 */
package com.oplus.findphone.client.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import find.helper.LocationConverter
import find.log.LogUtil2

class NavigationListener(
    private val dLat: Double,
    private val dLon: Double,
    private val deviceName: String?,
    private val context: Context
) : MapAppCheckUtil.OnMapSelectListener {

    public override fun onMapSelected(type: Boolean) {
        try {
            val intent = Intent()
            if (type) {
                val latLng = LocationConverter.gcj02ToBd09(dLat, dLon)
                if (latLng != null) {
                    val stringBuilder = ("${latLng.latitude},"
                            + latLng.longitude.toString())
                    val uri = Uri.parse(
                        "baidumap://map/marker?location="
                                + stringBuilder
                                + "&title=" + deviceName
                                + "&traffic=on&src=YOUR_BAIDU_MAP_SRC"
                    )
                    intent.setData(uri)
                }
            } else {
                val stringBuilder = ("androidamap://viewMap?sourceApplication=galveTro&poiname="
                        + deviceName
                        + "&lat=" + dLat
                        + "&lon=" + dLon + "&dev=0")
                val uri = Uri.parse(stringBuilder)
                intent.setData(uri)
                intent.setPackage("com.autonavi.minimap")
            }
            // Any exception from building or starting the intent, such as no app handling it, is
            // caught and logged under the MapAppCheckUtil tag.
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil2.logError("MapAppCheckUtil", "onMapSelect happen an e = $e")
        }
    }
}
