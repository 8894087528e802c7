/*
 * Method annotation, readable through reflection at run time, that carries connect, read and write
 * timeouts. Each defaults to 10000, which for the connect value in milliseconds is 10 seconds.
 */
package net.fenlavo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  =====================================================
 *  <p>
 *  超时配置注解（添加在 Retrofit 方法上）
 *  </p>
 *  =====================================================
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Timeout {
    int connectTimeOut() default 10000; // 连接超时（毫秒）
    int readTimeOut() default 10000;    // 读取超时
    int writeTimeOut() default 10000;   // 写入超时
}
