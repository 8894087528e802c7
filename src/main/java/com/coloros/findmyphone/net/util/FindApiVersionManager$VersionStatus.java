package com.coloros.findmyphone.net.util;

/**
 * Declaration order fixes ordinal(); adding constants mid-list shifts every later ordinal.
 */
public enum FindApiVersionManager$VersionStatus {
    CURRENT,            // 当前版本
    DEPRECATED,         // 已弃用
    UNSUPPORTED,        // 不支持
    UNKNOWN             // 未知
}
