/*
 * Holds ten string fields that Gson fills from the JSON keys named in each annotation, and gives
 * the class value semantics. equals and hashCode both cover all ten fields, so two instances
 * parsed from the same JSON compare equal and hash alike. That lets them work as set members, map
 * keys or change checks. toString prints every field for logging.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 设备图片信息
 */
public class DevicePictureInfo {
    /**
     * Each annotation key matches the field name exactly, so renaming a field in code keeps the
     * JSON mapping unchanged. Keys absent from the JSON leave the field null.
     */
    @SerializedName("listOffline")
    public String listOffline;
    @SerializedName("listOnline")
    public String listOnline;
    @SerializedName("mapOffline")
    public String mapOffline;
    @SerializedName("mapOnline")
    public String mapOnline;

    @SerializedName("mapOfflineCurrent")
    public String mapOfflineCurrent;
    @SerializedName("mapOnlineCurrent")
    public String mapOnlineCurrent;
    @SerializedName("erase")
    public String erase;
    @SerializedName("lockOffline")
    public String lockOffline;
    @SerializedName("lockOnline")
    public String lockOnline;
    @SerializedName("locked")
    public String locked;

    /**
     * Uses instanceof rather than a class check, so a subclass instance can compare equal.
     * Objects.equals treats two null fields as equal, so unset pictures match each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DevicePictureInfo)) {
            return false;
        }
        DevicePictureInfo that = (DevicePictureInfo) o;
        return Objects.equals(listOffline, that.listOffline) &&
                Objects.equals(listOnline, that.listOnline) &&
                Objects.equals(mapOffline, that.mapOffline) &&
                Objects.equals(mapOnline, that.mapOnline) &&
                Objects.equals(mapOfflineCurrent, that.mapOfflineCurrent) &&
                Objects.equals(mapOnlineCurrent, that.mapOnlineCurrent) &&
                Objects.equals(erase, that.erase) &&
                Objects.equals(lockOffline, that.lockOffline) &&
                Objects.equals(lockOnline, that.lockOnline) &&
                Objects.equals(locked, that.locked);
    }

    /**
     * Hashes the same ten fields as equals in the same spirit, keeping the equals/hashCode
     * contract; a field added to one must be added to the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(listOffline, listOnline, mapOffline, mapOnline,
                mapOfflineCurrent, mapOnlineCurrent, erase, lockOffline, lockOnline, locked);
    }

    /**
     * Prints null fields as the text null inside the quotes, for example listOffline='null'.
     */
    @Override
    public String toString() {
        return "DevicePictureInfo{" +
                "listOffline='" + listOffline + '\'' +
                ", listOnline='" + listOnline + '\'' +
                ", mapOffline='" + mapOffline + '\'' +
                ", mapOnline='" + mapOnline + '\'' +
                ", mapOfflineCurrent='" + mapOfflineCurrent + '\'' +
                ", mapOnlineCurrent='" + mapOnlineCurrent + '\'' +
                ", erase='" + erase + '\'' +
                ", lockOffline='" + lockOffline + '\'' +
                ", lockOnline='" + lockOnline + '\'' +
                ", locked='" + locked + '\'' +
                '}';
    }

}
