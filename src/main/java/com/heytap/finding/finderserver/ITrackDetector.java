package com.heytap.finding.finderserver;

import android.os.Bundle;

/**
 * 接收到新的感应后，判断哪些 tracker 需要追踪提醒，哪些 tracker 需要删除
 * 触发追踪提醒，参见 {@link AbstractTrackDetector#warning(Tracker)}
 */
public interface ITrackDetector {
  /** 每当收到新的感应时调用 */
  void receive(Bundle msg);
}
