/*
 * Carries a start time, optional sleep bytes and a Status as a Parcelable ApiResult. The parcel
 * constructor and writeToParcel must keep the same field order, and equals and hashCode compare
 * the byte array by content.
 */
package com.heytap.wearable.oms.internal

import android.os.Parcel
import android.os.Parcelable
import com.heytap.wearable.oms.common.Status
import wearable.result.ApiResult

data class SportSleepDataParcelable constructor(
    val startTime: Int,
    val sleepData: ByteArray?,
    override val status: Status,
) : ApiResult, Parcelable {

  /**
   * Reads the int, then the byte array, then the status, in the order writeToParcel writes them; a
   * status that reads back as null becomes Status(8).
   */
  constructor(parcel: Parcel) : this(
      parcel.readInt(),
      parcel.createByteArray(),
      parcel.readParcelable(Status::class.java.classLoader)
          ?: Status(8)
  )

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as SportSleepDataParcelable

    if (startTime != other.startTime) return false
    // Arrays compare by reference by default, so the contents are compared here instead; two null
    // arrays count as equal.
    if (sleepData != null) {
      if (other.sleepData == null) return false
      if (!sleepData.contentEquals(other.sleepData)) return false
    } else if (other.sleepData != null) return false
    if (status != other.status) return false

    return true
  }

  override fun hashCode(): Int {
    // For startTime 5 and null data the result becomes 155, then 4805 plus the status hash.
    var result = startTime
    result = 31 * result + (sleepData?.contentHashCode() ?: 0)
    result = 31 * result + status.hashCode()
    return result
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(startTime)
    parcel.writeByteArray(sleepData)
    parcel.writeParcelable(status, 0)
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<SportSleepDataParcelable> {
      override fun createFromParcel(parcel: Parcel): SportSleepDataParcelable {
        return SportSleepDataParcelable(parcel)
      }

      override fun newArray(size: Int): Array<SportSleepDataParcelable?> {
        return arrayOfNulls(size)
      }
    }
  }
}
