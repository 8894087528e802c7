/*
 * Runs a Callable repeatedly until it succeeds or its RetryConfig forbids another try. RetryConfig
 * is immutable and built through its Builder, whose setters clamp negative counts and delays to
 * zero and replace a null predicate with one that accepts every exception. retry makes one initial
 * call plus at most maxRetries further calls, sleeping delayMillis between them. It rethrows the
 * failing exception once the count runs out or the predicate rejects it. retryOnType supplies a
 * predicate that retries only on a given exception class or its subclasses.
 */
package app.util2;

import find.log.LogUtil2;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**  
 * 重试工具类，提供可重用的重试功能  
 */  
public class RetryUtils {  
  
    /**  
     * 重试配置  
     */  
    public static class RetryConfig {  
        /**
         * Number of extra calls after the first one, so total attempts are maxRetries + 1.
         */
        private final int maxRetries;  
        private final long delayMillis;  
        private final Predicate<Exception> retryPredicate;  
        private final boolean logEnabled;  
          
        private RetryConfig(Builder builder) {  
            this.maxRetries = builder.maxRetries;  
            this.delayMillis = builder.delayMillis;  
            this.retryPredicate = builder.retryPredicate;  
            this.logEnabled = builder.logEnabled;  
        }  
          
        public static Builder newBuilder() {  
            return new Builder();  
        }  
          
        public static class Builder {  
            /**
             * With the default of 1, a config built without setters makes two attempts in all.
             */
            private int maxRetries = 1;  
            private long delayMillis = 0;  
            private Predicate<Exception> retryPredicate = e -> true;  
            private boolean logEnabled = true;  
              
            public Builder() {  
            }  
              
            /**  
             * 设置最大重试次数  
             */  
            public Builder setMaxRetries(int maxRetries) {  
                // Negative values clamp to 0, which gives a single attempt with no retries.
                this.maxRetries = Math.max(0, maxRetries);  
                return this;  
            }  
              
            /**  
             * 设置重试间隔（毫秒）  
             */  
            public Builder setDelayMillis(long delayMillis) {  
                this.delayMillis = Math.max(0, delayMillis);  
                return this;  
            }  
              
            /**  
             * 设置重试条件  
             */  
            public Builder setRetryPredicate(Predicate<Exception> retryPredicate) {  
                // A null predicate falls back to retrying on everything, so retry never calls test
                // on null.
                this.retryPredicate = retryPredicate != null ? retryPredicate : e -> true;  
                return this;  
            }  
              
            /**  
             * 设置是否启用日志  
             */  
            public Builder setLogEnabled(boolean logEnabled) {  
                this.logEnabled = logEnabled;  
                return this;  
            }  
              
            public RetryConfig build() {  
                return new RetryConfig(this);  
            }  
        }  
    }  
      
    /**  
     * 执行操作，并根据配置进行重试  
     *  
     * @param callable 要执行的操作  
     * @param config 重试配置  
     * @return 操作结果  
     * @throws Exception 如果操作最终失败且不再重试  
     */  
    public static <T> T retry(Callable<T> callable, RetryConfig config) throws Exception {  
        int attempt = 0;  
        Exception lastException = null;  
          
        do {  
            try {  
                T result = callable.call();  
                if (attempt > 0 && config.logEnabled) {  
                    LogUtil2.logDebug("RetryUtils", "Operation succeeded after " + attempt + " retries");  
                }  
                return result;  
            } catch (Exception e) {  
                lastException = e;  
                // attempt counts the retries already made and is checked before it is incremented.
                // With maxRetries 2: failures at attempt 0 and 1 retry, and the failure at attempt
                // 2 is thrown after three calls.
                if (attempt < config.maxRetries && config.retryPredicate.test(e)) {  
                    attempt++;  
                    if (config.logEnabled) {  
                        // Logs the number of the attempt that just failed against the total; with
                        // maxRetries 2, the first failure logs "1/3".
                        LogUtil2.logWarn("RetryUtils", "Operation failed on attempt " + attempt + "/" +   
                                (config.maxRetries + 1) + ", retrying... Exception: " + e.getMessage());  
                    }  
                    if (config.delayMillis > 0) {  
                        try {  
                            Thread.sleep(config.delayMillis);  
                        } catch (InterruptedException ie) {  
                            // Restores the interrupt flag before wrapping, so code further up can
                            // still see the interruption; retrying ends with an unchecked
                            // exception instead of the operation's own.
                            Thread.currentThread().interrupt();  
                            throw new RuntimeException("Retry interrupted", ie);  
                        }  
                    }  
                } else {  
                    if (config.logEnabled) {  
                        // attempt + 1 is the total number of calls made, including the first.
                        LogUtil2.logError("RetryUtils", "Operation failed after " + (attempt + 1) +   
                                " attempts. Final exception: " + e.getMessage());  
                    }  
                    // The operation's exception is rethrown as is, without wrapping.
                    throw e;  
                }  
            }  
        } while (true);  
    }  
      
    /**  
     * 判断异常是否属于某个类型  
     *   
     * @param type 异常类型  
     * @return 异常过滤器  
     */  
    public static <E extends Exception> Predicate<Exception> retryOnType(Class<E> type) {  
        // isInstance also matches subclasses, so retryOnType(IOException.class) retries on
        // FileNotFoundException too.
        return e -> matchesType(type, e);  
    }  
      
    public static boolean matchesType(Class<?> type, Exception e) {  
        return type.isInstance(e);  
    }  
}
