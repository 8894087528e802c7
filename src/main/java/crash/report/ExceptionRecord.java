/*
 * Pairs a report code with its process callback and turns them into an exception entity.
 * shouldReport must run before buildEntity, because it stores the stack-trace string that
 * buildEntity uses as the exception text and hashes into the md5 field.
 */
package crash.report;

import android.text.TextUtils;
import android.util.Log;

import bean.ReportBean;
import bean.ReportField;

import exception.IExceptionProcess;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import store.ExceptionEntity;

public class ExceptionRecord {

    public long code;
    public String stackTrace;
    public IExceptionProcess processor;

    public ExceptionRecord(long code, IExceptionProcess theProcessor) {
        this.code = code;

        this.processor = theProcessor;
    }

    /**
     * Walks the bean's class and then its superclasses, stopping before Object. Each field
     * carrying the annotation goes in under the annotation value, or under the field name when
     * that value is empty. Because superclasses are read later, a superclass field with the same
     * key overwrites the subclass value. A null field value becomes the string "null".
     */
    public final JSONObject toJson(ReportBean processor) throws JSONException, IllegalAccessException {
        if (processor == null) {
            return null;
        }

        Class<?> theClass = processor.getClass();
        JSONObject jsonObject = new JSONObject();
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
                jsonObject.put(key, value);
            }

            theClass = theClass.getSuperclass();
        } while (theClass != null &&
                theClass != Object.class);
        return jsonObject;
    }

    public boolean shouldReport(Thread t, Throwable e) {
        // Recorded even when the filter rejects the crash; the next call overwrites it.
        stackTrace = Log.getStackTraceString(e);
        return processor.filter(t, e);
    }

    public ExceptionEntity buildEntity() {
        ExceptionEntity entity = new ExceptionEntity();
        entity.code = this.code;
        try {
            // When the bean is null, toJson returns null and toString throws; the catch leaves
            // kvProperties unset instead of failing the whole entity.
            entity.kvProperties = toJson(processor.getKvProperties()).toString();
        } catch (Exception e) {

        }

        entity.moduleVersion = processor.getModuleVersion();
        entity.exception = stackTrace;
        // An empty stack trace gives an empty md5 instead of a hash.
        entity.md5 = Md5Util.md5OfString(stackTrace);
        entity.eventTime = System.currentTimeMillis();
        return entity;
    }

}
