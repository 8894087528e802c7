/*
 * Uploads trace events through the shared FindTraceManager. reportEvent sends the location end
 * event built from all four arguments. reportSimpleEvent sends the location start event built from
 * source and scene only.
 */
package app.trace;

import location.LocationEventBuilder;

import com.coloros.galvetro.trace.FindTraceManager;

public class TraceReporter {
    public static void reportEvent(java.lang.String source, java.lang.String scene, java.lang.String summary, java.lang.String detail) {
        FindTraceManager.Companion.getInstance().upload(LocationEventBuilder.buildLocationEndEvent(source,scene, summary, detail));
    }

    public static void reportSimpleEvent(String source, String scene) {
        FindTraceManager.Companion.getInstance().upload(LocationEventBuilder.buildLocationStartEvent(source, scene));
    }
}
