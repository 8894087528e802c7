/*
 * Holds the decoded fields of a packet header: version, extension flag, end type, restore bits,
 * sequence number, payload length, and the optional extension id, length and data. A HeaderBuilder
 * collects the values through chained setters or its public fields, and build() copies them into a
 * new header that exposes getters only. ProtocolUtil.parseProtocol fills it from the first four
 * bytes and, when the extension flag is set, from the extension block that follows.
 */
package com.heytap.finding.protocol;

import com.heytap.finding.protocol.utils.Printer;

public class ProtocolHeader {
    /**
     * Starts at -1, but the constructor always overwrites it with the builder's version, which
     * defaults to 0.
     */
    private int mVersion = -1;
    private boolean mIsExpand;
    private int mEndType;
    private int mRestore;
    private byte mSN;
    private short mLength;

    private byte[] mExtensionId;
    private short mExtensionLength;
    private byte[] mExtensionData;

    public int getEndType() {
        return mEndType;
    }

    public byte[] getExtensionData() {
        return mExtensionData;
    }

    public byte[] getExtensionId() {
        return mExtensionId;
    }

    public short getExtensionLength() {
        return mExtensionLength;
    }

    public short getLength() {
        return mLength;
    }

    public byte getSN() {
        return mSN;
    }

    public int getVersion() {
        return mVersion;
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Private so that headers come only from HeaderBuilder.build(); the arrays are kept as the
     * builder's references.
     */
    private ProtocolHeader(HeaderBuilder builder) {
        mVersion = builder.version;
        mIsExpand = builder.expand;
        mEndType = builder.endType;
        mRestore = builder.restore;
        mSN = builder.sn;
        mLength = builder.length;
        mExtensionId = builder.extensionId;
        mExtensionLength = builder.extensionLength;
        mExtensionData = builder.extensionData;
    }

    public static class HeaderBuilder {
        public int version = 0;
        public boolean expand = false;
        public int endType = 0;
        public int restore;
        public byte sn = 0;
        public short length = 0;

        /**
         * The extension fields stay null or 0 unless they are set, as happens when the extension
         * flag is clear.
         */
        public byte[] extensionId;
        public short extensionLength = 0;
        public byte[] extensionData;

        public ProtocolHeader build() {
            // A length of zero or less is only logged through Printer; the header is still built.
            if (length <= 0) Printer.i("protocol illegal length");
            return new ProtocolHeader(this);
        }

        public HeaderBuilder setEndType(int endType) {
            this.endType = endType;
            return this;
        }

        public HeaderBuilder setExpand(boolean expand) {
            this.expand = expand;
            return this;
        }

        public HeaderBuilder setExtensionData(byte[] extensionData) {
            this.extensionData = extensionData;
            return this;
        }

        public HeaderBuilder setExtensionId(byte[] extensionId) {
            this.extensionId = extensionId;
            return this;
        }

        public HeaderBuilder setExtensionLength(short extensionLength) {
            this.extensionLength = extensionLength;
            return this;
        }

        public HeaderBuilder setLength(short length) {
            this.length = length;
            return this;
        }

        public HeaderBuilder setRestore(int restore) {
            this.restore = restore;
            return this;
        }

        public HeaderBuilder setSN(byte sn) {
            this.sn = sn;
            return this;
        }

        public HeaderBuilder setVersion(int version) {
            this.version = version;
            return this;
        }
    }

}
