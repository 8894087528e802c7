/*
 * Sends the second-stage Bluetooth join request and reports the outcome in a FindStatusBean, whose
 * verifyResult holds either success or a FindResult error. joinBluetoothFindStep2 reads the
 * account token, builds a string map body and a trackId header, runs the call inline and maps the
 * response code. A token-auth failure also starts a sign-in request whose callback is
 * logAccountLogin. Every failure, including a thrown exception, is returned in the bean rather
 * than rethrown.
 */
package app.galvetro.request

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.galvetro.api.GalveTroService
import app.network.check.DefaultNameProvider
import net.garrobex.ServiceFactory
import com.coloros.galvetro.basecommon.error.FindResult
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.common.utils.ClientIdUtils
import com.oplus.galvetro.model.bean.FindStatusBean
import find.log.LogUtil2
import find.provider.FindProviders
import app.util2.SystemUtils

object JoinBluetoothFindRequest {
    private const val TAG = "JoinBluetoothFindStep1Request"

    /**
     * description: 蓝牙二次入网请求
     */
    @JvmStatic
    @WorkerThread
    fun joinBluetoothFindStep2(
        context: Context,
        secureLevel: Int,
        consultData: String,
        trackId: String
    ): FindStatusBean {
        LogUtil2.logDebug(TAG, "getJoinBluetoothFindStep2")
        val statusBean = FindStatusBean()
        try {
            //check token 鉴权token
            val token = FindProviders.getAccountProvider(context)
                .getToken(context)
            // A null or empty token stops the method before any network work, so callers must read
            // verifyResult rather than assume a request was made.
            if (TextUtils.isEmpty(token)) {
                LogUtil2.logDebug(TAG, "getJoinBluetoothFindStep2 token is empty")
                statusBean.verifyResult = FindResult.ERROR_ACCOUNT_VERIFY_INVALID_TOKEN.copy()
                return statusBean
            }
            //构建请求体 body
            val body = HashMap<String, String>()
            body["consultData"] = consultData
            body["secureLevel"] = secureLevel.toString()
            // deviceType is "3" on tablets and "2" on every other device.
            body["deviceType"] =
                if (SystemUtils.isTablet()) "3" else "2"
            body["deviceId"] = ClientIdUtils.getDeviceId2(context)
            body["tokenPackage"] = context.packageName
            body["deviceName"] = DefaultNameProvider.getDeviceName(context)
            body["token"] = token
            val head = mutableMapOf<String, String>()
            head["trackId"] = trackId

            // The call is executed inline rather than enqueued, so this method blocks the calling
            // thread; any exception thrown here ends in the catch block below.
            val res = ServiceFactory.createService(GalveTroService::class.java)
                .joinStep2(body, head)
                .execute()

            val localResult = res?.body()
            // A missing body becomes a copied server error with the sub-message "resp result is
            // null", so it can be told apart from a coded server error.
            if (localResult == null) {
                val error = FindResult.ERROR_SERVER.copy()
                error.setSubErrMsg("resp result is null")
                statusBean.verifyResult = error
                return statusBean
            }

            // Only the OK code counts as success, and only then is the bean's language filled from
            // the response data.
            if (RespCodeEnum.OK.code.equals(localResult.code)) {
                statusBean.verifyResult = FindResult.SUCCESS
                statusBean.language = localResult.data
            } else {
                if (RespCodeEnum.TOKEN_AUTH_FAIL.code.equals(localResult.code)) {
                    // The sign-in request is only started here and nothing waits for it; its
                    // callback just logs, and this call still returns an error.
                    FindProviders.getAccountProvider(context).requestSignInAccount(context) { account ->
                        logAccountLogin(account)
                    }
                }

                val serverError = FindResult.ERROR_SERVER.copy()
                serverError.subErrCode = RespCodeEnum.TOKEN_AUTH_FAIL.code.toInt()
                statusBean.verifyResult = serverError
            }


        } catch (e: Exception) {
            val errMsg = "getJoinBluetoothFindStep2 happen an e = $e"
            LogUtil2.logError(TAG, errMsg)
            val local = FindResult.ERROR_SERVER.copy()
            local.setSubErrMsg(errMsg)
            statusBean.verifyResult = local
        }
        return statusBean
    }

    @JvmStatic
    fun logAccountLogin(account: SignInAccount?) {
        LogUtil2.logDebug(TAG, "getJoinBluetoothFindStep1 ${account?.isLogin}")
    }
}
