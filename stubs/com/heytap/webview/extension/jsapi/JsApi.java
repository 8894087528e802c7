/*
 * Stand-in for the web-view extension SDK's JS-API annotation (com.heytap.webview.extension.jsapi.JsApi):
 * names the product and method a page calls ("product.method") and whether the executor runs on the UI thread.
 */
package com.heytap.webview.extension.jsapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JsApi {
    String product();

    String method();

    boolean uiThread() default false;
}
