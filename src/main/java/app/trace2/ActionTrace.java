/*
 * Marks classes or methods with a product name, a required description and a UI-thread flag.
 * Runtime retention lets reflection read it, and subclasses of an annotated class inherit it.
 */
package app.trace2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
/**
 * 该注解用于标识类或方法，并描述该方法的基本信息。
 */
public @interface ActionTrace {
    String product() default "common";
    /**
     * 方法描述
     */
    String method();
    /**
     * 是否要在UI线程内运行
     */
    boolean uiThread() default true;

}
