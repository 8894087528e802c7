/*
 * Plain mutable holder for one configuration entry: a key, an on/off flag that starts as false,
 * and an extras map that is stored and returned as the same reference that was passed in.
 */
package model.payload;

import java.util.Map;

/**
 * 配置数据：key、开关状态与扩展字段
 */
public class ConfigPayload {
    public boolean enabled;

    public String key;

    // 额外扩展字段
    public Map<String, Object> extras;

    public boolean isEnabled() {
        return enabled;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getKey() {
        return key;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
