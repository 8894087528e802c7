package com.heytap.wearable.oms;

/* Stand-in for the wearable SDK's message event: a message from a node. */
public class MessageEvent {
    private final String path;
    private final byte[] data;
    private final int requestId;
    private final String sourceNodeId;

    public MessageEvent(String path, byte[] data, int requestId, String sourceNodeId) {
        this.path = path;
        this.data = data;
        this.requestId = requestId;
        this.sourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }
}
