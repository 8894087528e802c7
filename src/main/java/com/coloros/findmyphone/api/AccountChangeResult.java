package com.coloros.findmyphone.api;

/**
 * Whether the signed-in account differs from the one the find switch was opened with.
 */
public enum AccountChangeResult {
    CHANGED,
    UNCHANGED,
    UNKNOWN
}
