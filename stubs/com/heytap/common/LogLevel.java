/*
 * Stand-in for the cloud-config SDK's log level (com.heytap.common.LogLevel): the levels callers pass.
 */
package com.heytap.common;

public enum LogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARNING,
    LEVEL_ERROR,
    LEVEL_NONE
}
