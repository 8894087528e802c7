/*
 * Carries one queued request's details into the encryption callback. When accept receives the
 * FindingReport, the manager fills, stores and appends the prepared record, and the caller's later
 * checkAndReport does the upload.
 */
package app.location2;

import entity.LocationRecord;

import com.heytap.finding.finderserver.FindingReport;

import java.util.List;
import java.util.function.Consumer;

public final class BatchReportConsumer implements Consumer {
    public final LocationReportManager manager;
    public final LocationRecord record;
    public final String locString;
    public final long startTime;
    public final long locTime;
    public final String advType;
    public final int deviceType;
    /**
     * The caller's record list for the current drain. Appending to it lets the duplicate check and
     * the final upload see the record.
     */
    public final List reqList;

    public BatchReportConsumer(LocationReportManager manager, LocationRecord record, String locString, long startTime, long locTime, String advType, int deviceType, List reqList) {
        this.manager = manager;
        this.record = record;
        this.locString = locString;
        this.startTime = startTime;
        this.locTime = locTime;
        this.advType = advType;
        this.deviceType = deviceType;
        this.reqList = reqList;
    }

    @Override
    public final void accept(Object o) {
        LocationReportManager.addRecordFromReport(this.manager, this.record, this.locString, this.startTime, this.locTime, this.advType, this.deviceType, this.reqList, (FindingReport) o);
    }
}
