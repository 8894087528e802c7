/*
 * Looks up the user's base info with the given token and the app's package name, and extracts the
 * secondary password status from it. checkPasswordState passes any non-null response body to the
 * callback before looking at its code, then returns the status only when the code is OK. Every
 * other outcome, including a caught exception, returns null. retryWhenTokenError is only logged.
 */
package app.galvetro.request

import android.content.Context
import app.galvetro.api.GalveTroService
import net.garrobex.ServiceFactory
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.galvetro.model.bean.UserBaseInfoBean
import find.log.LogUtil2

/**
 * description 判断 二级密码状态
 */
object PasswordStateRequest {
    private const val TAG = "PasswordStateRequest"

    /**
     * description 通过网络请求查询 二级密码状态
     * @param context
     * @param retryWhenTokenError 是否 token 失效 进行重试
     * @param token 账号
     */
    @JvmStatic
    fun checkPasswordState(
        context: Context,
        retryWhenTokenError: Boolean,
        token: String,
        callback: ResultCallback<UserBaseInfoBean>
    ): String? {
        LogUtil2.logDebug(TAG, "checkPasswordState needRetry $retryWhenTokenError ")

        // Stays null unless an OK response with non-null data sets it.
        var secondPasswordState: String? = null
        try {
            //构建所需入参
            val map = HashMap<String, String>()
            map["token"] = token
            map["appPackage"] = context.packageName
            val res = ServiceFactory.createService(GalveTroService::class.java)
                .getUserBaseInfo(map).execute()
            val resultBean = res?.body()
            // The callback runs on this thread before the method returns, and it also receives
            // bodies whose code is not OK.
            if (resultBean != null) {
                callback.onResult(resultBean)
            }

            // The comparison is null-safe: a missing body compares the OK code with null and
            // fails, so the explicit null check only lets the compiler treat resultBean as
            // non-null.
            if (
                RespCodeEnum.OK.getCode().equals(resultBean?.getCode())
                && resultBean != null
            ) {
                resultBean.getData()?.let {
                    secondPasswordState = it.getStatus()
                }
            }
        } catch (e: Exception) {
            LogUtil2.logError(TAG, "checkPasswordState happen an e = $e")
        }
        LogUtil2.logDebug(TAG, "checkPasswordState returnCode = $secondPasswordState")
        return secondPasswordState
    }
}
