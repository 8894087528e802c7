/*
 * Stand-in for the web-view extension SDK's @StyleFragment marker on page style fragments.
 */
package com.heytap.webview.extension.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StyleFragment {
}
