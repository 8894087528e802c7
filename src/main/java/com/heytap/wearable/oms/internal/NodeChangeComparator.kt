/*
 * Shared observable of node state with a custom comparison and merge.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.common.Status
import com.heytap.wearable.oms.core.AddressMasker
import com.heytap.wearable.oms.core.Logger2
import com.heytap.wearable.oms.core.ObservableValue

object NodeChangeComparator : ObservableValue<NodeParcelable>() {
    /**
     * Only success flags are compared; a null node or status counts as failure.
     */
    override fun areEqual(old: NodeParcelable?, new: NodeParcelable?): Boolean {
        return (old?.status?.isSuccess ?: false) == (new?.status?.isSuccess ?: false)
    }

    override fun resolve(old: NodeParcelable?, new: NodeParcelable?): NodeParcelable {
        // Keeps new if its id is non-empty, otherwise old's id with status 6; a null old then
        // throws.
        return (if (new != null && !new.id.isNullOrEmpty()) {
            new
        } else {
            if (old == null) throw NullPointerException()
            NodeParcelable(old.id, Status(6))
        }).also {
            Logger2.info("NodeListener", "notifyNodeChanged(), id = ${AddressMasker.mask(it.id)}, result = ${it.status.statusMessage}")
        }
    }
}
