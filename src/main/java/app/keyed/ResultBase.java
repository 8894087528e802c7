/*
 * Adds a final key, set once by the constructor, to the base result type.
 */
package app.keyed;

import app.common.BaseResult;

public abstract class ResultBase<K, T> extends BaseResult<T> {
    public final K key;

    public ResultBase(K key) {
        this.key = key;
    }
}
