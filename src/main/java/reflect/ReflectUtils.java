package reflect;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * A reflection utils.
 */
public class ReflectUtils {

    /**
     * Find a method in the <b>class</b> or the <b>parent class</b>.
     * The difference between the {@link #invokeMethod(Object, String, Class[], Object[])} is that
     * this method returns the {@link Method} and <b>does not invoke</b>, while the invokeMethod
     * would invoke the method and return the result.
     *
     * @param cl            class
     * @param methodName    method name
     * @param parameterTypes param types
     * @return the found method, or null if it can't be found
     */
    public static Method findMethod(Class cl, String methodName, Class[] parameterTypes) {
        // A null class or an empty name yields null instead of throwing, so callers only need to
        // check the result.
        if (cl == null || TextUtils.isEmpty(methodName)) return null;

        Method method;
        try {
            // try to find the method
            method = cl.getDeclaredMethod(methodName, parameterTypes);
        } catch (Exception e) {
            // getDeclaredMethod sees every method declared on this class but none it inherits;
            // getMethod adds inherited public methods, including those from interfaces.
            try {
                method = cl.getMethod(methodName, parameterTypes);
            } catch (Exception e1) {
                // The recursion stops at a class with no superclass, such as Object or an
                // interface, so a method that is never found yields null.
                if (cl.getSuperclass() == null) { // Object.class has no super class, not find it
                    return null;
                }

                // find the parent
                method = findMethod(cl.getSuperclass(), methodName, parameterTypes);
            }
        }

        return method;
    }

    /**
     * Invoke a method.
     *
     * @param obj            object runs the method
     * @param method         name of the method
     * @param parameterTypes parameter types
     * @param args           arguments
     * @return the invoke object if the invoke is success
     * @throws IllegalArgumentException the obj == null or method is null or empty
     * @throws IllegalStateException    the method can't be found
     * @throws Exception                invoke failed with exception thrown by target method
     */
    public static Object invokeMethod(Object obj, String method, Class[] parameterTypes, Object[] args) throws Exception {
        if (obj == null || TextUtils.isEmpty(method)) {
            throw new IllegalArgumentException("obj == null or method is null");
        }

        // The search starts at the runtime class, so private methods declared on a superclass are
        // still reached by the recursive walk.
        final Class cl = obj.getClass();

        // find the method
        Method mMethod = findMethod(cl, method, parameterTypes);

        // A missing method gives IllegalStateException, kept apart from bad arguments above; an
        // exception thrown by the target arrives wrapped in InvocationTargetException.
        if (mMethod == null) {
            throw new IllegalStateException("method is null");
        }

        // set access
        mMethod.setAccessible(true);

        // invoke
        return mMethod.invoke(obj, args);
    }
}
