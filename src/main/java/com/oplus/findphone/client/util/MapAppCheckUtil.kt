/*
 * Lets the user pick an installed navigation app to route to a device, or offers to fetch one from
 * the app store when none is installed. navigateToDevice creates a fresh instance, attaches a
 * NavigationListener and calls selectMapApp, which checks two package names and opens either the
 * install dialog or the chooser dialog. The chooser shows only the entries whose package is
 * installed and passes a tap to the listener as a Boolean, true for the baidu entry and false for
 * the amap one. Each dialog view and click is reported through TraceReporter, carrying the
 * installed names from getMapNames.
 */
package com.oplus.findphone.client.util

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import app.util2.AppUtils
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textview.COUITextView
import com.oplus.findphone.client.R
import find.log.LogUtil2
import trace.report.TraceReporter
import tracking.TrackIds
import java.net.URLEncoder

class MapAppCheckUtil {
    interface OnMapSelectListener {
        // true：百度地图，false：高德地图
        fun onMapSelected(type: Boolean)
    }

    private val baiduMapName: String = "百度地图"
    private val amapName: String = "高德地图"
    /**
     * Set through setListener before selectMapApp; if it stays null, a tap in the chooser only
     * dismisses the dialog and reports the click.
     */
    private var listener: OnMapSelectListener? = null

    public fun selectMapApp(context: Context) {
        val baiduMapPkgIsInstalled = AppUtils.isPackageInstalled(context, "com.baidu.BaiduMap")
        val amapPkgIsInstalled = AppUtils.isPackageInstalled(context, "com.autonavi.minimap")
        // The install dialog appears only when neither package is installed; one or both installed
        // leads to the chooser.
        if (!baiduMapPkgIsInstalled && !amapPkgIsInstalled) showInstallDialog(context)
        else showMapChooserDialog(context, baiduMapPkgIsInstalled, amapPkgIsInstalled)
    }

    private fun getMapNames(baiduMapPkgIsInstalled: Boolean, amapPkgIsInstalled: Boolean): String {
        // Example: both installed gives amapName;baiduMapName with amap first, and only one
        // installed gives just that name.
        return if (baiduMapPkgIsInstalled && amapPkgIsInstalled) amapName + ";" + baiduMapName else if (baiduMapPkgIsInstalled) baiduMapName else amapName
    }

    private fun showInstallDialog(context: Context) {
        val create = COUIAlertDialogBuilder(context).setTitle(context.getString(R.string.no_map_content_title)).setMessage(context.getString(R.string.no_map_content_msg)).setNegativeButton(context.getString(R.string.cancel)) { dialogInterface, i -> dialogInterface.dismiss() }.setPositiveButton(context.getString(R.string.no_map_common_install)) { dialogInterface, i ->
            dialogInterface.dismiss()
            TraceReporter.reportTrace(TrackIds.buildNoMapDialogClick())
            launchAppStoreForDownload(context)
        }.show()
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; they are looked up
        // after show(), since the buttons exist only once the dialog has been created.
        create.getButton(-1)?.setTextColor(context.getColor(R.color.red))
        create.getButton(-2)?.setTextColor(context.getColor(R.color.red))
        TraceReporter.reportTrace(TrackIds.buildNoMapDialogView())
    }

    private fun showMapChooserDialog(
        context: Context,
        baiduMapPkgIsInstalled: Boolean,
        amapPkgIsInstalled: Boolean
    ) {
        val inflater = LayoutInflater.from(context)
        val inflate = inflater.inflate(R.layout.dialog_map_chooser, null)
        val amap = inflate?.findViewById<COUITextView>(R.id.amap)
        val baidu = inflate?.findViewById<COUITextView>(R.id.baidu_map)
        val line = inflate?.findViewById<ImageView>(R.id.line)
        amap?.setVisibility(if (amapPkgIsInstalled) View.VISIBLE else View.GONE)
        baidu?.setVisibility(if (baiduMapPkgIsInstalled) View.VISIBLE else View.GONE)
        val builder = COUIAlertDialogBuilder(context)
        // Declared before the click handlers so they can dismiss it; it is assigned from show()
        // before any tap can reach them.
        var dialog: AlertDialog? = null
        baidu?.setOnClickListener {
            dialog?.dismiss()
            TraceReporter.reportTrace(
                TrackIds.buildRouteNavigationDialogClick(
                    baiduMapName, getMapNames(baiduMapPkgIsInstalled, amapPkgIsInstalled)
                )
            )
            listener?.onMapSelected(true)
        }
        amap?.setOnClickListener {
            dialog?.dismiss()
            TraceReporter.reportTrace(
                TrackIds.buildRouteNavigationDialogClick(
                    amapName, getMapNames(baiduMapPkgIsInstalled, amapPkgIsInstalled)
                )
            )
            listener?.onMapSelected(false)
        }

        // The divider is shown only when both entries are visible, so a single entry never has a
        // line beside it.
        if (baidu?.getVisibility() == View.VISIBLE && amap?.getVisibility() == View.VISIBLE) {
            line?.setVisibility(View.VISIBLE)
        } else {
            line?.setVisibility(View.GONE)
        }
        dialog = builder.setView(inflate)
            .setTitle(context.getString(R.string.select_map_title))
            .setPositiveButton(context.getString(R.string.cancel)) { dialogInterface, i -> dialogInterface.dismiss() }
            .show()
        builder.updateWindowLayout()
        // Here -1 is the positive button, which this dialog uses as its cancel action.
        dialog?.getButton(-1)?.setTextAppearance(R.style.COUIAlertDialogTextPositiveStyleWarn)
        TraceReporter.reportTrace(
            TrackIds.buildRouteNavigationDialogView(
                getMapNames(
                    baiduMapPkgIsInstalled, amapPkgIsInstalled
                )
            )
        )
    }

    private fun launchAppStoreForDownload(context: Context) {
        try {
            // The search keyword is URL-encoded as UTF-8 before going into the query; any failure
            // here or in launching the market is logged and dropped.
            val url = "oaps://mk/search?kw=" + URLEncoder.encode("地图", "utf-8") + "&goback=1"
            AppMarketUtils.launchMarketApp(context, url, 7200L)
        } catch (e: Exception) {
            LogUtil2.logError("MapAppCheckUtil", "launchAppStoreForDownload happen an e = $e")
        }
    }

    companion object {
        @JvmStatic
        fun navigateToDevice(context: Context?, deviceName: String?, lon: Double, lat: Double) {
            // A null context or a null or empty deviceName only logs a warning, and no dialog is
            // shown.
            if (context == null || TextUtils.isEmpty(deviceName)) {
                LogUtil2.logWarn("MapAppCheckUtil", "context==null or deviceName==null")
            } else {
                // A new instance per call, so the listener set here belongs only to this one
                // navigation request.
                val tool = MapAppCheckUtil()
                tool.setListener(NavigationListener(lat, lon, deviceName, context))
                tool.selectMapApp(context)
            }
        }
    }

    fun setListener(listener: OnMapSelectListener) {
        this@MapAppCheckUtil.listener = listener
    }
}
