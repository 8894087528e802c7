package app.event;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * An event's category and name; two event types with the same pair are the same key in the dispatch tables.
 */
public final class EventType {
    private final String category;
    private final String name;

    public EventType(String category, String name) {
        this.category = category;
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventType)) {
            return false;
        }
        EventType other = (EventType) o;
        return Objects.equals(category, other.category) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(category, name);
    }

    @NonNull
    @Override
    public String toString() {
        return category + ":" + name;
    }
}
