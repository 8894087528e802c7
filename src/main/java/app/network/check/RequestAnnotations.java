/*
 * Finds an annotation of type c on the Retrofit service method that built an OkHttp request, using
 * the Invocation tag Retrofit attaches; any missing link returns null.
 */
package app.network.check;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import okhttp3.Request;
import retrofit2.Invocation;

public class RequestAnnotations {

  public static <T> T findAnnotation(Request request, Class<T> c) {
    if (null == request) {
      return null;
    }

    Invocation invocation = request.tag(Invocation.class);
    if (null == invocation) {
      return null;
    }

    Method method = invocation.method();
    if (null == method) {
      return null;
    }

    for (Annotation annotation :  method.getDeclaredAnnotations()) {
      // Only an exact type match counts, which keeps the unchecked cast sound.
      if (annotation.annotationType().equals(c)) {
        return (T) annotation;
      }
    }

    return null;
  }

}
