// Stand-in for the OS vendor's IPC request (com.oplus.epona.Request) and its builder (b_2: c = component,
// b = action, g = a long extra, a = build).
package com.oplus.epona;

import android.os.Bundle;

public class Request {
    private final String componentName;
    private final String actionName;
    private final Bundle extras;

    Request(String componentName, String actionName, Bundle extras) {
        this.componentName = componentName;
        this.actionName = actionName;
        this.extras = extras;
    }

    @Override
    public String toString() {
        return componentName + "#" + actionName + " " + extras;
    }

    public static class b_2 {
        private String componentName;
        private String actionName;
        private final Bundle extras = new Bundle();

        public b_2 c(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public b_2 b(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public b_2 g(String key, long value) {
            extras.putLong(key, value);
            return this;
        }

        public Request a() {
            return new Request(componentName, actionName, extras);
        }
    }
}
