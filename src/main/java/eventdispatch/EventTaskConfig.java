/*
 * Per-event execution options with public mutable fields. The registrations set only
 * threadPoolType, which defaults to CONCURRENT, and dispatch reads stopServiceOnFinish before each
 * handler runs.
 */
package eventdispatch;

import com.coloros.findmyphone.findeventdispatch.core.ThreadPoolType;

public class EventTaskConfig {
    public ThreadPoolType threadPoolType = ThreadPoolType.CONCURRENT; // 默认为并发线程池
    public boolean checkState = true;
    public boolean dispatchEnabled = true;
    public boolean stopServiceOnFinish = false;

    public EventTaskConfig() {
    }

    /**
     * A null pool type is accepted here but makes the switch in executeTask throw.
     */
    public EventTaskConfig(ThreadPoolType threadPoolType) {
        this.threadPoolType = threadPoolType;
    }

    public ThreadPoolType getThreadPoolType() {
        return threadPoolType;
    }
}
