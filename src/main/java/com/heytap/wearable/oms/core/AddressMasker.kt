/*
 * Keeps only the part of an address after its first twelve characters, masking the rest; null
 * gives empty.
 */
package com.heytap.wearable.oms.core

object AddressMasker {
    fun mask(address: String?): String {
        return if (address == null) { "" } else if (address.length <= 12) { address } else { "xx:xx:xx:xx:${address.substring(12)}" }
    }
}
