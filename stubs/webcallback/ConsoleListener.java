/*
 * Stand-in for the web SDK's console listener (webcallback.ConsoleListener): told each console message of a page.
 */
package webcallback;

import android.webkit.ConsoleMessage;

public interface ConsoleListener {
    void onConsoleMessage(ConsoleMessage consoleMessage);
}
