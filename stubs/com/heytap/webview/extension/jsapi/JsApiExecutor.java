/*
 * Stand-in for the web-view extension SDK's JS-API executor interface: one page call, handled with the page's
 * fragment, the call's arguments and the callback that answers the page.
 */
package com.heytap.webview.extension.jsapi;

public interface JsApiExecutor {
    void handle(JsApiFragment fragment, JsApiObject apiObject, JsApiCallback callback);
}
