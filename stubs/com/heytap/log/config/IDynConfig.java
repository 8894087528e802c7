// Stand-in for the log SDK's dynamic config source (com.heytap.log.config.IDynConfig): HLog.setNxLogConfig hands
// one on; nothing calls a member of it.
package com.heytap.log.config;

public interface IDynConfig {
}
