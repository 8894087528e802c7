/*
 * Shared observable of message events; MessageClient registers its listeners here.
 */
package com.heytap.wearable.oms.internal

import com.heytap.wearable.oms.core.ObservableValue

object MessageEventConverter : ObservableValue<MessageEventParcelable>()
