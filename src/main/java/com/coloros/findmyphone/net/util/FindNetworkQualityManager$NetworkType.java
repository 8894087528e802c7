package com.coloros.findmyphone.net.util;

/**
 * NONE sits at ordinal zero; reordering shifts every stored ordinal value.
 */
public enum FindNetworkQualityManager$NetworkType {
        NONE,       // 无网络
        WIFI,       // WiFi
        MOBILE_2G,  // 移动网络2G
        MOBILE_3G,  // 移动网络3G
        MOBILE_4G,  // 移动网络4G
        MOBILE_5G,  // 移动网络5G
        ETHERNET,   // 以太网
        OTHER       // 其他
    }
