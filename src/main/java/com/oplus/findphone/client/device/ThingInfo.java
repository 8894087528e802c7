/*
 * Carries one findable thing's identity, location, binding and app-prompt data between screens and
 * processes. Instances come from the two toThingInfo factories, which copy server fields, parse
 * the coordinate string and read publicAddress and irk out of a JSON extraInfo;
 * setDeviceInfoWithCopyData can later overlay Bluetooth, product, vendor, type and serial values
 * from a DeviceInfo. copy builds a new instance field by field, and writeToParcel plus the Parcel
 * constructor move it across a Parcel, so those two must keep the same field order. Several
 * getters normalise on read: IDs go through TextChecks and irk never comes back null.
 */
package com.oplus.findphone.client.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.oplus.find.instruct.dto.ThingDetail;
import com.oplus.findphone.client.thing.bean.ThingListItem;
import com.oplus.findphone.client.util.CommonUtilities;
import com.oplus.findphone.client.util.FindDistanceUtils;

import find.log.LogUtil2;

import org.json.JSONObject;

import app.util2.TextChecks;

public class ThingInfo implements Parcelable {
    private static final String TAG = "ThingInfo";
    /**
     * Read by isNotBind, isBindBySelfAccount and isBindByOtherAccount as 0, 1 and 2; any other
     * value makes all three return false.
     */
    private int bindStatus;
    private String bindingProcessImageUrl;
    private String bluetoothId;
    private String carlinkCompanyId;
    /**
     * Set only through setDeviceInfo or setDeviceInfoWithCopyData; the reference is stored as
     * given.
     */
    private com.heytap.finding.base.info.DeviceInfo deviceInfo;
    private String imageUrl;
    private boolean isNameAuditFailed;
    private String itemLocationPrompt;
    private String poi;
    private String poiTime;
    /**
     * isSupportRing treats only 1 as supported.
     */
    private int ringSupport;
    private String packageName;
    private String appJumpUrl;
    private int appSupportVersion;
    private int promptType;
    private String appName;
    private String promptButtonText;
    private String deviceId;
    private int deviceType;
    private int safeStorage;
    private String publicAddress;
    /**
     * These stay 0.0 unless a factory accepts a parsed coordinate pair or a setter changes them;
     * isCoordinateValid is set by the factories, copy and the Parcel constructor, and is not
     * refreshed by setLatitude or setLongitude.
     */
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    private boolean isCoordinateValid = false;
    private String simplePoi;
    private String deviceName;
    private String vendorId;
    private String vendorName;
    private String productId;
    private String productName;
    private String serialNumber;
    private String relateDeviceId;
    /**
     * Starts as an empty string; parsingExtraInfo, setIrk or the Parcel constructor can replace
     * it, possibly with null, which getIrk maps back to an empty string.
     */
    private String irk = "";
    private String mapImageUrl;
    /**
     * Compared by isFromThingsTab; set only through setThingFrom.
     */
    private String thingFrom;

    public ThingInfo() {
    }

    /**
     * Overlays values from a DeviceInfo onto this instance. bluetoothId, productId and vendorId
     * are replaced unconditionally, even by null, while deviceType changes only when the model ID
     * yields something other than -1 and serialNumber only when the SN is non-empty, so existing
     * values survive gaps in the DeviceInfo. deviceInfo must be non-null, because its getters are
     * called directly.
     */
    private void cpoyDataToThingInfo(com.heytap.finding.base.info.DeviceInfo deviceInfo) {
        this.bluetoothId = deviceInfo.getBleAddress();
        // For a model ID of {0x05, ...} the type becomes 5; for a null or empty array the result
        // is -1 and the current deviceType is kept.
        int deviceType = modelIdToDeviceType(deviceInfo.getModelId());
        if (deviceType != -1) {
            this.deviceType = deviceType;
        }
        this.productId = deviceInfo.getProductId();
        this.vendorId = deviceInfo.getVendorId();
        if (!TextUtils.isEmpty(deviceInfo.getSN())) {
            this.serialNumber = deviceInfo.getSN();
        }
    }

    /**
     * Uses only the first byte of the model ID, widened from a signed byte, so 0x05 gives 5 and
     * 0x85 gives -123. A first byte of 0xFF reads as -1 and is treated by the caller like an empty
     * array. Null or empty input is logged and returns -1.
     */
    private int modelIdToDeviceType(byte[] modelIdArray) {
        if (modelIdArray == null || modelIdArray.length == 0) {
            LogUtil2.logError(TAG, "getDeviceType fail: modeId is empty");
            return -1;
        }
        return modelIdArray[0];
    }

    /**
     * Reads publicAddress and irk from a JSON object string into the given instance. Null or empty
     * input returns at once, leaving irk at its empty default. getString throws when a key is
     * missing, and the constructor throws when the text is not a JSON object; the exception is
     * logged and swallowed, so the calling factory still returns its instance.
     */
    private static void parsingExtraInfo(ThingInfo thingInfo, String extraInfo) {
        if (TextUtils.isEmpty(extraInfo)) {
            return;
        }
        try {
            JSONObject extraJson = new JSONObject(extraInfo);
            // publicAddress is assigned before irk is read, so an object with publicAddress but no
            // irk sets the address and leaves irk as it was.
            thingInfo.publicAddress = extraJson.getString("publicAddress");
            thingInfo.irk = extraJson.getString("irk");
        } catch (Exception e) {
            LogUtil2.logError(TAG, "parsingExtraInfo e:" + e.getMessage());
        }
    }

    /**
     * Builds an instance from a ThingDetail, copying its identity, location, vendor, product,
     * app-prompt, carlink and ring fields. simplePoi and imageUrl are not filled here; bindStatus,
     * thingFrom and the name-audit flag stay at their defaults. thingDetail must be non-null.
     */
    public static ThingInfo toThingInfo(ThingDetail thingDetail) {
        ThingInfo thingInfo = new ThingInfo();
        thingInfo.deviceId = thingDetail.deviceId;
        thingInfo.deviceName = thingDetail.deviceName;
        thingInfo.deviceType = thingDetail.deviceType;
        // Latitude and longitude stay 0.0 unless isValidCoordinatePair accepts the parsed array,
        // in which case index 0 becomes latitude and index 1 longitude.
        double[] latlng = CommonUtilities.parseCoordinates(thingDetail.coordinate);
        if (FindDistanceUtils.isValidCoordinatePair(latlng)) {
            thingInfo.latitude = latlng[0];
            thingInfo.longitude = latlng[1];
        }
        // The flag is judged from the stored pair, so a coordinate string rejected above is judged
        // as 0.0, 0.0.
        thingInfo.isCoordinateValid = FindDistanceUtils.isNonZeroCoordinate(thingInfo.latitude, thingInfo.longitude);
        thingInfo.poi = thingDetail.poi;
        thingInfo.poiTime = thingDetail.poiTime;
        thingInfo.relateDeviceId = thingDetail.relateDeviceId;
        thingInfo.bluetoothId = thingDetail.bluetoothId;
        thingInfo.safeStorage = thingDetail.safeStorage;
        thingInfo.vendorId = thingDetail.vendorId;
        thingInfo.vendorName = thingDetail.vendorName;
        thingInfo.productId = thingDetail.productId;
        thingInfo.productName = thingDetail.productName;
        thingInfo.serialNumber = thingDetail.serialNumber;
        thingInfo.mapImageUrl = thingDetail.mapImageUrl;
        thingInfo.packageName = thingDetail.packageName;
        thingInfo.appJumpUrl = thingDetail.appJumpUrl;
        thingInfo.appSupportVersion = thingDetail.appSupportVersion;
        thingInfo.itemLocationPrompt = thingDetail.itemLocationPrompt;
        thingInfo.promptButtonText = thingDetail.promptButtonText;
        thingInfo.promptType = thingDetail.promptType;
        thingInfo.appName = thingDetail.appName;
        thingInfo.carlinkCompanyId = thingDetail.carlinkCompanyId;
        thingInfo.ringSupport = thingDetail.ringSupport;
        // Runs last, after the plain fields, so a failure inside it cannot leave those fields
        // unset; only publicAddress and irk depend on extraInfo.
        parsingExtraInfo(thingInfo, thingDetail.extraInfo);
        return thingInfo;
    }

    /**
     * Builds an instance from a list row with the same coordinate handling as the ThingDetail
     * factory. It fills simplePoi and imageUrl, which that factory skips, but leaves the
     * app-prompt, carlink and ring fields at their defaults, so isSupportRing returns false for
     * such an instance.
     */
    public static ThingInfo toThingInfo(ThingListItem thingListItem) {
        ThingInfo thingInfo = new ThingInfo();
        thingInfo.deviceId = thingListItem.deviceId;
        thingInfo.deviceName = thingListItem.deviceName;
        thingInfo.deviceType = thingListItem.deviceType;
        double[] latlng = CommonUtilities.parseCoordinates(thingListItem.coordinate);
        if (FindDistanceUtils.isValidCoordinatePair(latlng)) {
            thingInfo.latitude = latlng[0];
            thingInfo.longitude = latlng[1];
        }
        thingInfo.isCoordinateValid = FindDistanceUtils.isNonZeroCoordinate(thingInfo.latitude, thingInfo.longitude);
        thingInfo.poi = thingListItem.poi;
        thingInfo.simplePoi = thingListItem.simplePoi;
        thingInfo.poiTime = thingListItem.poiTime;
        thingInfo.relateDeviceId = thingListItem.relateDeviceId;
        thingInfo.bluetoothId = thingListItem.bluetoothId;
        thingInfo.safeStorage = thingListItem.safeStorage;
        thingInfo.vendorId = thingListItem.vendorId;
        thingInfo.vendorName = thingListItem.vendorName;
        thingInfo.productId = thingListItem.productId;
        thingInfo.productName = thingListItem.productName;
        thingInfo.serialNumber = thingListItem.serialNumber;
        thingInfo.mapImageUrl = thingListItem.mapImageUrl;
        thingInfo.imageUrl = thingListItem.imageUrl;
        parsingExtraInfo(thingInfo, thingListItem.extraInfo);
        return thingInfo;
    }

    /**
     * Makes a new instance with the listed fields assigned from this one; String values are shared
     * by reference, and isCoordinateValid is copied, not recomputed. mapImageUrl, thingFrom,
     * bindStatus, bindingProcessImageUrl, deviceInfo and the name-audit flag are not assigned and
     * take their defaults in the result.
     */
    public ThingInfo copy() {
        ThingInfo thingInfo = new ThingInfo();
        thingInfo.deviceId = this.deviceId;
        thingInfo.deviceName = this.deviceName;
        thingInfo.deviceType = this.deviceType;
        thingInfo.latitude = this.latitude;
        thingInfo.longitude = this.longitude;
        thingInfo.isCoordinateValid = this.isCoordinateValid;
        thingInfo.poi = this.poi;
        thingInfo.simplePoi = this.simplePoi;
        thingInfo.poiTime = this.poiTime;
        thingInfo.relateDeviceId = this.relateDeviceId;
        thingInfo.bluetoothId = this.bluetoothId;
        thingInfo.safeStorage = this.safeStorage;
        thingInfo.vendorId = this.vendorId;
        thingInfo.vendorName = this.vendorName;
        thingInfo.productId = this.productId;
        thingInfo.productName = this.productName;
        thingInfo.serialNumber = this.serialNumber;
        thingInfo.imageUrl = this.imageUrl;
        thingInfo.packageName = this.packageName;
        thingInfo.appJumpUrl = this.appJumpUrl;
        thingInfo.appSupportVersion = this.appSupportVersion;
        thingInfo.itemLocationPrompt = this.itemLocationPrompt;
        thingInfo.publicAddress = this.publicAddress;
        thingInfo.irk = this.irk;
        thingInfo.promptButtonText = this.promptButtonText;
        thingInfo.promptType = this.promptType;
        thingInfo.appName = this.appName;
        thingInfo.carlinkCompanyId = this.carlinkCompanyId;
        thingInfo.ringSupport = this.ringSupport;
        return thingInfo;
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAppJumpUrl() {
        return this.appJumpUrl;
    }

    public String getAppName() {
        return this.appName;
    }

    public int getAppSupportVersion() {
        return this.appSupportVersion;
    }

    public int getBindStatus() {
        return this.bindStatus;
    }

    public String getBindingProcessImageUrl() {
        return this.bindingProcessImageUrl;
    }

    /**
     * Returns the stored Bluetooth ID passed through TextChecks.toUpperCaseOrEmpty rather than the
     * raw value, as getProductId and getVendorId do for their IDs; toString and writeToParcel use
     * the raw field.
     */
    public String getBluetoothId() {
        return TextChecks.toUpperCaseOrEmpty(this.bluetoothId);
    }

    public String getCarlinkCompanyId() {
        return this.carlinkCompanyId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public com.heytap.finding.base.info.DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Maps a null irk, possible after setIrk(null) or unparceling a null string, to an empty
     * string so callers need no null check.
     */
    public String getIrk() {
        String irk = this.irk;
        return irk == null ? "" : irk;
    }

    public String getItemLocationPrompt() {
        return this.itemLocationPrompt;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getMapImageUrl() {
        return this.mapImageUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPoi() {
        return this.poi;
    }

    public String getPoiTime() {
        return this.poiTime;
    }

    public String getProductId() {
        return TextChecks.toUpperCaseOrEmpty(this.productId);
    }

    public String getProductName() {
        return this.productName;
    }

    public String getPromptButtonText() {
        return this.promptButtonText;
    }

    public int getPromptType() {
        return this.promptType;
    }

    public String getPublicAddress() {
        return this.publicAddress;
    }

    public String getRelateDeviceId() {
        return this.relateDeviceId;
    }

    public int getSafeStorage() {
        return this.safeStorage;
    }

    public String getSerialNumber() {
        return this.serialNumber;
    }

    public String getSimplePoi() {
        return this.simplePoi;
    }

    public String getThingFrom() {
        return this.thingFrom;
    }

    public String getVendorId() {
        return TextChecks.toUpperCaseOrEmpty(this.vendorId);
    }

    public String getVendorName() {
        return this.vendorName;
    }

    public boolean isBindByOtherAccount() {
        return this.bindStatus == 2;
    }

    public boolean isBindBySelfAccount() {
        return this.bindStatus == 1;
    }

    public boolean isCoordinateValid() {
        return this.isCoordinateValid;
    }

    /**
     * The constant is the receiver of equals, so a null thingFrom returns false instead of
     * throwing.
     */
    public boolean isFromThingsTab() {
        return "com.coloros.galvetro".equals(this.thingFrom);
    }

    public boolean isNameAuditFailed() {
        return this.isNameAuditFailed;
    }

    public boolean isNotBind() {
        return this.bindStatus == 0;
    }

    public boolean isSupportRing() {
        return this.ringSupport == 1;
    }

    public void setAppJumpUrl(String appJumpUrl) {
        this.appJumpUrl = appJumpUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppSupportVersion(int appSupportVersion) {
        this.appSupportVersion = appSupportVersion;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setBindingProcessImageUrl(String bindingProcessImageUrl) {
        this.bindingProcessImageUrl = bindingProcessImageUrl;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    public void setCarlinkCompanyId(String carlinkCompanyId) {
        this.carlinkCompanyId = carlinkCompanyId;
    }

    /**
     * Overrides the flag set at creation; neither this nor setLatitude and setLongitude recomputes
     * it, so callers that move the coordinates must set it themselves.
     */
    public void setCoordinateValid(boolean coordinateValid) {
        this.isCoordinateValid = coordinateValid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the reference only; unlike setDeviceInfoWithCopyData it does not touch bluetoothId,
     * productId, vendorId, deviceType or serialNumber.
     */
    public void setDeviceInfo(com.heytap.finding.base.info.DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Stores the reference and then overlays its values through cpoyDataToThingInfo, so a null
     * argument fails in that second step after deviceInfo has already been set to null.
     */
    public void setDeviceInfoWithCopyData(com.heytap.finding.base.info.DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        cpoyDataToThingInfo(deviceInfo);
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIrk(String irk) {
        this.irk = irk;
    }

    public void setItemLocationPrompt(String itemLocationPrompt) {
        this.itemLocationPrompt = itemLocationPrompt;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMapImageUrl(String mapImageUrl) {
        this.mapImageUrl = mapImageUrl;
    }

    public void setNameAuditFailed(boolean nameAuditFailed) {
        this.isNameAuditFailed = nameAuditFailed;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }

    public void setPoiTime(String poiTime) {
        this.poiTime = poiTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPromptButtonText(String promptButtonText) {
        this.promptButtonText = promptButtonText;
    }

    public void setPromptType(int promptType) {
        this.promptType = promptType;
    }

    public void setPublicAddress(String publicAddress) {
        this.publicAddress = publicAddress;
    }

    public void setRelateDeviceId(String relateDeviceId) {
        this.relateDeviceId = relateDeviceId;
    }

    public void setRingSupport(int ringSupport) {
        this.ringSupport = ringSupport;
    }

    public void setSafeStorage(int safeStorage) {
        this.safeStorage = safeStorage;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSimplePoi(String simplePoi) {
        this.simplePoi = simplePoi;
    }

    public void setThingFrom(String thingFrom) {
        this.thingFrom = thingFrom;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public String toString() {
        // Prints raw stored values, so IDs appear as set rather than upper-cased as their getters
        // return them.
        return "ThingInfo{, thingFrom=" + this.thingFrom + ", bindStatus=" + this.bindStatus + ", deviceId='" + this.deviceId + "', deviceName='" + this.deviceName + "', deviceType=" + this.deviceType + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", isCoordinateValid=" + this.isCoordinateValid + ", poi='" + this.poi + "', simplePoi='" + this.simplePoi + "', poiTime='" + this.poiTime + "', relateDeviceId='" + this.relateDeviceId + "', bluetoothId='" + this.bluetoothId + "', safeStorage=" + this.safeStorage + ", vendorId='" + this.vendorId + "', vendorName='" + this.vendorName + "', productId='" + this.productId + "', productName='" + this.productName + "', serialNumber='" + this.serialNumber + "', mapImageUrl='" + this.mapImageUrl + "', imageUrl='" + this.imageUrl + "', packageName='" + this.packageName + "', appJumpUrl='" + this.appJumpUrl + "', appSupportVersion=" + this.appSupportVersion + "', itemLocationPrompt=" + this.itemLocationPrompt + "', publicAddress='" + this.publicAddress + "', irk='" + this.irk + "', promptButtonText='" + this.promptButtonText + "', promptType='" + this.promptType + "', appName='" + this.appName + "', carlinkCompanyId='" + this.carlinkCompanyId + "', ringSupport='" + this.ringSupport + "', isAuditFailed='" + this.isNameAuditFailed + "'}";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is a contract with the Parcel constructor, which reads the same types in
        // the same sequence; adding, removing or reordering a field here without the same change
        // there shifts every later read. mapImageUrl, thingFrom, bindStatus,
        // bindingProcessImageUrl and deviceInfo are not written, so they arrive as null or 0.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.deviceName);
        parcel.writeInt(this.deviceType);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeBoolean(this.isCoordinateValid);
        parcel.writeString(this.poi);
        parcel.writeString(this.simplePoi);
        parcel.writeString(this.poiTime);
        parcel.writeString(this.relateDeviceId);
        parcel.writeString(this.bluetoothId);
        parcel.writeInt(this.safeStorage);
        parcel.writeString(this.vendorId);
        parcel.writeString(this.vendorName);
        parcel.writeString(this.productId);
        parcel.writeString(this.productName);
        parcel.writeString(this.serialNumber);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.packageName);
        parcel.writeString(this.appJumpUrl);
        parcel.writeInt(this.appSupportVersion);
        parcel.writeString(this.itemLocationPrompt);
        parcel.writeString(this.publicAddress);
        parcel.writeString(this.irk);
        parcel.writeString(this.promptButtonText);
        parcel.writeInt(this.promptType);
        parcel.writeString(this.appName);
        parcel.writeString(this.carlinkCompanyId);
        parcel.writeInt(this.ringSupport);
        parcel.writeBoolean(this.isNameAuditFailed);
    }

    /**
     * Used by Android to rebuild instances and arrays of them from a Parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ThingInfo> CREATOR = new Parcelable.Creator<ThingInfo>() {
        @Override // android.os.Parcelable.Creator
        public ThingInfo createFromParcel(Parcel parcel) {
            return new ThingInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ThingInfo[] newArray(int size) {
            return new ThingInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; irk may come back null here,
     * unlike the empty default of the no-argument constructor, which getIrk smooths over.
     */
    public ThingInfo(Parcel parcel) {
        this.deviceId = parcel.readString();
        this.deviceName = parcel.readString();
        this.deviceType = parcel.readInt();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.isCoordinateValid = parcel.readBoolean();
        this.poi = parcel.readString();
        this.simplePoi = parcel.readString();
        this.poiTime = parcel.readString();
        this.relateDeviceId = parcel.readString();
        this.bluetoothId = parcel.readString();
        this.safeStorage = parcel.readInt();
        this.vendorId = parcel.readString();
        this.vendorName = parcel.readString();
        this.productId = parcel.readString();
        this.productName = parcel.readString();
        this.serialNumber = parcel.readString();
        this.imageUrl = parcel.readString();
        this.packageName = parcel.readString();
        this.appJumpUrl = parcel.readString();
        this.appSupportVersion = parcel.readInt();
        this.itemLocationPrompt = parcel.readString();
        this.publicAddress = parcel.readString();
        this.irk = parcel.readString();
        this.promptButtonText = parcel.readString();
        this.promptType = parcel.readInt();
        this.appName = parcel.readString();
        this.carlinkCompanyId = parcel.readString();
        this.ringSupport = parcel.readInt();
        this.isNameAuditFailed = parcel.readBoolean();
    }
}
