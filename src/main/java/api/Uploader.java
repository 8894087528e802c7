package api;

import java.util.Map;

/**
 * Where FindTraceManager hands each trace event after its interceptors ran.
 */
public interface Uploader {
    void upload(Map<String, String> trackMap);
}
