/*
 * Location report for an item identified by vendor id, product id, serial number and Bluetooth id
 * instead of a device id or token. Besides those it carries a coordinate string and its type, a
 * device type, accuracy, satellite count, trust level, report and location type codes, and a
 * success timestamp. @Keep stops shrinking from removing the private fields that Gson reads by
 * reflection. Callers fill it through the setters, which store each value unchanged; toString
 * prints every field.
 */
package com.oplus.galvetro.model.reqbodybean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class ReportThingLocationReqBody {

    @SerializedName("accuracy")
    private float accuracy;

    @SerializedName("accuracyStatus")
    private int accuracyStatus;

    /**
     * Together with vendorId, productId and serialNumber, this is the only identity the request
     * carries; no device id or token field exists.
     */
    @SerializedName("bluetoothId")
    private String bluetoothId;

    @SerializedName("coordinate")
    private String coordinate;

    @SerializedName("coordinateType")
    private int coordinateType;

    /**
     * A primitive int, like the other code fields, so an unset value is written as 0.
     */
    @SerializedName("deviceType")
    private int deviceType;

    /**
     * Primitive long; the time unit is whatever the caller supplies, since nothing here converts
     * it.
     */
    @SerializedName("locSuccessTime")
    private long locSuccessTime;

    @SerializedName("locType")
    private int locType;

    @SerializedName("productId")
    private String productId;

    @SerializedName("reportType")
    private int reportType;

    @SerializedName("satellites")
    private int satellites;

    @SerializedName("serialNumber")
    private String serialNumber;

    @SerializedName("trustLevel")
    private int trustLevel;

    @SerializedName("vendorId")
    private String vendorId;

    /**
     * Getters return stored values as they are, with no defaults applied beyond the Java zero and
     * null initial values.
     */
    public float getAccuracy() {
        return this.accuracy;
    }

    public int getAccuracyStatus() {
        return this.accuracyStatus;
    }

    public String getBluetoothId() {
        return this.bluetoothId;
    }

    public String getCoordinate() {
        return this.coordinate;
    }

    public int getCoordinateType() {
        return this.coordinateType;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public long getLocSuccessTime() {
        return this.locSuccessTime;
    }

    public int getLocType() {
        return this.locType;
    }

    public String getProductId() {
        return this.productId;
    }

    public int getReportType() {
        return this.reportType;
    }

    public int getSatellites() {
        return this.satellites;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public int getTrustLevel() {
        return this.trustLevel;
    }

    public String getVendorId() {
        return this.vendorId;
    }

    /**
     * Setters do no range or null checks, so a negative accuracy or a null coordinate is stored
     * and later sent exactly as given.
     */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAccuracyStatus(int accuracyStatus) {
        this.accuracyStatus = accuracyStatus;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setLocSuccessTime(long locSuccessTime) {
        this.locSuccessTime = locSuccessTime;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setSatellites(int satellites) {
        this.satellites = satellites;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTrustLevel(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Lists the fields in a different order from their declarations, identity fields first; null
     * strings print as 'null' through string concatenation, and an unset accuracy prints as 0.0.
     */
    @Override
    @NonNull
    public String toString() {
        return "ReportThingLocationReqBody{vendorId='" + this.vendorId + "', productId='" + this.productId + "', serialNumber='" + this.serialNumber + "', bluetoothId='" + this.bluetoothId + "', deviceType=" + this.deviceType + ", coordinate='" + this.coordinate + "', coordinateType=" + this.coordinateType + ", reportType=" + this.reportType + ", locType=" + this.locType + ", satellites=" + this.satellites + ", accuracy=" + this.accuracy + ", accuracyStatus=" + this.accuracyStatus + ", trustLevel=" + this.trustLevel + ", locSuccessTime=" + this.locSuccessTime + '}';
    }
}
