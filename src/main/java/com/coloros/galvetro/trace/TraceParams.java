package com.coloros.galvetro.trace;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * The trace event of the app's start: what started it, in which scene.
 */
public class TraceParams {

    @NonNull
    public static Map<String, String> buildStartupParams(String source, String scene, String summary) {
        Map<String, String> map = new HashMap<>();
        map.put("log_tag", "2022");
        map.put("event_id", "app_startup");
        map.put("source", source);
        map.put("scene", scene);
        map.put("summary", summary);
        return map;
    }
}
