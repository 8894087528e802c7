/*
 * Empty concrete MyChannelConfig with no settings, for use wherever a config object is needed.
 */
package com.heytap.finding.connectivity.concurrent;

import com.heytap.finding.connectivity.channel.MyChannelConfig;

public class DefaultChannelConfig implements MyChannelConfig {
}
