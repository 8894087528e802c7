package retry;

/**
 * How a step of the thing-binding flow is retried: at most maxRetries attempts, initialDelayMs between
 * attempts, and maxDelayMs as the time limit of one attempt.
 */
public final class RetryPolicy {
    /** Three attempts, one second apart, ten seconds each. */
    public static final RetryPolicy DEFAULT = new RetryPolicy(3, 1000L, 10000L);

    private final int maxRetries;
    private final long initialDelayMs;
    private final long maxDelayMs;

    public RetryPolicy(int maxRetries, long initialDelayMs, long maxDelayMs) {
        this.maxRetries = maxRetries;
        this.initialDelayMs = initialDelayMs;
        this.maxDelayMs = maxDelayMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getInitialDelayMs() {
        return initialDelayMs;
    }

    public long getMaxDelayMs() {
        return maxDelayMs;
    }
}
