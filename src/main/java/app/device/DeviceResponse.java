/*
 * Response body that pairs a numeric code with an ItemInfo data object.
 */
package app.device;

import com.oplus.findphone.client.device.HttpResult;

import app.responsemodel.ItemInfo;

public class DeviceResponse extends HttpResult {
    public int code;
    public ItemInfo data;
}
