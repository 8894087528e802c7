/*
 * Lists five compression algorithm choices as constants with no data or behaviour.
 */
package com.coloros.findmyphone.net.util;

public enum FindCompressionManager$CompressionAlgorithm {
        GZIP,           // GZIP压缩
        DEFLATE,        // DEFLATE压缩
        BROTLI,         // BROTLI压缩
        LZ4,            // LZ4压缩（快速）
        SNAPPY          // SNAPPY压缩
    }
