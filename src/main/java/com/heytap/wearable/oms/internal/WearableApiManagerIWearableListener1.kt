/*
 * Receives IWearableListener callbacks from the service side, logs each one and forwards it to a
 * helper along with the WearableApiManager. Acks go to failRequest, and version and package-info
 * replies go to completeRequest, both keyed by syn. Messages go to handleMessageEvent, and peer
 * connect and disconnect go to handleNode with true or false.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.aidl.IWearableListener
import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.Logger2

internal class WearableApiManagerIWearableListener1(private val manager: WearableApiManager) :IWearableListener.Stub(){
    /**
     * Every ack, successful or not, is passed to failRequest together with its syn and status.
     */
    override fun onAck(syn: Int, status: Status) {
        Logger2.log("WearableApiManager", "onAck(), syn = $syn, result = " + status.statusMessage)
        failRequest(manager, syn, status)
    }

    override fun onGetOmsVersion(syn: Int, version: CapabilityOmsVersionParcelable) {
        Logger2.log("WearableApiManager", "onGetOmsVersion(), syn = $syn, result = " + version.status.statusMessage)
        completeRequest(manager, syn, version)
    }

    override fun onGetPackageInfo(syn: Int, info: CapabilityPackageInfoParcelable) {
        Logger2.log("WearableApiManager", "onGetPackageInfo(), syn = $syn, result = " + info.status.statusMessage)
        completeRequest(manager, syn, info)
    }

    override fun onMessageReceived(event: MessageEventParcelable) {
        // The logged length is 0 when the event carries no data.
        Logger2.log("WearableApiManager", "onMessageReceived(), syn = " + event.requestId + ", path = " + event.path + ", length = " + (event.data?.size ?: 0))
        handleMessageEvent(manager, event)
    }

    override fun onMessageReceived2(event: MessageEventParcelable): Int {
        Logger2.log("WearableApiManager", "onMessageReceived2(), syn = " + event.requestId + ", path = " + event.path + ", length = " + (event.data?.size ?: 0))
        // Handled the same way as onMessageReceived, but the boolean from handleMessageEvent is
        // returned as 1 when true and -1 when false.
        return if (handleMessageEvent(manager, event)) 1 else -1
    }

    override fun onPeerConnected(node: NodeParcelable?) {
        Logger2.log("WearableApiManager", "onPeerConnected()")
        handleNode(manager, true, node)
    }

    override fun onPeerDisconnected(node: NodeParcelable?) {
        Logger2.log("WearableApiManager", "onPeerDisconnected()")
        handleNode(manager, false, node)
    }
}
