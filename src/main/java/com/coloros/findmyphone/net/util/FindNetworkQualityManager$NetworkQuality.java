package com.coloros.findmyphone.net.util;

/**
 * Ordinals rise from POOR to EXCELLENT; UNKNOWN sits lowest at zero.
 */
public enum FindNetworkQualityManager$NetworkQuality {
        UNKNOWN,        // 未知
        POOR,           // 差
        AVERAGE,        // 一般
        GOOD,           // 良好
        EXCELLENT       // 优秀
    }
