package com.heytap.wearable.oms;

/*
 * Stand-in for the watch service (another app) and the paired watch behind the wearable SDK. A run or
 * test pairs a watch (pair), lets it sleep (sleep) and reads what reached it (received). A message to a
 * sleeping watch fails with TARGET_NOT_BIND; tryAwaken wakes it, and the woken watch answers with an
 * "awake" message, as the watch app does. A message from the watch reaches the phone through
 * watchSends.
 */

import com.heytap.wearable.oms.common.Status;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import wearable.result.PendingResult;

public final class WatchServiceStandIn implements WearableApi, MessageApi, NodeApi {
    public static final int NODE_NOT_CONNECTED = 6;
    public static final int TARGET_NOT_BIND = 28;

    private static final WatchServiceStandIn INSTANCE = new WatchServiceStandIn();

    private final List<OnMessageReceivedListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<OnNodeChangedListener> nodeListeners = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger requestIds = new AtomicInteger();
    private volatile Node node;
    private volatile boolean awake = true;

    public static WatchServiceStandIn get() {
        return INSTANCE;
    }

    /** A watch with the node id is paired and connected. */
    public void pair(String nodeId) {
        node = new Node(nodeId);
        awake = true;
        for (OnNodeChangedListener l : nodeListeners) {
            l.onNodeChanged(node);
        }
    }

    /** The paired watch's find app is not running: messages fail until it is woken. */
    public void sleep() {
        awake = false;
    }

    /** The messages ("path:text") that reached the watch, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** The watch sends a message to the phone. */
    public void watchSends(String path, String text) {
        Node n = node;
        MessageEvent event = new MessageEvent(path, text.getBytes(StandardCharsets.UTF_8),
                requestIds.incrementAndGet(), n == null ? "" : n.getId());
        for (OnMessageReceivedListener l : messageListeners) {
            l.onMessageReceived(event);
        }
    }

    @Override
    public void addListener(OnMessageReceivedListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    @Override
    public void removeListener(OnMessageReceivedListener listener) {
        messageListeners.remove(listener);
    }

    @Override
    public PendingResult<SendResult> sendMessage(String nodeId, String path, byte[] data) {
        Node n = node;
        final Status status;
        if (n == null || !n.getId().equals(nodeId)) {
            status = new Status(NODE_NOT_CONNECTED, "NODE_NOT_CONNECTED");
        } else if (!awake) {
            status = new Status(TARGET_NOT_BIND, "TARGET_NOT_BIND");
        } else {
            received.add(path + ":" + new String(data == null ? new byte[0] : data, StandardCharsets.UTF_8));
            status = Status.SUCCESS;
        }
        return new PendingResult<>(() -> status);
    }

    @Override
    public void addListener(OnNodeChangedListener listener) {
        if (listener != null && !nodeListeners.contains(listener)) {
            nodeListeners.add(listener);
        }
    }

    @Override
    public PendingResult<NodeResult> getNode() {
        Node n = node;
        Status status = n == null ? new Status(NODE_NOT_CONNECTED, "NODE_NOT_CONNECTED") : Status.SUCCESS;
        return new PendingResult<>(new NodeResult() {
            @Override
            public Node getNode() {
                return n;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    @Override
    public PendingResult<Status> tryAwaken(String nodeId, String action, byte[] data) {
        Node n = node;
        if (n == null || !n.getId().equals(nodeId)) {
            return new PendingResult<>(new Status(NODE_NOT_CONNECTED, "NODE_NOT_CONNECTED"));
        }
        awake = true;
        // The woken watch app answers a moment later.
        Thread answer = new Thread(() -> {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            watchSends("awake", "1");
        }, "watch-awake");
        answer.setDaemon(true);
        answer.start();
        return new PendingResult<>(Status.SUCCESS);
    }
}
