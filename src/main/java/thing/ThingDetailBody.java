/*
 * Holds the request fields for a thing's product detail as a mutable bean: each private field has
 * a plain getter and setter, with no checks.
 */
package thing;

/**
 * Request body of a thing's product detail (/console/item/v0/getItemProductDetail).
 */
public class ThingDetailBody {
    /**
     * The owner device id is held apart from the thing's own vendor, product and serial ids.
     */
    private String ownerDeviceId;
    private String vendorId;
    private String productId;
    private String serialNumber;
    /**
     * An unset device type reads as 0, while unset string fields read as null.
     */
    private int deviceType;

    public String getOwnerDeviceId() {
        return ownerDeviceId;
    }

    public void setOwnerDeviceId(String ownerDeviceId) {
        this.ownerDeviceId = ownerDeviceId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
