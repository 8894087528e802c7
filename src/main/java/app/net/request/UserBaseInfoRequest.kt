/*
 * Loads the signed-in user's base information. If checkLogin returns null the method returns null;
 * otherwise a BaseBody holding only the account token goes to DeviceApi.getUserBaseInfo and the
 * body's data is returned.
 */
package app.net.request

import android.content.Context
import androidx.annotation.WorkerThread
import app.net.body.BaseBody
import com.oplus.galvetro.model.bean.UserBaseInfoBean
import find.log.LogUtil2
import find.provider.FindProviders
import net.garrobex.ServiceFactory
import repository.DeviceApi

class UserBaseInfoRequest : BaseRequest() {
    private val tag = "UserBaseInfoRequest"

    @WorkerThread
    fun getUserBaseInfo(context: Context): UserBaseInfoBean? {
        var responseDTO: UserBaseInfoBean? = null
        try {
            checkLogin(context) ?: return null
            val userBaseInfoBody = BaseBody()
            userBaseInfoBody.token = FindProviders.getAccountProvider(context).getAccountToken(context)
            val retruntObject = ServiceFactory.createService(DeviceApi::class.java)
                .getUserBaseInfo(userBaseInfoBody).execute()?.body()
            // No response code is checked here: any non-null body supplies its data, which may
            // itself be null, and exceptions give null.
            if (retruntObject != null) {
                responseDTO = retruntObject.data
            }
        } catch (e: Exception) {
            LogUtil2.logError(tag, "getUserBaseInfo happen an e = $e")
        }
        return responseDTO
    }
}
