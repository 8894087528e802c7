/*
 * Pairs an event type with a value of any type. Both fields are final and are set once in the
 * constructor.
 */
package app.event;

public class KeyedValue<T> {
    public final EventType key;
    public final T value;

    public KeyedValue(EventType key, T value) {
        this.key = key;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public EventType getKey() {
        return key;
    }
}
