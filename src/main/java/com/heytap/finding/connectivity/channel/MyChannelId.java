/*
 * Contract for a channel identifier that can be rendered as text.
 */
package com.heytap.finding.connectivity.channel;

public interface MyChannelId {

    String asText();
}
