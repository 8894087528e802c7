/*
 * Declares no resource fields; its private constructor prevents any instance.
 */
package com.coloros.findmyphone.basecommon;

public final class R$drawable {
  private R$drawable() {
  }
}
