package net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Tags a cloud API method with the kind of its caller ("client", "noHeader") (missing from the tree; written
 * from the API interfaces, which also import it as annotation.TagAnnotation).
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TagAnnotation {
    String tagName() default "";
}
