package app.util2;

import java.util.Collection;

public class CollectionUtils {

    /**
     * @param list 判空对象
     * @return empty: true not empty: false
     */
    public static <T> boolean isEmpty(Collection<T> list) {
        // Both null and size 0 count as empty.
        return null == list || list.size() == 0;
    }
}
