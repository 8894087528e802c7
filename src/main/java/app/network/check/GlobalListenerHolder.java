/*
 * Holds one process-wide DnsResolver in a static field that setListener replaces.
 */
package app.network.check;

import app.net.DnsResolver;

public class GlobalListenerHolder {

  public static DnsResolver listener;

  public static void setListener(DnsResolver listener) {
    GlobalListenerHolder.listener = listener;
  }
}
