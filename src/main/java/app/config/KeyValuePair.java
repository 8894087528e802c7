package app.config;

/**
 * The type Key value pair.
 */
public class KeyValuePair {
    /**
     * Both fields start null and are never checked, so either getter may return null until set.
     */
    private String name;

    private String value;

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() { return value; }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) { this.value = value; }

}
