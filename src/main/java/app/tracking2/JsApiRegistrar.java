/*
 * Binds JavaScript API names under the find_phone_client prefix to executor classes, so pages in
 * the app's web view can call native handlers by name. A single static call registers all
 * seventeen mappings on the shared JsApiRegister instance.
 */
package app.tracking2;

import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.oplus.common.web.js.CallNumber;
import com.oplus.common.web.js.GetAppInfo;
import com.oplus.common.web.js.GetHeaderJson;
import com.oplus.common.web.js.GetToken;
import com.oplus.common.web.js.JsExecutor;
import com.oplus.common.web.js.OnFinish;
import com.oplus.common.web.js.OnFinishAll;
import com.oplus.common.web.js.OpenBrowserJsExecutor;
import com.oplus.common.web.js.OpenDpPage;
import com.oplus.common.web.js.OpenFeedback;
import com.oplus.common.web.js.PrintLog;
import com.oplus.common.web.js.Refresh;
import com.oplus.common.web.js.RefreshLogin;
import com.oplus.common.web.js.SetTitleBar;
import com.oplus.common.web.js.ShowToast;
import com.oplus.common.web.js.StartLogin;
import com.oplus.common.web.js.StartOperateVerify;

public final class JsApiRegistrar {
    /**
     * Must run before any page calls one of these names; it passes Class objects rather than
     * instances, so no executor is built here.
     */
    public static final void registerJsApis() {
        final JsApiRegister register = JsApiRegister.INSTANCE;
        // The page-side string must match exactly, prefix included; e.g.
        // "find_phone_client.showToast" maps to ShowToast.
        register.registerJsApiExecutor("find_phone_client.onFinishAll", OnFinishAll.class);
        register.registerJsApiExecutor("find_phone_client.showToast", ShowToast.class);
        register.registerJsApiExecutor("find_phone_client.printLog", PrintLog.class);
        register.registerJsApiExecutor("find_phone_client.getHeaderJson", GetHeaderJson.class);
        register.registerJsApiExecutor("find_phone_client.onFinish", OnFinish.class);
        register.registerJsApiExecutor("find_phone_client.startOperateVerify", StartOperateVerify.class);
        // openFind is the only name bound to the general JsExecutor class rather than a class
        // named after its API.
        register.registerJsApiExecutor("find_phone_client.openFind", JsExecutor.class);
        register.registerJsApiExecutor("find_phone_client.callNumber", CallNumber.class);
        register.registerJsApiExecutor("find_phone_client.openBrowser", OpenBrowserJsExecutor.class);
        register.registerJsApiExecutor("find_phone_client.startLogin", StartLogin.class);
        register.registerJsApiExecutor("find_phone_client.getToken", GetToken.class);
        register.registerJsApiExecutor("find_phone_client.openDpPage", OpenDpPage.class);
        register.registerJsApiExecutor("find_phone_client.refreshLogin", RefreshLogin.class);
        register.registerJsApiExecutor("find_phone_client.getAppInfo", GetAppInfo.class);
        register.registerJsApiExecutor("find_phone_client.openFeedback", OpenFeedback.class);
        register.registerJsApiExecutor("find_phone_client.refresh", Refresh.class);
        register.registerJsApiExecutor("find_phone_client.setTitleBar", SetTitleBar.class);
    }
}
