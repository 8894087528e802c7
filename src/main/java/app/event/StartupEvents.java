/*
 * Declares the startup event type and the configuration-update event type.
 */
package app.event;

public class StartupEvents {
    // 系统相关事件
    public static final EventType startUp = new EventType("startup", "start_up");

    public static final EventType updateConfig = new EventType("config", "update_config");
}
