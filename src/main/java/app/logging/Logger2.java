/*
 * Warning-log contract that takes a tag, a message and a flag that implementations can act on.
 */
package app.logging;

public interface Logger2 {

    void warn(String tag, String message, boolean printStack);

}
