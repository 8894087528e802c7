/*
 * Passes the encryption result for a cached location back to the manager. accept hands the
 * FindingReport and the captured request values to uploadFromReport, which stores one record and
 * runs checkAndReport for it alone. The location string and its time are read from the manager,
 * not captured here.
 */
package app.location2;

import com.heytap.finding.finderserver.FindingReport;

import java.util.function.Consumer;

public final class LocationReportConsumer implements Consumer {
    public final long startTime;
    public final String advType;
    public final int deviceType;
    public final String publicKey;
    public final boolean isFirst;
    public final LocationReportManager manager;

    public LocationReportConsumer(LocationReportManager manager, long startTime, String advType, int deviceType, String publicKey, boolean isFirst) {
        this.manager = manager;
        this.startTime = startTime;
        this.advType = advType;
        this.deviceType = deviceType;
        this.publicKey = publicKey;
        this.isFirst = isFirst;
    }

    @Override
    public final void accept(Object o) {
        LocationReportManager.uploadFromReport(this.manager, this.startTime, this.advType, this.deviceType, this.publicKey, this.isFirst, (FindingReport) o);
    }
}
