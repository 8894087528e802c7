/*
 * Handles the "toast" action from the web page. An empty message is answered with
 * JsApiResponse.invokeIllegal; otherwise a short or long toast is shown on the application
 * context, and callback.d() is called after it.
 */
package jsapi

import android.text.TextUtils
import android.widget.Toast
import app.trace2.ActionTrace

import com.heytap.webpro.jsapi.JsApiResponse
import com.heytap.webpro.jsapi.c_2
import com.heytap.webpro.jsapi.d_2
import com.heytap.webpro.jsapi.e_2
import com.heytap.webpro.jsapi.h_2

@ActionTrace(method = "toast")
class ToastApi : d_2 {
    override fun execute(
        fragment: e_2,
        apiArguments: h_2,
        callback: c_2
    ) {
        val msg: String? =
            apiArguments.d("message")
        // TextUtils.isEmpty treats null and "" alike, so neither reaches Toast.makeText.
        if (TextUtils.isEmpty(msg)) {
            JsApiResponse.invokeIllegal(callback, "message is empty!")
        } else {
            // "1" or "LONG" selects the long toast, anything else the short one
            var duration = 0
            val intervalStr: String =
                apiArguments.e("duration", "SHORT")
            // Each branch re-checks the exact string, so a value with a colliding hash keeps the
            // default 0, which Toast reads as LENGTH_SHORT.
            when (intervalStr.hashCode()) {
                49 -> if (intervalStr == "1") {
                    duration = 1
                }
                2342524 -> if (intervalStr == "LONG") {
                    duration = 1
                }
                78875740 -> intervalStr == "SHORT"
                else -> duration = 0
            }
            Toast.makeText(
                fragment.getActivity().getApplicationContext(),
                msg,
                duration
            ).show()
            // Reached only after the toast is shown, never on the empty-message path.
            callback.d()
        }
    }

    companion object
}
