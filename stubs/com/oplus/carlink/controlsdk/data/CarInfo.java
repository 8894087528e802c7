package com.oplus.carlink.controlsdk.data;

/*
 * Stand-in for the car control SDK's bound-car record (com.oplus.carlink.controlsdk.data.CarInfo).
 */
public class CarInfo {
    public final String companyId;
    public final String serialNumber;

    public CarInfo(String companyId, String serialNumber) {
        this.companyId = companyId;
        this.serialNumber = serialNumber;
    }

    @Override
    public String toString() {
        return "CarInfo{companyId='" + companyId + "', serialNumber='" + serialNumber + "'}";
    }
}
