package account;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Holds one value handed over from a callback; get waits for it at most the given time.
 */
public class ResultHolder<T> {

    private final CountDownLatch latch = new CountDownLatch(1);

    private volatile T value;

    public void set(T value) {
        this.value = value;
        latch.countDown();
    }

    public T get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (!latch.await(timeout, unit)) {
            throw new TimeoutException("no result within " + timeout + " " + unit);
        }
        return value;
    }
}
