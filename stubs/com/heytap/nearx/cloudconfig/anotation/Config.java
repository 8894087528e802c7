/*
 * Stand-in for the cloud-config SDK's annotation (com.heytap.nearx.cloudconfig.anotation.Config): the config code
 * of a config interface. See CloudConfigCtrl.
 */
package com.heytap.nearx.cloudconfig.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Config {
    String configCode();
}
