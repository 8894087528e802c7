/*
 * Supplies the standardized BaseChannelDeviceInfo that channel queries and commands target.
 */
package app.channel;

import com.coloros.galvetro.channel.api.bean.BaseChannelDeviceInfo;

public interface DeviceInfoSource {
    //// 获取标准化信道设备信息
    public BaseChannelDeviceInfo getDeviceInfo();
}
