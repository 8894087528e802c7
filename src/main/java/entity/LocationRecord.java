/*
 * Room entity of one stored location per row. Room fills the private columns through the getters
 * and setters, and the public id is generated on insert.
 */
package entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity of a location that this phone (as a finder) took for a sighted finding-network
 * advertiser, table {@code ble_find_location}; its columns are those of the in-tree
 * {@code ble2.LocationDaoImpl} and {@code BleFindLocationDatabase_Impl}.
 */
@Entity(tableName = "ble_find_location")
public class LocationRecord {
    /**
     * With autoGenerate, an id of 0 on insert lets Room assign the next row id, which it then
     * writes back to this field.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;
    private long startReqLocTime;
    private String locData;
    /**
     * Kept beside locData in its own column; toString leaves out both, along with the other
     * columns not printed.
     */
    private String encryptLocData;
    private String publicKey;
    private long realLocTime;
    private long uploadTime;
    /**
     * A String column, not a boolean, so callers compare it by text.
     */
    private String isUploadComplete;
    private String findingAdvType;
    /**
     * Stored as an int code, while findingAdvType above is kept as text.
     */
    private int findingDeviceType;

    public long getStartReqLocTime() { return startReqLocTime; }
    public void setStartReqLocTime(long startReqLocTime) { this.startReqLocTime = startReqLocTime; }
    public String getLocData() { return locData; }
    public void setLocData(String locData) { this.locData = locData; }
    public String getEncryptLocData() { return encryptLocData; }
    public void setEncryptLocData(String encryptLocData) { this.encryptLocData = encryptLocData; }
    public String getPublicKey() { return publicKey; }
    public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
    public long getRealLocTime() { return realLocTime; }
    public void setRealLocTime(long realLocTime) { this.realLocTime = realLocTime; }
    public long getUploadTime() { return uploadTime; }
    public void setUploadTime(long uploadTime) { this.uploadTime = uploadTime; }
    public String getIsUploadComplete() { return isUploadComplete; }
    public void setIsUploadComplete(String isUploadComplete) { this.isUploadComplete = isUploadComplete; }
    public String getFindingAdvType() { return findingAdvType; }
    public void setFindingAdvType(String findingAdvType) { this.findingAdvType = findingAdvType; }
    public int getFindingDeviceType() { return findingDeviceType; }
    public void setFindingDeviceType(int findingDeviceType) { this.findingDeviceType = findingDeviceType; }

    @Override
    public String toString() {
        // Prints only id, start time, public key and upload state, so a log line omits the
        // location data and its encrypted form.
        return "LocationRecord{id=" + id + ", startReqLocTime=" + startReqLocTime + ", publicKey=" + publicKey
                + ", isUploadComplete=" + isUploadComplete + "}";
    }
}
