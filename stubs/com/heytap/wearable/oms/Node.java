package com.heytap.wearable.oms;

/* Stand-in for the wearable SDK's node (a paired watch). */
public class Node {
    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Node{id='" + id + "'}";
    }
}
