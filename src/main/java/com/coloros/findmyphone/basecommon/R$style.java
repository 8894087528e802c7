/*
 * Declares no resource fields; its private constructor prevents any instance.
 */
package com.coloros.findmyphone.basecommon;

public final class R$style {
  private R$style() {
  }
}
