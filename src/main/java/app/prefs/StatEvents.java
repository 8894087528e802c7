package app.prefs;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the event maps uploaded through FindTraceManager. Each map is wrapped with
 * Collections.unmodifiableMap, so callers that try to add fields get
 * UnsupportedOperationException. All three events carry the same log_tag value.
 */
public class StatEvents {
    /**
     * 打开 Db
     *
     * @param dbName    dbName
     * @param dbVersion dbVersion
     * @return 事件 MAP
     */
    @NonNull
    public static Map<String, String> dbOpenEvent(@NonNull String dbName, @NonNull String dbVersion) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("log_tag", "2024");
        map.put("event_id", "find_db_open");
        map.put("db_name", dbName);
        map.put("db_version", dbVersion);
        return Collections.unmodifiableMap(map);
    }

    /**
     * 迁移 sp 事件
     *
     * @param eventDetail 事件详情
     * @param status      success/fail
     * @param failReason  fail reason
     * @return 事件 MAP
     */
    @NonNull
    public static Map<String, String> spMigrateStatusEvent(
            @NonNull String eventDetail, @NonNull String status, @NonNull String failReason) {
        // KvUtil passes an empty eventDetail, and an empty failReason on success, so all five keys
        // are always present.
        HashMap<String, String> map = new HashMap<>(5);
        map.put("log_tag", "2024");
        map.put("event_id", "migrate_sp_to_mmkv_status");
        map.put("event_detail", eventDetail);
        map.put("status", status);
        map.put("fail_reason", failReason);
        return Collections.unmodifiableMap(map);
    }

    /**
     * db 销毁重建事件
     *
     * @param dbName       dbName
     * @param newDbVersion newDbVersion
     * @param oldDbVersion oldDbVersion
     * @return 事件 MAP
     */
    @NonNull
    public static Map<String, String> dbMigrationEvent(
            @NonNull String dbName, @NonNull String newDbVersion, @NonNull String oldDbVersion) {
        HashMap<String, String> map = new HashMap<>(5);
        map.put("log_tag", "2024");
        map.put("event_id", "find_db_destructive_migration");
        map.put("db_name", dbName);
        map.put("new_db_version", newDbVersion);
        map.put("old_db_version", oldDbVersion);
        return Collections.unmodifiableMap(map);
    }
}
