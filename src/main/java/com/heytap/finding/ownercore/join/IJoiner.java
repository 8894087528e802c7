/*
 * Describes a joinable device: its id, device info, state, join intent, and callback-based request
 * handling.
 */
package com.heytap.finding.ownercore.join;

import com.heytap.finding.base.info.DeviceInfo;

import java.util.function.Consumer;

public interface IJoiner {
    String id();

    DeviceInfo getInfo();

    JoinerState state();

    JoinIntent getJoinIntent();

    void handle(JoinRequest request, Consumer<JoinResponse> callback);

}
