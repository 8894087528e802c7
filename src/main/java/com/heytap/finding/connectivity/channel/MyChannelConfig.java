/*
 * Marker interface with no methods; AbstractChannel.configure stores an instance in a volatile
 * field.
 */
package com.heytap.finding.connectivity.channel;

public interface MyChannelConfig {
}
