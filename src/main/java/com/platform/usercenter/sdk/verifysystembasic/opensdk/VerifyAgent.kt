/*
 * Holds process-wide verification state and forwards requests to a lazily created VerifyImpl.
 * Every start method first calls init, which initializes the delegate once. When no
 * VerifySensitiveInfoInterface supplies a DUID and the request is not open, init also loads the
 * DUID from AcOpenIdHelper on the disk-IO executor. setVerifySensitiveInfoInterface can set the
 * DUID too; both writers lock on this object. Until either writer finishes, getDUID returns the
 * initial value.
 */
package com.platform.usercenter.sdk.verifysystembasic.opensdk

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.platform.usercenter.basic.core.mvvm.AppExecutors
import com.platform.usercenter.sdk.verifysystembasic.api.VerifySensitiveInfoInterface
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessExtraParams
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyBusinessParamConfig
import com.platform.usercenter.sdk.verifysystembasic.opensdk.impl.VerifyImpl
import com.platform.usercenter.sdk.verifysystembasic.utils.AcOpenIdHelper
import com.platform.usercenter.tools.log.UCLogUtil

object VerifyAgent {
    private const val TAG = "VerifyAgent"

    /**
     * Set after the first delegate init; later init calls skip mAgentDelegate.init but still run
     * the DUID check above it.
     */
    private var hasInit = false
    @Volatile
    var mVerifySensitiveInfoInterface: VerifySensitiveInfoInterface? = null
    @Volatile
    private var duid = ""

    fun getDUID(): String {
        return duid
    }

    @JvmStatic
    private val mAgentDelegate: VerifyImpl by lazy {
        VerifyImpl()
    }

    @JvmStatic
    fun init(context: Context, isOpen: Boolean) {
        // Load the DUID in the background when no sensitive-info provider supplied one
        if (TextUtils.isEmpty(mVerifySensitiveInfoInterface?.getDUID()) && !isOpen) {
            AppExecutors.getInstance().diskIO().execute {
                val loaded = AcOpenIdHelper.getInstance(context).duid
                // Rechecked under the lock because setVerifySensitiveInfoInterface may have
                // installed a provider DUID while the load ran; in that case the provider's value
                // is kept and the loaded one dropped.
                synchronized(this) {
                    if (TextUtils.isEmpty(mVerifySensitiveInfoInterface?.getDUID())) {
                        duid = loaded
                    }
                }
            }
        }
        if (!hasInit) {
            mAgentDelegate.init(context)
            UCLogUtil.i(TAG, "init () ")
            hasInit = true
        } else {
            UCLogUtil.i(TAG, "not init () ")
        }
    }

    @JvmStatic
    fun startTeenageVerifyForResult(activity: Context, app: String, scene: String, handler: Handler) {
        UCLogUtil.i(TAG, "startTeenageVerify")
        // Passes an empty processToken, the same value as the default of the overload below.
        startTeenageVerifyForResult(activity, app, scene, "", handler)
    }

    @JvmStatic
    fun startTeenageVerifyForResult(
            activity: Context,
            app: String,
            scene: String,
            processToken: String = "",
            handler: Handler
    ) {
        // Always passes isOpen as false, so this path can start the background DUID load when no
        // provider DUID exists.
        init(activity, false)
        mAgentDelegate.startTeenageVerifyForResult(activity, app, scene, processToken, handler)
    }

    @JvmStatic
    @JvmOverloads
    fun startVerifyForResult(
            activity: Context,
            param: VerifyBusinessParamConfig,
            handler: Handler,
            isHalfScreenMode: Boolean? = false,
            extraParams: VerifyBusinessExtraParams? = null
    ) {
        // When param.isOpen is true the DUID load is skipped, but the delegate is still
        // initialized on the first call.
        init(activity, param.isOpen)
        mAgentDelegate.startVerifyForResult(activity, param, handler, isHalfScreenMode, extraParams)
    }

    fun setVerifySensitiveInfoInterface(verifySensitiveInfoInterface: VerifySensitiveInfoInterface) {
        synchronized(this) {
            mVerifySensitiveInfoInterface = verifySensitiveInfoInterface
            // Copies the provider's DUID at once under the same lock as the background load; an
            // empty provider DUID leaves duid empty, so a later init still starts a load.
            duid = verifySensitiveInfoInterface.getDUID()
        }
    }
}
