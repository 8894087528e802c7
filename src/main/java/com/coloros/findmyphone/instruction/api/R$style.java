/*
 * An empty final class whose private constructor stops it from being instantiated.
 */
package com.coloros.findmyphone.instruction.api;

public final class R$style {

  private R$style() {
  }
}
