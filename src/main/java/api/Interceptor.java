package api;

import java.util.Map;

/**
 * A step that FindTraceManager runs on each trace event before upload; the returned entries are added to it.
 */
public interface Interceptor {
    Map<String, String> intercept(Map<String, String> trackMap);
}
