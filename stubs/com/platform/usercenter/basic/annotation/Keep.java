/* Stand-in for the account SDK's @Keep marker (keeps a class from shrinking); no behaviour. */
package com.platform.usercenter.basic.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}
