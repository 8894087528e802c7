/*
 * Every callback method has an empty body, so both successes and errors are dropped.
 */
package app.webcallback

import com.heytap.webpro.jsapi.JsApiCallback
import org.json.JSONObject

//Empty Implement
class EmptyJsonCallback : JsApiCallback {
    override fun onSuccess(obj: JSONObject) {
    }
    override fun onError(code: Any, message: String) {
    }
    override fun onErrorWithData(code: Any, message: String, obj: JSONObject) {
    }
}
