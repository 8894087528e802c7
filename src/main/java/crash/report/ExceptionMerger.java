/*
 * Keeps only the records that want to report the given crash and builds one entity per distinct
 * code. When several records share a code, the first one in list order wins; the returned list
 * follows the hash map's order, not the input order.
 */
package crash.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.ExceptionEntity;

public class ExceptionMerger {

    public List<ExceptionRecord> records;

    public ExceptionMerger(List<ExceptionRecord> records) {
        this.records = records;

    }

    public List<ExceptionEntity> collectEntities(Thread t, Throwable e) {
        Map<Long, ExceptionEntity> entities = new HashMap<>();
        for (ExceptionRecord record : records) {
            if (!record.shouldReport(t, e)) {
                continue;
            }

            ExceptionEntity entity = record.buildEntity();
            long code = entity.code;
            // For example, records with codes 7, 7 and 9 give two entities, and the one for 7
            // comes from the first record.
            if (!entities.containsKey(code)) {
                entities.put(code, entity);
            }
        }
        return new ArrayList<>(entities.values());
    }
}
