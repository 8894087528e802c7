/*
 * Default fallback processor, created once through a holder class. It collects an entity's
 * annotated fields into a string map and sends them as one custom event through the statistics
 * SDK, using the entity code as the event code. It returns true once the event call returns, and
 * false when anything on the way throws.
 */
package crash.report;

import android.text.TextUtils;

import bean.ReportBean;
import bean.ReportField;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.CustomEvent;

import exception.ExceptionProcessor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import store.ExceptionEntity;

public class StatisticsReporter extends ExceptionProcessor {

    /**
     * The JVM creates INSTANCE when this holder class is first initialized, which happens on the
     * first getDefault call, and class initialization makes that creation thread-safe.
     */
    public static class SingletonHolder {

        public static final StatisticsReporter INSTANCE
                = new StatisticsReporter();

        public static StatisticsReporter getInstance() {
            return INSTANCE;
        }
    }

    public static ExceptionProcessor getDefault() {
        return SingletonHolder.getInstance();
    }

    @Override
    public boolean process(ExceptionEntity exceptionEntity) {
        try {
            // The entity is passed as the bean, so the entity's own annotated fields become the
            // event parameters.
            Map<String, String> parms = collectAnnotatedFields(exceptionEntity);
            CustomEvent event = new CustomEvent(
                    "01_0000",
                    "01_0000_01",
                    parms);
            NearMeStatistics.onBaseEvent(ContextHolder.getContext(),
                    (int) exceptionEntity.code, event);
            return true;
        } catch (Throwable throwable) {
            // do nothing
        }
        // Reached only when something above threw; the chain returns this false to its caller.
        return false;
    }

    /**
     * Uses the same walk as ExceptionRecord.toJson, from the class up to but excluding Object,
     * keyed by the annotation value or the field name, with a superclass entry replacing a
     * subclass entry that has the same key. A null bean returns null instead of an empty map.
     */
    public final Map<String, String> collectAnnotatedFields(ReportBean processor) throws IllegalAccessException {
        if (processor == null) {
            return null;
        }

        Class<?> theClass = processor.getClass();
        Map<String, String> result = new HashMap<>();
        do {
            Field[] fields = theClass.getDeclaredFields();
            for (Field field : fields) {
                ReportField annotation = field.getAnnotation(ReportField.class);
                if (annotation == null) {
                    continue;
                }

                String key = annotation.value();
                if (TextUtils.isEmpty(key)) {
                    key = field.getName();
                }

                field.setAccessible(true);
                String value = String.valueOf(field.get(processor));
                result.put(key, value);
            }

            theClass = theClass.getSuperclass();
        } while (theClass != null &&
                theClass != Object.class);
        return result;
    }
}
