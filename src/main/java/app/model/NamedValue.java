/*
 * Mutable key-value pair; the one-argument constructor leaves value null.
 */
package app.model;

public class NamedValue<T> {
    public String key;
    public T value;
    public NamedValue(String key, T value) {
        this.key = key;
        this.value = value;
    }
    public NamedValue(String key) {
        this.key = key;
    }
}
