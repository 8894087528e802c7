/*
 * Receives the outcome of an event dispatch: a typed Result2 on success, or only the EventType on
 * failure.
 */
package app.eventdispatch;

import androidx.annotation.NonNull;

import app.event.EventType;
import app.result.Result2;

public interface DispatchCallback<R> {
    void onSuccess(@NonNull EventType eventType, @NonNull Result2<R> result);
    void onFailure(@NonNull EventType eventType);
}
