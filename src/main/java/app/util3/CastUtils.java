package app.util3;

public class CastUtils {

    /**
     * 动态类型转换（instance不为空且类型一致）
     *
     * @param type     目标类
     * @param instance 待强转对象
     * @param <T>      泛型
     * @return 强转对象
     */
    public static <T> T castIfInstance(Class<T> type, Object instance) {
        // Returns null both for null input and for a type mismatch; the caller cannot tell which
        // happened.
        if (instance != null && type.isInstance(instance)) {
            return type.cast(instance);
        }
        return null;
    }
}
