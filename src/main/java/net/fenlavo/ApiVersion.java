/*
 * Method annotation whose version string can be read through reflection at run time; if version is
 * left unset, it reads as "V1".
 */
package net.fenlavo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  =====================================================
 *  <p>
 *  API 版本注解（添加在 Retrofit 方法上）
 *  </p>
 *  =====================================================
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVersion {
    String version() default "V1"; // 默认版本
}
