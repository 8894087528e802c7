/*
 * Maps one history location record from JSON through Gson, with numeric ids, times and type codes
 * alongside string user, device, coordinate and address fields. equals and hashCode cover all nine
 * fields, so duplicate records from overlapping pages compare equal. toString labels values with
 * their JSON keys rather than the Java field names.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class PagedHistoryCoordinate {
    //    记录ID
    @SerializedName("id")
    public long recordId;

    //  创建时间
    @SerializedName("gmtCreate")
    public long createTime;

    //  修改时间
    @SerializedName("gmtModified")
    public long modifyTime;

    //  用户ID
    @SerializedName("userId")
    public String userId;

    //  设备ID
    @SerializedName("deviceId")
    public String deviceId;

    //  经纬度坐标
    @SerializedName("coordinate")
    public String coordinate;

    //  地址信息
    @SerializedName("poi")
    public String poi;

    //  上报类型
    @SerializedName("reportType")
    public int reportType;


    //  坐标类型
    @SerializedName("sourceType")
    public int sourceType;

    /**
     * Primitive fields are compared with == first, which is cheap and short-circuits before the
     * null-safe string comparisons run.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PagedHistoryCoordinate)) return false;
        PagedHistoryCoordinate that = (PagedHistoryCoordinate) o;
        return recordId == that.recordId &&
                createTime == that.createTime &&
                modifyTime == that.modifyTime &&
                reportType == that.reportType &&
                sourceType == that.sourceType &&
                Objects.equals(userId, that.userId) &&
                Objects.equals(deviceId, that.deviceId) &&
                Objects.equals(coordinate, that.coordinate) &&
                Objects.equals(poi, that.poi);
    }

    /**
     * Objects.hash boxes the long and int fields and uses exactly the fields that equals checks,
     * so equal records always share a hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(recordId, createTime, modifyTime, userId, deviceId, coordinate, poi, reportType, sourceType);
    }

    /**
     * Labels follow the JSON keys, so recordId appears as id and createTime as gmtCreate, matching
     * what the server sent.
     */
    @Override
    public String toString() {
        return "PagedHistoryCoordinateResponse{" +
                "id=" + recordId +
                ", gmtCreate=" + createTime +
                ", gmtModified=" + modifyTime +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", coordinate='" + coordinate + '\'' +
                ", poi='" + poi + '\'' +
                ", reportType=" + reportType +
                ", sourceType=" + sourceType +
                '}';
    }
}
