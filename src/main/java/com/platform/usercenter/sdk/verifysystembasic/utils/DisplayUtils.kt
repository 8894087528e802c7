/*
 * Pins text and display scaling so layouts ignore the user's font-size and display-size settings,
 * and sets system font files on TextViews for newer ROM versions. disabledDisplayDpiChange writes
 * fontScale 1.0 and the initial display density back into the given Resources.
 * getFontNoScaleResource returns the resources of a new configuration context instead. The initial
 * density is looked up by reflection and kept in mDensityDpi, which callers can preset or reset
 * through the getter and setter.
 */
package com.platform.usercenter.sdk.verifysystembasic.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.util.DisplayMetrics
import android.view.Display
import android.widget.TextView
import com.platform.usercenter.tools.log.UCLogUtil
import com.platform.usercenter.tools.os.UCRuntimeEnvironment

object DisplayUtils {
    /**
     * Cached initial display density; 0 or a negative value means not yet known, so the next
     * getDefaultDisplayDensity call queries again.
     */
    private var mDensityDpi = 0;

    private fun getXType(bold: Boolean): Typeface{
        // If creating the typeface from the font file throws, the default typeface is used
        // instead.
        return try {
            if (bold) Typeface.createFromFile("/system/fonts/XType-Bold.otf") else Typeface.createFromFile("/system/fonts/XType-Regular.otf")
        } catch (e: Exception){
            Typeface.DEFAULT
        }
    }

    /**
     * 包含对系统DPI的检测，异常自动恢复
     */
    fun disabledDisplayDpiChange(res: Resources): Resources{
        val configuration = res.configuration
        // 判断系统是否修改了字体大小,不是默认大小(1.0f)
        if(res.configuration.fontScale != 1.0f){
            configuration.fontScale = 1.0f
        }
        // Example: an initial density of 440 with the display size raised to 480 resets densityDpi
        // to 440; a failed lookup (-1) leaves densityDpi unchanged.
        val defaultDensityDpi = getDefaultDisplayDensity()
        if (defaultDensityDpi > 0) {
            configuration.densityDpi = defaultDensityDpi
        }
        res.updateConfiguration(configuration, res.displayMetrics)
        return res
    }

    fun getDefaultDisplayDensity(): Int{
        var densityDpi = mDensityDpi
        if(densityDpi <= 0){
            try {
                val aClass = Class.forName("android.view.WindowManagerGlobal")
                val method = aClass.getMethod("getWindowManagerService")
                method.isAccessible = true
                val windowManagerService = method.invoke(aClass)
                val getInitialDisplayDensity = windowManagerService.javaClass.getMethod("getInitialDisplayDensity", Int::class.java)
                getInitialDisplayDensity.isAccessible = true
                densityDpi = getInitialDisplayDensity.invoke(windowManagerService, Display.DEFAULT_DISPLAY) as Int
                mDensityDpi = densityDpi
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure returns -1 without touching the cache, so a later call tries again.
                densityDpi = -1
            }
        }
        return densityDpi;
    }

    /**
     * 将字体缩放固定为 1.0f，返回不随系统字体大小变化的 Resources
     */
    fun getFontNoScaleResource(context: Context, resources: Resources?): Resources?{
        return try {
            val configuration = resources!!.configuration
            val displayMetrics = resources.displayMetrics
            // Nothing changes when metrics are missing or scaling is already neutral, that is
            // fontScale 1.0 with scaledDensity equal to density.
            if (displayMetrics == null || (configuration.fontScale == 1.0f && displayMetrics.scaledDensity == displayMetrics.density * 1.0f)) {
                //null do nothing
                resources
            } else {
                configuration.fontScale = 1.0f
                val createConfigurationContext = context.createConfigurationContext(configuration)
                // Also resets scaledDensity on the passed-in metrics: density 3.0 with a scaled
                // density of 3.45 becomes 3.0.
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale
                createConfigurationContext.resources
            }
        } catch (e: Exception) {
            // A null resources argument fails at the !! above, ends up here and returns null.
            UCLogUtil.w("FontNoScale", e.message)
            resources
        }
    }

    fun getMDensityDpi(): Int{
        return mDensityDpi
    }

    fun setMDensityDpi(mDensityDpi: Int) {
        DisplayUtils.mDensityDpi = mDensityDpi
    }

    fun setXTypeBold(textView: TextView){
        val typeface: Typeface =
            if (UCRuntimeEnvironment.mRomVersionCode >= 12) {
                getXType(true)
            } else Typeface.DEFAULT
        textView.typeface = typeface
    }
    
    fun setXTypeRegular(textView: TextView){
        val typeface = if (UCRuntimeEnvironment.mRomVersionCode >= 12) {
            getXType(false)
        } else Typeface.DEFAULT
        textView.typeface = typeface
    }

}
