/*
 * Single-method contract that reports whether a page is ready.
 */
package web;

public interface PageStateCheck {
    boolean isReady();
}
