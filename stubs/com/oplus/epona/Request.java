// Stand-in for the OS vendor's IPC request (com.oplus.epona.Request) and its builder (setComponentName,
// setActionName, withLong = a long extra, build).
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

    public static class Builder {
        private String componentName;
        private String actionName;
        private final Bundle extras = new Bundle();

        public Builder setComponentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder withLong(String key, long value) {
            extras.putLong(key, value);
            return this;
        }

        public Request build() {
            return new Request(componentName, actionName, extras);
        }
    }
}
