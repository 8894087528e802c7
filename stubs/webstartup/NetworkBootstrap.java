/*
 * Stand-in for the web SDK's network bootstrap (webstartup.NetworkBootstrap): the SDK warms its network stack on
 * start; here the pages load through Android's WebView, which needs no warm-up, so start only notes that it ran.
 */
package webstartup;

public final class NetworkBootstrap {
    private static volatile boolean started;

    private NetworkBootstrap() {
    }

    public static void start() {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
