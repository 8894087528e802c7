/*
 * Carries one page of history locations plus paging figures such as total count, page size,
 * retention days and whether this page is the last one.
 */
package app.model2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedHistoryLocationResponse {
    @SerializedName("totalCount")
    public int totalCount;
    @SerializedName("retentionDays")
    public int retentionDays;
    @SerializedName("maxPageSize")
    public int maxPageSize;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("isFinal")
    public boolean isFinal;

    /**
     * Stays null when the JSON lacks this key, so callers must check before iterating.
     */
    @SerializedName("historyLocationList")
    public List<PagedHistoryCoordinate> historyLocationList;

    /**
     * Leaves out the location list to keep log lines short.
     */
    @NonNull
    @Override
    public String toString() {
        return "PagedHistoryLocationResp{" +
                "totalCount=" + totalCount +
                ", retentionDays=" + retentionDays +
                ", maxPageSize=" + maxPageSize +
                ", pageSize=" + pageSize +
                ", isFinal=" + isFinal +
                '}';
    }
}
