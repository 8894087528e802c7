/*
 * Builds the location-history list for one device page by page and publishes it as ViewState
 * through resultLiveData. loadLocHistory fetches a page on a background thread using cursor, adds
 * it to historyList, then rebuilds viewItems from all records with buildItems, which groups them
 * under day header rows. appendLoadState adds a status row and a footer to a copy before each
 * post. Statuses used are 1 while a request runs, 3 on a null response, 2 when the response is
 * final, and 0 otherwise.
 */
package com.oplus.findphone.client.ViewModel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.coloros.findmyphone.net.oldbean.RespCodeEnum
import com.oplus.FindMyPhoneApplication
import find.log.LogUtil2
import app.model2.PagedHistoryCoordinate
import app.net.request.ClearHistoryLocationRequest
import app.net.request.DeviceLocationHistoryRequest
import app.thread.Scheduler2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LocHistoryViewModel : ViewModel() {

    /**
     * Separates row identity (isSameItem) from displayed content (isSameContent).
     */
    abstract class ListItem {
        abstract fun isSameItem(newItem: ListItem): Boolean
        abstract fun isSameContent(newItem: ListItem): Boolean
    }

    /**
     * Any two status rows count as the same row, so a status change only alters content.
     */
    class LoadMoreViewData(var status: Int = 0) : ListItem() {
        override fun isSameItem(newItem: ListItem): Boolean = true

        override fun isSameContent(newItem: ListItem): Boolean =
            newItem is LoadMoreViewData && status == newItem.status

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LoadMoreViewData) return false
            return status == other.status
        }

        override fun hashCode(): Int = status.hashCode()

        override fun toString(): String {
            return "LoadMoreViewData(status=$status)"
        }
    }

    class FooterViewData : ListItem() {
        override fun isSameItem(newItem: ListItem): Boolean = true

        override fun isSameContent(newItem: ListItem): Boolean = newItem is FooterViewData
    }

    class LocHistoryInfoViewData(
        var data: PagedHistoryCoordinate,
        var first: Boolean,
        var last: Boolean
    ) : ListItem() {

        /**
         * Compares only recordId, while isSameContent compares the data and both first/last flags.
         */
        override fun isSameItem(newItem: ListItem): Boolean =
            newItem is LocHistoryInfoViewData && data.recordId == newItem.data.recordId

        override fun isSameContent(newItem: ListItem): Boolean = this == newItem

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocHistoryInfoViewData) return false
            if (data != other.data) return false
            if (first != other.first) return false
            if (last != other.last) return false
            return true
        }

        override fun hashCode(): Int {
            var result = data.hashCode()
            result = 31 * result + (if (first) 1 else 0)
            result = 31 * result + (if (last) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "LocHistoryInfoViewData(data=$data, first=$first, last=$last)"
        }
    }

    /**
     * Every header matches every other header as an item, so headers differ only through their
     * date text.
     */
    class LocHistoryTimeViewData(var time: String) : ListItem() {
        override fun isSameItem(newItem: ListItem): Boolean = true

        override fun isSameContent(newItem: ListItem): Boolean =
            newItem is LocHistoryTimeViewData && time == newItem.time

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocHistoryTimeViewData) return false
            if (time != other.time) return false
            return true
        }

        override fun hashCode(): Int {
            return time.hashCode()
        }

        override fun toString(): String {
            return "LocHistoryTimeViewData(time=$time)"
        }
    }

    /**
     * Snapshot for observers: status code, full row list, and whether the load was an append.
     */
    class ViewState(val status: Int, val items: List<ListItem>, @get:JvmName("isAppend") val append: Boolean)

    /**
     * recordId of the last record received, sent as the paging cursor; -1 asks for the first page.
     */
    private var cursor = -1L

    private var hasMore: Boolean = false

    var totalCount: Int = 0
    val historyList = ArrayList<PagedHistoryCoordinate>()

    val viewItems = ArrayList<ListItem>()

    val timeIndexes = ArrayList<Int>()

    val resultLiveData = MutableLiveData<ViewState>()

    /**
     * Off the main thread; a code other than OK only logs, otherwise local paging state is reset
     * and an empty status-0 view is posted.
     */
    fun clearHistory(imei: String) {
        Scheduler2.postBackground {
            val resultCode = ClearHistoryLocationRequest().clearHistoryLocation(imei)
            if (RespCodeEnum.OK.code != resultCode) {
                LogUtil2.logWarn(TAG, "agreeClearHistoryLocation resultCode != OK ")
                return@postBackground
            }
            reset()
            resultLiveData.postValue(ViewState(0, emptyList(), false))
        }
    }

    /**
     * Works in place: non-zero status adds a LoadMoreViewData, then a footer always follows; an
     * empty list gets neither row.
     */
    fun appendLoadState(list: ArrayList<ListItem>, status: Int) {
        if (list.isEmpty()) {
            return
        }
        if (status != 0) {
            list.add(LoadMoreViewData(status))
        }
        list.add(FooterViewData())
    }

    /**
     * True when nothing has been posted yet or the latest status is 0.
     */
    fun isStatusOk(): Boolean {
        val state = resultLiveData.value?.status
        return if (state == null) {
            true
        } else {
            val isOk = state == 0
            isOk
        }
    }

    /**
     * A header is inserted whenever the formatted day differs from the previous record's day, and
     * each day's first and last records are flagged. Example: days A, A, B give [header A, rec1
     * first, rec2 last, header B, rec3 first and last] with timeIndexes [0, 3].
     */
    fun buildItems(sourceList: List<PagedHistoryCoordinate>): ArrayList<ListItem> {
        val items = ArrayList<ListItem>()
        var lastTime = ""
        var lastCoordinate: LocHistoryInfoViewData? = null
        timeIndexes.clear()
        val formatter = SimpleDateFormat("yyyy/M/d", Locale.getDefault())
        sourceList.forEach { item ->
            val newTime: String = formatter.format(Date(item.createTime))
            var first = false
            if (lastTime != newTime) {
                items.add(LocHistoryTimeViewData(newTime))
                timeIndexes.add(items.size - 1)
                lastTime = newTime
                first = true
                lastCoordinate?.last = true
            }
            lastCoordinate = LocHistoryInfoViewData(item, first, false)
            items.add(lastCoordinate!!)
        }
        // Closes the final day; an empty source leaves nothing to mark.
        lastCoordinate?.last = true
        return items
    }

    /**
     * An empty imei or non-positive deviceType only logs. A non-append load resets first so paging
     * restarts from cursor -1, and status 1 is set synchronously so observers see the current rows
     * plus a loading row at once.
     */
    fun loadLocHistory(imei: String, deviceType: Int, append: Boolean) {
        if (TextUtils.isEmpty(imei)) {
            LogUtil2.logError(TAG, "requestLocHistory fail: i-mei is empty")
            return
        }
        if (deviceType <= 0) {
            LogUtil2.logError(TAG, "requestLocHistory fail: deviceType is invalid, deviceType = $deviceType")
            return
        }
        if (!append) {
            reset()
        }
        val loadingItems = ArrayList<ListItem>(viewItems)
        appendLoadState(loadingItems, 1)
        resultLiveData.value = ViewState(1, loadingItems, append)
        Scheduler2.postBackground {
            val result = DeviceLocationHistoryRequest.getPagedHistoryLocation(FindMyPhoneApplication.getApp(),
                imei,
                deviceType,
                cursor)
            LogUtil2.logDebug(TAG, "requestLocHistory pagedHistoryLocation:$result")
            // The existing rows stay and are shown with status 3.
            if (result == null) {
                val failItems = ArrayList<ListItem>(viewItems)
                appendLoadState(failItems, 3)
                resultLiveData.postValue(ViewState(3, failItems, append))
                return@postBackground
            }
            val list: MutableList<PagedHistoryCoordinate> = result.historyLocationList
            LogUtil2.logError(TAG, "requestLocHistory list.size = ${list.size}")
            if (list.isNotEmpty()) {
                // The cursor moves only when the page had records, so an empty page reuses the
                // same cursor next time.
                cursor = list[list.size - 1].recordId
                historyList.addAll(list)
            }
            totalCount = result.retentionDays
            // Status 2 is the "no more records" row and stops loading on scroll; status 0 lets it load more.
            hasMore = result.isFinal
            // Rebuilt from all records, not appended, so day headers and first/last flags stay
            // right across page boundaries.
            viewItems.clear()
            viewItems.addAll(buildItems(historyList))
            val tmp = if (hasMore) 2 else 0
            val copyItems = ArrayList<ListItem>()
            copyItems.addAll(viewItems)
            appendLoadState(copyItems, tmp)
            resultLiveData.postValue(ViewState(tmp, copyItems, append))
        }
    }

    fun reset() {
        cursor = -1L
        hasMore = false
        historyList.clear()
        viewItems.clear()
        timeIndexes.clear()
    }

    companion object {
        private const val TAG = "LocHistoryViewModel"
    }
}
