/*
 * Holds one event's dispatch setup: its event type, the handler that runs it, its EventTaskConfig
 * and an optional list of state-transition pairs. Instances are made only through Builder. The
 * Builder constructor takes the three required parts, and addTransition calls collect the pairs
 * before build.
 */
package eventdispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;

import app.event.EventType;
import app.findchannel.operation.ChannelOperation;
import findstate.StateTransform;

import java.util.ArrayList;
import java.util.List;

public class EventRegistry<T, R> {
    @NonNull
    public final EventType eventType;
    @NonNull
    public final EventTaskConfig config;
    @NonNull
    public final ChannelOperation<T, R> handler;
    @Nullable
    public final List<StateTransform> transitions;

    /**
     * The transition list is taken from the builder as is, not copied. It stays null when
     * addTransition was never called, and registries built from one Builder share the same list.
     */
    private EventRegistry(@NonNull Builder<T, R> builder) {
        eventType = builder.eventType;
        config = builder.config;
        handler = builder.handler;
        transitions = builder.transitions;
    }

    @NonNull
    public ChannelOperation<T, R> getHandler() {
        return this.handler;
    }

    @Nullable
    public List<StateTransform> getTransitions() {
        return transitions;
    }

    @NonNull
    public EventType getEventType() {
        return eventType;
    }

    @NonNull
    public EventTaskConfig getConfig() {
        return config;
    }

    public static class Builder<T, R> {
        private EventType eventType;
        private ChannelOperation<T, R> handler;
        private EventTaskConfig config;
        private List<StateTransform> transitions;

        public Builder(EventType eventType, ChannelOperation<T, R> handler, EventTaskConfig config) {
            this.handler = handler;
            this.eventType = eventType;
            this.config = config;
        }

        /**
         * The list is created on the first call, and pairs keep the order in which they were
         * added; nothing rejects a second pair with the same from-state.
         */
        public Builder<T, R> addTransition(@NonNull FindDeviceState fromState, @NonNull FindDeviceState toState) {
            if (transitions == null) {
                transitions = new ArrayList<>();
            }
            transitions.add(new StateTransform(fromState, toState));
            return this;
        }

        public EventRegistry<T, R> build() {
            return new EventRegistry<>(this);
        }
    }
}
