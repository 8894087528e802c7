package wearable.result;

import java.util.concurrent.TimeUnit;

/* Stand-in for the wearable SDK's pending result (wearable.result.PendingResult); the stand-in
 * service answers at once, so await returns the answer. */
public class PendingResult<T> {
    private final T result;

    public PendingResult(T result) {
        this.result = result;
    }

    public T await(long time, TimeUnit unit) {
        return result;
    }
}
