/*
 * Turns a header map into a small JSON record of device identity and OS version and hands it to
 * the feedback sender. A JSON failure is logged, and nothing is sent.
 */
package app.feedback

import android.content.Context
import com.customer.feedback.sdk.util.HeaderInfoHelper
import com.customer.feedback.sdk.util.LogUtil
import feedbackdata.FeedbackRequest
import feedbacktask.FeedbackDispatcher
import feedbacktask.FeedbackSender
import org.json.JSONException
import org.json.JSONObject

open class FeedbackHeaderRecorder(context: Context) {

    var appContext = context.applicationContext

    fun recordHeaderData(headDataMap: Map<String, String>) {
        try {
            val json = JSONObject()
            // A missing header key gives null, and putting a null value into an org.json object
            // removes that key, so absent headers simply leave fields out.
            json.put("openId", headDataMap["FB-VAID"])
            json.put("brand", headDataMap["FB-BRAND"])
            json.put("model", headDataMap["FB-MODEL"])
            json.put("os", HeaderInfoHelper.getVersion())
            FeedbackSender.send(FeedbackDispatcher, FeedbackRequest(json))
        } catch (e: JSONException) {
            LogUtil.e("feedbacke.feedbackc", "recordHeaderData: ${e.message}")
        }
    }
}
