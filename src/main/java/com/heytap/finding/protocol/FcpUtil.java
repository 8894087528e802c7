/*
 * Encodes and decodes TTLV nodes. Two bytes hold a 12-bit tag (the first byte plus the high nibble
 * of the second) and a 4-bit type (the low nibble of the second). String, bytes and constructed
 * types add a 2-byte big-endian length, and then the value follows. ttlv_pack builds one node,
 * nesting when already packed children are passed as the value of a constructed node. ttlv_unpack
 * calls recursive, which reads one node and descends into constructed values, taking fixed value
 * sizes from FcpType.mappingLength.
 */
package com.heytap.finding.protocol;

import com.heytap.finding.protocol.fcp.FcpNode;
import com.heytap.finding.protocol.fcp.FcpType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FcpUtil {
    private static final String TAG = "FcpUtil";

    public static void filling_fcp_length(byte[] buffer, int start, int length) {
        buffer[start] = (byte) ((length & 0xFF00) >> 8);
        buffer[start + 1] = (byte) (length & 0xFF);
    }

    /**
     * Tag and type share the second byte, so this keeps its low nibble while filling_fcp_type
     * keeps its high nibble; either may be written first.
     */
    public static void filling_fcp_tag(byte[] buffer, int start, int tag) {
        buffer[start] = (byte) ((tag & 0x0FF0) >> 4);
        buffer[start + 1] &= 0x0F;
        buffer[start + 1] |= (byte) ((tag & 0x0F) << 4);
    }

    public static void filling_fcp_type(byte[] buffer, int start, int type) {
        buffer[start] &= 0x0F0;
        buffer[start] |= (type & 0x0F);
    }

    public static void filling_fcp_value(byte[] buffer, int start, byte[]... valuearray) {
        for (byte[] value : valuearray) {
            System.arraycopy(value, 0, buffer, start, value.length);
            start += value.length;
        }
    }

    public static int parsing_fcp_length(byte[] buffer, int start) {
        return ((buffer[start] & 0xFF) << 8) + (buffer[start + 1] & 0xFF);
    }

    public static int parsing_fcp_tag(byte[] buffer, int start) {
        return ((buffer[start] & 0xFF) << 4) + ((buffer[start + 1] & 0xF0) >> 4);
    }

    public static int parsing_fcp_type(byte[] buffer, int start) {
        return buffer[start] & 0x0F;
    }

    public static byte[] parsing_fcp_values(byte[] buffer, int start, int length) {
        byte[] valuebytes = new byte[length];
        System.arraycopy(buffer, start, valuebytes, 0, length);
        return valuebytes;
    }

    /**
     * Returns null on any truncated or unknown node, including one failing child, so a partial
     * tree is never returned. Example: 12 3E 00 02 AA BB parses as tag 0x123, type 0x0E, value AA
     * BB, node size 6.
     */
    public static FcpNode recursive(byte[] buffer, int start, int end, int parentDept) {
        FcpNode tReturn = null;
        if (start < 0 || start + 2 > buffer.length) return null;

        int globalDept = parentDept;
        int cpos = start;
        int tag = parsing_fcp_tag(buffer, cpos);
        cpos++;
        int type = parsing_fcp_type(buffer, cpos);
        cpos++;
        byte[] value;

        if (type == ProtocolConstants.TYPE_CONSTRUCTED) {
            List<FcpNode> nodes = new LinkedList<>();
            if (cpos + 2 > buffer.length) return null;
            int length = parsing_fcp_length(buffer, cpos);
            int local_end = length;
            cpos+=2;
            // Children are read back to back until the declared length is used up. Each child's
            // ttlv_len (4 + length or 2 + length) advances cpos and shrinks what remains, and the
            // loop ends once that reaches zero or below.
            while (local_end > 0) {
                globalDept++;
                FcpNode node = recursive(buffer, cpos, cpos + local_end, globalDept);
                if (node == null) return null;
                nodes.add(node);
                local_end -= node.ttlv_len;
                cpos += node.ttlv_len;
            }
            tReturn = new FcpNode(4 + length, tag, type, nodes);
        } else if ((type == ProtocolConstants.TYPE_STRING) || (type == ProtocolConstants.TYPE_BYTES)) {
            if (cpos + 2 > buffer.length) return null;
            int length = parsing_fcp_length(buffer, cpos);
            cpos+=2;
            if (cpos + length > buffer.length) return null;
            value = parsing_fcp_values(buffer, cpos, length);
            tReturn = new FcpNode(4 + length, tag, type, value);
        } else {
            int length = FcpType.mappingLength(type);
            if (length < 0 || cpos + length > buffer.length) return null;
            value = parsing_fcp_values(buffer, cpos, length);
            tReturn = new FcpNode(2 + length, tag, type, value);
        }

        return tReturn;
    }

    public static byte[] ttlv_pack(int tag, int type, byte[]... valuearray) {
        // A type above 0x0F cannot fit the 4-bit nibble, so an empty array is returned.
        if (type > 0x0F) return new byte[0];
        int forlength = 2;
        if ((type == ProtocolConstants.TYPE_STRING) || (type == ProtocolConstants.TYPE_BYTES)
                || (type == ProtocolConstants.TYPE_CONSTRUCTED))
            forlength = 4;
        byte[] buffer = new byte[forlength + Arrays.stream(valuearray).mapToInt(r -> r.length).sum()];
        filling_fcp_tag(buffer, 0, tag);
        filling_fcp_type(buffer, 1, type);
        // The length field counts value bytes only, which is the buffer minus its 4 header bytes;
        // filling_fcp_length keeps 16 bits of it.
        if (forlength == 4) filling_fcp_length(buffer, 2, buffer.length - 4);
        filling_fcp_value(buffer, forlength, valuearray);
        return buffer;
    }

    public static FcpNode ttlv_unpack(byte[] buffer) {
        // Only the node at offset 0 is parsed; bytes after it are ignored.
        return recursive(buffer, 0, buffer.length, 0);
    }

}
