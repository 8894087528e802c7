/*
 * Marker interface with no methods; AbstractChannel holds one per channel, an empty one by
 * default.
 */
package com.heytap.finding.connectivity.channel;

public interface MyChannelContext {
}
