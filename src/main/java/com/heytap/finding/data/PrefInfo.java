/*
 * Marks entity fields that SharedPrefs stores, giving the preference key for each.
 */
package com.heytap.finding.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 修饰Entity的字段，使其自动转换成字符串作为Shared Preference Entry Key；加密存储时Key与
 * 对应Value都会经过AES256加密，尽量将字符串缩短
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PrefInfo {
    /*
     * 用FieldName作为Key，可以标注Name来指明Key
     */
    String INHERIT_FIELD_NAME = "[field-name]";

    // Leaving the default makes SharedPrefs use the Java field name as the key.
    String name() default INHERIT_FIELD_NAME;
}
