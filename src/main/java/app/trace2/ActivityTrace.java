/*
 * Runtime-visible class annotation, inherited by subclasses, naming an associated Activity class.
 */
package app.trace2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
/**
 * 该注解用于标识类，可指定对应的 Activity。
 */
public @interface ActivityTrace {
    // Void.class stands for "no activity", since annotation members cannot default to null.
    Class activity() default Void.class;
}
