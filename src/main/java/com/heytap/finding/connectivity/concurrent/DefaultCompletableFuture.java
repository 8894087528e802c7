/*
 * MyCompletableFuture fixed to an Object side value, adding no behavior of its own.
 */
package com.heytap.finding.connectivity.concurrent;

public class DefaultCompletableFuture extends MyCompletableFuture<Object> {
}
