/*
 * Sends the first step of joining Bluetooth find with a blocking call, and returns a
 * FindVerifyBean whose verify result carries the outcome instead of throwing. The request map
 * holds the consult data, a device type, the secure level as text, the device ID, the package name
 * and the account token; trackId goes in a separate map. On an OK reply the response data is
 * stored as the bean's language. A token failure also asks the account provider for the signed-in
 * account, and that callback only logs the login state.
 */
package app.galvetro.request

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.common.utils.ClientIdUtils
import com.oplus.galvetro.model.bean.FindVerifyBean
import find.log.LogUtil2
import find.provider.FindProviders
import app.util2.SystemUtils

object JoinBluetoothFindStep1Request {
    /* *
     * 加入蓝牙查找第一步请求
     */
    @WorkerThread
    @JvmStatic
    fun joinBluetoothFindStep1(
        context: Context, secureLevel: Int, consultData: String, trackId: String
    ): FindVerifyBean {
        val tag = "JoinBluetoothFindStep1Request"
        LogUtil2.logDebug(tag, "getJoinBluetoothFindStep1")
        val findVerifyBean = FindVerifyBean()
        try {
            // An empty token stops here with an invalid-token result, before any network call is
            // made.
            val token = FindProviders.getAccountProvider(context).getToken(context)
            if (TextUtils.isEmpty(token)) {
                LogUtil2.logDebug(tag, "getJoinBluetoothFindStep1 token is empty")
                findVerifyBean.setVerifyResult(FindResult.ERROR_ACCOUNT_VERIFY_INVALID_TOKEN.copy())
                return findVerifyBean
            }
            val reqMap: MutableMap<String, String> = HashMap()
            reqMap["consultData"] = consultData
            // Tablets report "3" and all other devices report "2".
            val deviceType = if (SystemUtils.isTablet()) "3" else "2"
            reqMap["deviceType"] = deviceType
            reqMap["secureLevel"] = secureLevel.toString()
            val deviceId: String = ClientIdUtils.getDeviceId2(context)
            reqMap["deviceId"] = deviceId
            //增加鉴权包名
            reqMap["tokenPackage"] = context.packageName

            reqMap["token"] = token
            val trackIdMap: MutableMap<String, String> = LinkedHashMap()
            trackIdMap["trackId"] = trackId
            val requestCall =
                ServiceFactory.createService(GalveTroService::class.java).joinStep1(reqMap, trackIdMap)
            val stepResultResponse = requestCall.execute()
            val resp = stepResultResponse?.body()
            if (null != resp) {
                if (RespCodeEnum.OK.code == resp.code) {
                    findVerifyBean.setVerifyResult(FindResult.SUCCESS)
                    findVerifyBean.setLanguage(resp.data)
                } else {
                    if (RespCodeEnum.TOKEN_AUTH_FAIL.code == resp.code) {
                        FindProviders.getAccountProvider(context).getSignInAccount(context) { account: SignInAccount? ->
                            onLoginAccount(
                                account
                            )
                        }
                    }
                    // Every code other than OK, not only the token failure, is reported with
                    // TOKEN_AUTH_FAIL's code as the sub error code.
                    findVerifyBean.setVerifyResult(FindResult.ERROR_SERVER.copy().apply {
                        subErrCode = RespCodeEnum.TOKEN_AUTH_FAIL.code.toInt()
                    })
                }
            } else {
                // A null body, which is also what an unsuccessful HTTP status yields, becomes a
                // server error with a fixed message.
                findVerifyBean.setVerifyResult(FindResult.ERROR_SERVER.copy().apply {
                    subErrMsg = "resp result is null"
                })
            }
        } catch (e: Exception) {
            val emsg = "getJoinBluetoothFindStep1 happen an e = $e"
            LogUtil2.logError(tag, emsg)
            // Exceptions, such as a network failure in execute, become a server error that carries
            // the exception text.
            findVerifyBean.setVerifyResult(FindResult.ERROR_SERVER.copy().apply {
                subErrMsg = emsg
            })
        }
        return findVerifyBean
    }

    @JvmStatic
    fun onLoginAccount(account: SignInAccount?) {
        val tag = "JoinBluetoothFindStep1Request"
        LogUtil2.logDebug(tag, "getJoinBluetoothFindStep1 ${account?.isLogin}")
    }
}
