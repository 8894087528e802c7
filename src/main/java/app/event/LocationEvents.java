/*
 * Declares the location event types, all in the location group. Each name is a full action string
 * that ActionRegistry maps back to that constant.
 */
package app.event;

public class LocationEvents {
    public static final EventType autoReportLocationInLost = new EventType("location", "com.oplus.galvetro.action.AUTO_REPORT_LOCATION_IN_LOST");
    public static final EventType bootReportLocation = new EventType("location", "com.oplus.galvetro.action.BOOT_REPORT_LOCATION");
    public static final EventType almBatchReportLocation = new EventType("location", "com.oplus.galvetro.action.ALM_BATCH_REPORT_LOCATION");
    public static final EventType almClearLocation = new EventType("location", "com.oplus.galvetro.action.ALM_CLEAR_LOCATION");
}
