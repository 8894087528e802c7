/*
 * Reads typed values out of a leaf FcpNode, checking the node's type first and returning a fixed
 * fallback on mismatch instead of throwing.
 */
package com.heytap.finding.protocol.fcp;

import com.heytap.finding.protocol.utils.NumberUtil;

import java.nio.charset.StandardCharsets;

/**
 * decode value by type
 */
public class FcpValue {
    /**
     * Returns -1 on a type mismatch, and NumberUtil.toInt yields 0 when the value is not exactly
     * four bytes.
     */
    public static int toINT32(FcpNode node) {
        if (node.fcp_type != FcpType.INT32) {
            return -1;
        } else {
            return NumberUtil.toInt(node.fcp_value);
        }
    }

    /**
     * Returns -1 on a type mismatch; a value shorter than eight bytes makes bytes2Long throw
     * ArrayIndexOutOfBoundsException.
     */
    public static long toINT64(FcpNode node) {
        if (node.fcp_type != FcpType.INT64) {
            return -1;
        } else {
            return NumberUtil.bytes2Long(node.fcp_value);
        }
    }

    /**
     * Decodes the bytes as UTF-8; a type mismatch gives an empty string.
     */
    public static String toSTRING(FcpNode node) {
        if (node.fcp_type != FcpType.STRING) {
            return "";
        } else {
            return new String(node.fcp_value, StandardCharsets.UTF_8);
        }
    }
}
