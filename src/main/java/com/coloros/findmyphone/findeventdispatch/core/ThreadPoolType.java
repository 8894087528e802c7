package com.coloros.findmyphone.findeventdispatch.core;

/**
 * Where an event's handler runs: SERIAL on the one message thread, CONCURRENT on the cached pool.
 */
public enum ThreadPoolType {
    SERIAL,
    CONCURRENT
}
