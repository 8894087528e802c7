/*
 * Task carrying a key fixed at construction and readable as a public field.
 */
package app.task;

import core.Task;

public abstract class KeyedTask<K, T> extends Task<T> {

    public final K key;

    public KeyedTask(K key) {
        this.key = key;
    }
}
