/*
 * Stand-in for the cloud-config SDK's annotation (com.heytap.nearx.cloudconfig.anotation.FieldIndex): which column
 * of a config item a field of the entity takes. See CloudConfigCtrl.
 */
package com.heytap.nearx.cloudconfig.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldIndex {
    int index();
}
