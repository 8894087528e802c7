/*
 * Thin wrapper over a HashMap of named values; get returns null both for missing keys and for keys
 * stored with null.
 */
package app.store;

import java.util.HashMap;

public class ParamStore {
    public HashMap<String, Object> values;

    public ParamStore() {
        values = new HashMap<>();
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public void clear() {
        values.clear();
    }

    public Object get(String key) {
        return values.get(key);
    }

}
