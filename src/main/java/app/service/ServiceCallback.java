/*
 * Delivers a result made of a callback id, an integer value and a message id.
 */
package app.service;

public interface ServiceCallback {
    void onResult(String callbackId, int someParam, String messageId);
}
