/*
 * Frames packets and encodes their payloads. The first byte packs the version, extension flag, end
 * type and restore bits, byte 1 is a sequence number and bytes 2-3 are the payload length. With
 * the extension flag set, an id, a data length and the extension data follow, and then the
 * payload. The payload is a run of entries: a 12-bit tag and 4-bit type in two bytes, a 2-byte
 * length when the type has no fixed size, then the value. parseProtocol reads the packet into a
 * ProtocolMessage, and parsePayload splits its payload into PayloadUnits.
 */
package com.heytap.finding.protocol;

import com.heytap.finding.protocol.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class ProtocolUtil {
    private static final String TAG = "ProtocolUtil";

    /**
     * Builds a protocol packet around an already encoded payload.
     */
    public static byte[] createProtocol4Multiple(int version, boolean extensionBit, int endbits, int resublockbit,
                                                 byte sn, byte[] extensionId, byte[] extensionData, byte[] payload) {
        // A null or empty payload yields an empty array. The payload length is narrowed to a
        // short, which fills the 16-bit length field and sizes the output. With extensionBit set,
        // extensionId needs at least 2 bytes and extensionData must be non-null. A 5-byte payload
        // gives 9 bytes without the extension, or 8 + n + 5 with n extension bytes.
        if ((payload == null) || (payload.length == 0)) return new byte[0];
        short payloadLength = (short) payload.length;

        byte flowControl = loadHeaderFirstByte(version, extensionBit, endbits, resublockbit);

        byte[] output;
        if (extensionBit) {
            output = new byte[8 + extensionData.length + payloadLength];
        } else {
            output = new byte[4 + payloadLength];
        }

        // header
        output[0] = flowControl;
        output[1] = sn;
        System.arraycopy(NumberUtil.fromShort(payloadLength), 0, output, 2, 2);

        // extension  2 + 2 + n
        if (extensionBit) {
            System.arraycopy(extensionId, 0, output, 4, 2);
            System.arraycopy(NumberUtil.fromShort((short) extensionData.length), 0, output, 6, 2);
            System.arraycopy(extensionData, 0, output, 8, extensionData.length);
            System.arraycopy(payload, 0, output, 8 + extensionData.length, payloadLength);
        } else {
            System.arraycopy(payload, 0, output, 4, payloadLength);
        }

        return output;
    }

    /**
     * Builds a single protocol packet from a list of payload units.
     */
    public static byte[] createProtocol4Single(int version, boolean extensionBit, int endbits, int resublockbit,
                                               byte sn, byte[] extensionId, byte[] extensionData, List<PayloadUnit> list) {
        // Uses the same framing as createProtocol4Multiple, but the payload is first encoded from
        // the units; a null or empty list yields an empty array.
        byte[] payload = createProtocolPayload(list);
        if (payload.length == 0) return new byte[0];
        short payloadLength = (short) payload.length;

        byte flowControl = loadHeaderFirstByte(version, extensionBit, endbits, resublockbit);

        byte[] output;
        if (extensionBit) {
            output = new byte[8 + extensionData.length + payloadLength];
        } else {
            output = new byte[4 + payloadLength];
        }

        // header
        output[0] = flowControl;
        output[1] = sn;
        System.arraycopy(NumberUtil.fromShort(payloadLength), 0, output, 2, 2);

        // extension  2 + 2 + n
        if (extensionBit) {
            System.arraycopy(extensionId, 0, output, 4, 2);
            System.arraycopy(NumberUtil.fromShort((short) extensionData.length), 0, output, 6, 2);
            System.arraycopy(extensionData, 0, output, 8, extensionData.length);
            System.arraycopy(payload, 0, output, 8 + extensionData.length, payloadLength);
        } else {
            System.arraycopy(payload, 0, output, 4, payloadLength);
        }

        return output;
    }

    /**
     * Encodes the payload units as consecutive tag/type, length and value entries.
     */
    public static byte[] createProtocolPayload(List<PayloadUnit> list) {
        if ((list == null) || list.isEmpty()) return new byte[0];

        byte[] exist = new byte[0];

        for (int i = 0; i < list.size(); i++) {
            // When getLengthByType returns -1 the type has no fixed size, so the entry carries an
            // explicit 2-byte length field, the same rule parsePayload applies when reading.
            PayloadUnit unit = list.get(i);
            /*
              Tag & Type    2 byte
              Length        0 or 2 byte
             */
            int additionLength = NumberUtil.getLengthByType(unit.getType()) == -1 ? 2 : 0;
            byte[] arr = exist;
            // The buffer is regrown by one entry on each pass with the old bytes copied in front,
            // so the entries keep list order.
            exist = new byte[2 + additionLength + unit.getLength() + exist.length];
            System.arraycopy(arr, 0, exist, 0, arr.length);

            // Example: tag 0x123 with type 0x0D gives bytes 12 3D; mergeTag drops any tag bits
            // above the low 12.
            byte[] tagtype = mergeTag((short) unit.getTag());
            tagtype[1] = mergeType(tagtype[1], unit.getType());

            int start = arr.length;
            System.arraycopy(tagtype, 0, exist, start, 2);
            if (additionLength != 0) {
                // Only the first two bytes of NumberUtil.fromInt's result are copied as the length
                // field.
                byte[] length = NumberUtil.fromInt(unit.getLength());
                System.arraycopy(length, 0, exist, start + 2, 2);
            }
            System.arraycopy(unit.getValue(), 0, exist, start + 2 + additionLength, unit.getLength());
        }
        return exist;
    }

    private static int getEndType(byte b) {
        return (b & 0x0C) >> 2;
    }

    private static int getProtocolVersion(byte b) {
        // A negative byte has bit 7 set, and b >> 5 would sign-extend, so that bit is added back
        // as 4 plus bits 5 and 6; 0xA0 gives 5 and 0x38 gives 1.
        if (b < 0) return 4 + ((b & 0x60) >> 5);
        else
            return b >> 5;
    }

    private static int getRestore(byte b) {
        return b & 0x03;
    }

    private static boolean isBitAllow(int offset, byte b) {
        byte tag = (byte) ((b >> offset) & 0x01);
        return tag == 0x01;
    }

    /**
     * Bits 5-7 carry the version, bit 4 the extension flag, bits 2-3 endbit and bits 0-1
     * resublockbit. Each two-bit field is first set to 11 and then ANDed with the value padded
     * with ones, which leaves the value's low two bits. Example: version 1, extension on, endbit 2
     * and resublockbit 0 give 0x38.
     */
    private static byte loadHeaderFirstByte(int version, boolean extensionBit, int endbit, int resublockbit) {
        byte firstbyte = 0x00;
        firstbyte |= (byte) (version << 5);
        if (extensionBit) firstbyte |= (byte) (0x01 << 4);
        firstbyte |= (byte) (0x03 << 2);
        firstbyte &= ((byte) ((endbit << 2) | 0xF3));
        firstbyte |= (byte) 0x03;
        firstbyte &= ((byte) (resublockbit | 0xFC));
        return firstbyte;
    }

    private static byte[] mergeTag(short tag) {
        byte[] output = new byte[2];
        output[0] = (byte) ((tag & 0xFF0) >> 4);
        byte tagB2 = (byte) (tag & 0x0F);
        output[1] = (byte) (tagB2 << 4);
        return output;
    }

    private static byte mergeType(byte tagB2, byte type) {
        tagB2 |= 0x0F;
        tagB2 &= ((byte) (type | 0xF0));
        return tagB2;
    }

    public static List<PayloadUnit> parsePayload(byte[] payload) {
        List<PayloadUnit> list = new ArrayList<>();

        byte[] _payload = payload;
        // Each pass reads one entry and continues on a copy of the remaining bytes. A truncated
        // header, a negative length or a value running past the end stops the loop, and the units
        // read so far are returned.
        while (_payload.length > 0) {
            if (_payload.length < 2) break;
            short tag = parseTag(_payload[0], _payload[1]);
            byte type = parseType(_payload[1]);
            int length = NumberUtil.getLengthByType(type);
            int addtion = 0;

            if (length == -1) {
                if (_payload.length < 4) break;
                byte[] bytes = new byte[2];
                System.arraycopy(_payload, 2, bytes, 0, 2);
                addtion = 2;
                length = NumberUtil.toShort(bytes);
            }

            if (length < 0 || 2 + addtion + length > _payload.length) break;

            byte[] value = new byte[length];
            System.arraycopy(_payload, 2 + addtion, value, 0, length);

            list.add(new PayloadUnit(tag, type, length, value));

            byte[] withoutData = new byte[_payload.length - 2 - addtion - length];
            System.arraycopy(_payload, 2 + addtion + length, withoutData, 0, withoutData.length);
            _payload = withoutData;
        }
        return list;
    }

    public static ProtocolMessage parseProtocol(byte[] buffer) {
        // Returns null when the buffer is shorter than 4 bytes, or shorter than 8 with the
        // extension flag set, or when the extension or payload length is negative or runs past the
        // end; bytes after the payload are ignored.
        if ((buffer == null) || (buffer.length < 4)) return null;

        byte header = buffer[0];
        int version = getProtocolVersion(header);
        boolean isExpand = isBitAllow(4, header);
        int endType = getEndType(header);
        int restore = getRestore(header);

        byte sn = buffer[1];
        short length = NumberUtil.toShort(new byte[]{buffer[2], buffer[3]});

        ProtocolHeader.HeaderBuilder builder = new ProtocolHeader.HeaderBuilder();

        byte[] extensionId;
        short extensionLength;
        byte[] extensionData;
        if (isExpand) {
            if (buffer.length < 8) return null;
            extensionId = new byte[]{buffer[4], buffer[5]};
            extensionLength = NumberUtil.toShort(new byte[]{buffer[6], buffer[7]});
            if (extensionLength < 0 || 8 + extensionLength > buffer.length) return null;
            extensionData = new byte[extensionLength];
            System.arraycopy(buffer, 8, extensionData, 0, extensionLength);
            builder.setExtensionId(extensionId).setExtensionLength(extensionLength).setExtensionData(extensionData);
        }

        builder.setVersion(version).setExpand(isExpand).setEndType(endType).setRestore(restore).setSN(sn).setLength(length);
        ProtocolHeader header1 = builder.build();

        // The payload follows the 4-byte header, or the 8-byte header plus the extension data, and
        // holds exactly the length from bytes 2-3, so the message built below always has matching
        // sizes.
        int payloadStart = isExpand ? 8 + header1.getExtensionLength() : 4;
        if (length < 0 || payloadStart + length > buffer.length) return null;

        byte[] payload = new byte[length];
        if (isExpand) {
            System.arraycopy(buffer, 8 + header1.getExtensionLength(), payload, 0, length);
        } else {
            System.arraycopy(buffer, 4, payload, 0, length);
        }

        return new ProtocolMessage(header1, payload);
    }

    private static short parseTag(byte tagB1, byte tagB2) {
        // Reverses mergeTag: the first byte gives tag bits 4-11 and the high nibble of the second
        // byte gives bits 0-3, so 12 3D gives 0x123.
        return (short) ((short) ((tagB1 & 0xFF) << 4) + ((short) (tagB2 & 0xF0) >>> 4));
    }

    private static byte parseType(byte tagB2) {
        return (byte) (tagB2 & 0x0F);
    }
}
