/*
 * Method annotation, readable through reflection at run time, that carries a retry count and a
 * pause. With the defaults, a call gets at most one retry after 3000 ms, that is 3 seconds.
 */
package net.fenlavo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  =====================================================
 *  <p>
 *  重试策略注解（添加在 Retrofit 方法上）
 *  </p>
 *  =====================================================
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Retry {
    int maxRetryCount() default 1; // 最大重试次数
    long retryInterval() default 3000L; // 重试间隔（毫秒）
}
