package com.heytap.wearable.oms;

import wearable.result.ApiResult;
import wearable.result.PendingResult;

/* Stand-in for the wearable SDK's node API (readable names from the tree's internal NodeClient and
 * NodeChangedListenerProxy: a node connected / gone). */
public interface NodeApi {
    interface OnNodeChangedListener {
        void onNodeChanged(Node node);

        void onNodeChangeFailed(Node node);
    }

    interface NodeResult extends ApiResult {
        Node getNode();
    }

    void addListener(OnNodeChangedListener listener);

    PendingResult<NodeResult> getNode();
}
