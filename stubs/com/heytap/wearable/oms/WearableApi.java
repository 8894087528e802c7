package com.heytap.wearable.oms;

import com.heytap.wearable.oms.common.Status;

import wearable.result.PendingResult;

/* Stand-in for the wearable SDK's general API (readable name from the tree's internal WearableApiClient). */
public interface WearableApi {
    PendingResult<Status> tryAwaken(String nodeId, String action, byte[] data);
}
