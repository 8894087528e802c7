/*
 * Reflection helpers that log failures and return null or false instead of throwing. invokeMethod
 * finds its target through findMethod, which searches up the class chain. invokeStaticMethod and
 * createInstance look only at the named class. Each lookup makes the member accessible before use.
 */
package app.util2;

import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import find.log.LogUtil2;

public class ReflectUtils {

  public static Method findMethod(Class clazz, String methodName, Class[] argsClass) {
    Method method = null;
    if (clazz == null || TextUtils.isEmpty(methodName)) {
      return null;
    }
    try {
      // getDeclaredMethod是获得自己声明的方法，包括public,protect,private和默认方法，但是不能获得继承而来的方法
      // getMethod只能方法公用方法，包括自己的和继承的
      method = clazz.getDeclaredMethod(methodName, argsClass);
    } catch (Exception e) {
      // If the method is not declared here, public methods, including inherited ones, are tried
      // next. Then findMethod recurses into the superclass so that non-public inherited methods
      // are found too.
      try {
        method = clazz.getMethod(methodName, argsClass);
      } catch (Exception e1) {
        // Reaching a class with no superclass, Object, ends the search with null.
        if (clazz.getSuperclass() == null) {
          return null;
        } else {
          method = findMethod(clazz.getSuperclass(), methodName, argsClass);
        }

      }
    }
    return method;
  }

  public static Object invokeMethod(Object o, String methodName, Class[] classes, Object[] data) {
    if (o == null || TextUtils.isEmpty(methodName)) {
      return null;
    }
    // Lookup uses the runtime class of o, not a declared type.
    Class c = o.getClass();
    try {
      //通过类和方法名，拿到method
      Method method = findMethod(c, methodName, classes);
      if (method != null) {
        method.setAccessible(true);
        // Null comes back both for a void method and for a failed lookup or call, so callers
        // cannot tell the two apart.
        return method.invoke(o, data);
      }
    } catch (Exception e) {
      LogUtil2.logError("ReflectUtils", "invoke e = " + e);
    }
    return null;
  }

  public static Object createInstance(String className, Class[] paramClass, Object[] data) {
    Object o = null;
    try {
      Class<?> name = Class.forName(className);
      // Any constructor matching paramClass is used, including private ones. A missing class or
      // constructor, or a constructor that throws, gives null.
      Constructor declaredConstructor = name.getDeclaredConstructor(paramClass);
      // 通过setAccessible(true)方法，关闭Java语言访问检查，使得private、protected的构造方法也能被反射调用
      declaredConstructor.setAccessible(true);
      o = declaredConstructor.newInstance(data);
    } catch (Exception e) {
      LogUtil2.logError("ReflectUtils", "getObjectByConstructor e = " + e);
    }
    return o;
  }

  public static boolean hasMethod(Class c, String methodName, Class[] paramClass) {
    //判断类c是否含有public的methodName函数
    boolean has = false;
    try {
      // Only public methods, including inherited ones, are found. A missing method throws, is
      // logged, and gives false.
      Method method = c.getMethod(methodName, paramClass);
      if (method != null) {
        method.setAccessible(true);
        has = true;
      }
    } catch (Exception e) {
      LogUtil2.logError("ReflectUtils", "hasMethod e = " + e);
    }
    LogUtil2.logDebug("ReflectUtils", "hasMethod, c = " + c.getName() + ","
        + "method name = "
        + methodName + ",has = " + has);
    return has;
  }

  public static Object invokeStaticMethod(String className, String methodName, Class[] classes,
      Object[] data) {
    try {
      Class clazz = Class.forName(className);
      // Only methods declared directly on the named class are found, not inherited ones. Null data
      // works for a no-argument method, as ProcessUtil2 uses it.
      Method method = clazz.getDeclaredMethod(methodName, classes);
      method.setAccessible(true);
      return method.invoke(null, data);
    } catch (Exception e) {
      LogUtil2.logError("ReflectUtils", "invokeStaticMethod e = " + e);
    }
    return null;
  }
}
