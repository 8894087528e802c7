/*
 * Receives each non-empty finding key and its version from FinderMonitor.
 */
package com.heytap.finding.finderserver;

/** 回调接口，使用方决定处理逻辑 */
public interface IKeyCollector {
  void collect(byte[] key, int version);
}
