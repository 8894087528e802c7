/*
 * Links web-page JS API names to native executor classes, and style names to page fragments,
 * through the webview extension library in one static call. Each of the eleven executors is
 * registered on JsApiRegister.INSTANCE under a "common." string key. After them, two style
 * fragments are registered on StyleRegister under "debug" and "default". Nothing here is
 * conditional, so each call repeats the same fixed set of registrations.
 */
package app.webview;

import com.heytap.webview.extension.activity.DebugStyleFragment;
import com.heytap.webview.extension.activity.DefaultStyleFragment;
import com.heytap.webview.extension.activity.StyleRegister;
import com.heytap.webview.extension.jsapi.JsApiRegister;
import com.heytap.webview.extension.jsapi.common.executor.CommonAppInfoExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonCallExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonCloseExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonDeviceInfoExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonNetworkStateExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonOpenExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonReportExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonSDKVersionExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonStatusBarExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonSystemSettingExecutor;
import com.heytap.webview.extension.jsapi.common.executor.CommonToastExecutor;

public final class JsApiRegistration {

    public static final void registerAll() {
        // One shared registry instance is used for all the executor registrations below.
        JsApiRegister jsApiRegister = JsApiRegister.INSTANCE;

        // Keys are exact strings; a page has to use the same name, such as common.toast, to reach
        // the matching executor class.
        jsApiRegister.registerJsApiExecutor("common.app_info", CommonAppInfoExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.call", CommonCallExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.close", CommonCloseExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.device_info", CommonDeviceInfoExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.network_state", CommonNetworkStateExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.open", CommonOpenExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.report", CommonReportExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.sdk_version", CommonSDKVersionExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.status_bar", CommonStatusBarExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.system_setting", CommonSystemSettingExecutor.class);
        jsApiRegister.registerJsApiExecutor("common.toast", CommonToastExecutor.class);

        // Style keys go to a separate registry from the JS API names, so these short keys sit
        // apart from the "common." ones.
        StyleRegister.registerFragment("debug", DebugStyleFragment.class);
        StyleRegister.registerFragment("default", DefaultStyleFragment.class);
    }
}
