/*
 * Writes statistics events of the thing (accessory) flows as single log lines. Every public method
 * passes a fixed event name and its arguments to report, which joins them with '|' and logs the
 * line at info level under "DeviceLog". Request events carry device type and trace id, and result
 * events add the result and a map of time spans. Remove, click and result events read the device
 * type from a ThingInfo. No state is kept between calls.
 */
package syberix;

import com.oplus.findphone.client.device.ThingInfo;

import java.util.Map;

import find.log.LogUtil2;

/**
 * The statistics events of the thing (Bluetooth accessory) flows: bind steps, ring, remove and top tips.
 * Each event is written to the app log under the tag "DeviceLog" as name and fields.
 */
public final class DeviceLogReporter {
    private static final String TAG = "DeviceLog";

    private DeviceLogReporter() {
    }

    /**
     * Each field is appended through its toString, so a null field shows as "null" and a map as
     * its own toString text; e.g. ("reportConnectRequest", 3, "t1") yields
     * "reportConnectRequest|3|t1". With no fields only the event name is logged.
     */
    private static void report(String event, Object... fields) {
        StringBuilder sb = new StringBuilder(event);
        for (Object field : fields) {
            sb.append('|').append(field);
        }
        LogUtil2.logInfo(TAG, sb.toString());
    }

    public static void reportRemoveStart(Object deviceType, String traceId) {
        report("reportRemoveStart", deviceType, traceId);
    }

    public static void reportRemoveBondStart(Object deviceType, String traceId) {
        report("reportRemoveBondStart", deviceType, traceId);
    }

    public static void reportBindGarroRel(Object deviceType, String traceId) {
        report("reportBindGarroRel", deviceType, traceId);
    }

    public static void reportBindStepRequest(Object deviceType, String traceId) {
        report("reportBindStepRequest", deviceType, traceId);
    }

    public static void reportConnectRequest(Object deviceType, String traceId) {
        report("reportConnectRequest", deviceType, traceId);
    }

    public static void reportDistributeKeyRequest(Object deviceType, String traceId) {
        report("reportDistributeKeyRequest", deviceType, traceId);
    }

    public static void reportThingDetailRequest(Object deviceType, String traceId) {
        report("reportThingDetailRequest", deviceType, traceId);
    }

    public static void reportJoinInFindRequest(Object deviceType, String traceId) {
        report("reportJoinInFindRequest", deviceType, traceId);
    }

    /**
     * Result events keep the order deviceType, result, traceId, timeSpans in the line, so a reader
     * splitting on '|' finds the time spans last.
     */
    public static void reportBindStepResult(Object deviceType, Object result, String traceId, Map<String, ?> timeSpans) {
        report("reportBindStepResult", deviceType, result, traceId, timeSpans);
    }

    public static void reportConnectResult(Object deviceType, Object result, String traceId, Map<String, ?> timeSpans) {
        report("reportConnectResult", deviceType, result, traceId, timeSpans);
    }

    public static void reportDistributeKeyResult(Object deviceType, Object result, String traceId, Map<String, ?> timeSpans) {
        report("reportDistributeKeyResult", deviceType, result, traceId, timeSpans);
    }

    public static void reportThingDetailResult(Object deviceType, Object result, String traceId, Map<String, ?> timeSpans) {
        report("reportThingDetailResult", deviceType, result, traceId, timeSpans);
    }

    public static void reportJoinInFindResult(Object deviceType, Object result, String traceId, Map<String, ?> timeSpans) {
        report("reportJoinInFindResult", deviceType, result, traceId, timeSpans);
    }

    public static void reportBindThingResult(Object deviceType, Object result, String traceId, Map<String, ?> timeSpans) {
        report("reportBindThingResult", deviceType, result, traceId, timeSpans);
    }

    public static void reportRemoveResult(ThingInfo thingInfo, Object result, String udid) {
        // A null ThingInfo logs the device type as "null" instead of failing; the udid takes the
        // place the trace id has in the other events.
        report("reportRemoveResult", thingInfo == null ? null : thingInfo.getDeviceType(), result, udid);
    }

    public static void reportRemoveBondResult(ThingInfo thingInfo, Object result, String udid) {
        report("reportRemoveBondResult", thingInfo == null ? null : thingInfo.getDeviceType(), result, udid);
    }

    public static void reportTopTips(Object deviceType, String deviceName, String productName, String serialNumber,
            String status) {
        report("reportTopTips", deviceType, productName, status);
    }

    /**
     * Click and result events log device type, channel and action in that order; reportResult adds
     * the error last, written through its toString.
     */
    public static void reportClick(ThingInfo thingInfo, String channel, String action) {
        report("reportClick", thingInfo == null ? null : thingInfo.getDeviceType(), channel, action);
    }

    public static void reportResult(ThingInfo thingInfo, String channel, String action, Object error) {
        report("reportResult", thingInfo == null ? null : thingInfo.getDeviceType(), channel, action, error);
    }
}
