/*
 * Retries requests that carry a Retry annotation, after I/O failures or after HTTP 408, 429 and
 * 5xx answers. intercept clamps maxRetryCount to between 1 and 5 and makes one immediate attempt;
 * a retryable status from that attempt is closed and turned into an IOException, so both kinds of
 * failure enter retryRequest. retryRequest sleeps for computeBackoff's exponential, jittered delay
 * and checks NetworkStateCache before each proceed. It stops on success, on an exception that
 * shouldRetry rejects, or after the last attempt. On the last attempt a retryable status is
 * returned as the response, while exceptions rethrow the last one caught.
 */
package network;

import android.content.Context;

import androidx.annotation.NonNull;

import find.log.LogUtil2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import net.fenlavo.Retry;

import app.network.check.NetworkStateCache;
import app.network.check.RequestAnnotations;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {

    public final Context context;

    public RetryInterceptor(Context context) {
        // The application context is stored, so the interceptor does not hold on to the context it
        // was given.
        this.context = context.getApplicationContext();
    }

    /**
     * 计算重试间隔（指数退避 + 抖动）
     *
     * @param baseInterval 基础间隔（毫秒）
     * @param retryCount 重试次数（从 1 开始）
     * @return 实际等待时间（毫秒）
     */
    public final long computeBackoff(long baseInterval, int retryCount) {
        if (retryCount <= 0) {
            return 0;
        }

        // 指数退避：baseInterval * 2^(retryCount-1)
        long exponential = (long) (baseInterval * Math.pow(2, retryCount - 1));

        // 添加抖动（±5%）
        double jitterRatio = 0.1;
        // Math.random() - 0.5 lies in [-0.5, 0.5), so the jitter stays within ±5% of the
        // exponential delay, for example up to about ±200 ms around 4000.
        double jitter = exponential * jitterRatio * (Math.random() - 0.5);
        long finalInterval = (long) jitter + exponential;

        // 防止等待时间过长
        finalInterval = Math.min(finalInterval, 10000);

        LogUtil2.logDebug("FdIntercept.Retry",
            String.format("重试间隔计算: base=%d, retry=%d, exponential=%d, jitter=%.0f, final=%d",
                baseInterval, retryCount, exponential, jitter, finalInterval));

        return finalInterval;
    }

    /**
     * 执行重试请求
     *
     * @param chain Interceptor.Chain
     * @param request 原始请求
     * @param originalException 原始异常
     * @param maxRetryCount 最大重试次数
     * @param baseInterval 基础间隔
     * @return 重试后的响应
     */
    public final Response retryRequest(Interceptor.Chain chain, Request request, IOException originalException,
        int maxRetryCount, long baseInterval) throws IOException {

        LogUtil2.logInfo("FdIntercept.Retry", "开始重试流程，最大重试次数: " + maxRetryCount);

        IOException lastException = originalException;

        // retry starts at 1, so the first retry waits about baseInterval. Counting the initial try
        // in intercept, there are at most maxRetryCount + 1 attempts.
        for (int retry = 1; retry <= maxRetryCount; retry++) {
            try {
                // 1. 计算重试间隔（指数退避 + 抖动）
                long interval = computeBackoff(baseInterval, retry);

                if (interval > 0) {
                    LogUtil2.logDebug("FdIntercept.Retry",
                        String.format("等待 %dms 后进行第 %d 次重试", interval, retry));
                    Thread.sleep(interval);
                }

                // 2. 执行重试请求（先检查网络状态）
                LogUtil2.logDebug("FdIntercept.Retry", "执行第 " + retry + " 次重试");
                Response response = proceedWithNetworkCheck(chain, request);

                // 3. 检查 HTTP 状态码
                if (isRetryableStatus(response.code()) && retry < maxRetryCount) {
                    LogUtil2.logWarn("FdIntercept.Retry",
                        "重试请求HTTP状态码需要重试: " + response.code());
                    response.close();
                    continue;
                }

                // 4. 重试成功
                LogUtil2.logInfo("FdIntercept.Retry", "第 " + retry + " 次重试成功");
                return response;

            } catch (InterruptedException e) {
                // The interrupt flag is restored before wrapping the exception in an IOException,
                // so code further up can still see the interruption.
                Thread.currentThread().interrupt();
                LogUtil2.logError("FdIntercept.Retry", "重试等待被中断");
                throw new IOException("Retry interrupted", e);
            } catch (IOException e) {
                lastException = e;
                LogUtil2.logWarn("FdIntercept.Retry",
                    String.format("第 %d 次重试失败: %s", retry, e.getMessage()));

                // 5. 判断是否需要继续重试
                if (shouldRetry(e)) {
                    if (retry < maxRetryCount) {
                        LogUtil2.logDebug("FdIntercept.Retry", "准备下一次重试");
                        continue;  // 继续下一次重试
                    } else {
                        LogUtil2.logWarn("FdIntercept.Retry", "已达到最大重试次数，停止重试");
                    }
                } else {
                    LogUtil2.logWarn("FdIntercept.Retry", "异常类型不需要重试，停止重试");
                }
                break;  // 不需要重试或已达到最大次数，跳出循环
            }
        }

        // 所有重试都失败，抛出最后一次异常
        LogUtil2.logError("FdIntercept.Retry", "所有重试都失败了，抛出最后一次异常");
        throw lastException;
    }

    /**
     * 执行请求并检查网络状态
     */
    public final Response proceedWithNetworkCheck(Interceptor.Chain chain, Request request) throws IOException {
        // 检查网络状态
        if (!NetworkStateCache.checkNetworkState(context)) {
            LogUtil2.logWarn("FdIntercept.Retry", "网络不可用，无法执行重试请求");
            throw new IOException("Network not available");
        }

        // 网络可用时执行请求
        return chain.proceed(request);
    }

    /**
     * 判断异常是否需要重试
     *
     * @param e IOException
     * @return true 需要重试，false 不需要重试
     */
    public final boolean shouldRetry(IOException e) {
        // 1. 连接异常 - 需要重试
        if (e instanceof ConnectException) {
            LogUtil2.logDebug("FdIntercept.Retry", "连接异常，需要重试");
            return true;
        }

        // 2. Socket 超时 - 需要重试
        if (e instanceof SocketTimeoutException) {
            LogUtil2.logDebug("FdIntercept.Retry", "超时异常，需要重试");
            return true;
        }

        // 3. UnknownHost 异常 - 需要重试
        if (e instanceof UnknownHostException) {
            LogUtil2.logDebug("FdIntercept.Retry", "主机不可达，需要重试");
            return true;
        }

        // 4. 检查异常消息
        String message = e.getMessage();
        if (message != null) {
            // The lower-cased message is matched as a fallback for IOExceptions whose type isn't
            // one of the three above; for example, "Connection reset" matches "connection".
            String lowerMessage = message.toLowerCase();
            if (lowerMessage.contains("timeout") || lowerMessage.contains("connection") ||
                lowerMessage.contains("network") || lowerMessage.contains("unreachable")) {
                LogUtil2.logDebug("FdIntercept.Retry", "网络相关异常，需要重试: " + message);
                return true;
            }
        }

        LogUtil2.logDebug("FdIntercept.Retry", "非网络异常，不需要重试: " +
                e.getClass().getSimpleName());
        return false;
    }

    /**
     * 检查 HTTP 状态码是否需要重试
     */
    public final boolean isRetryableStatus(int statusCode) {
        // 服务器错误 (5xx) 或特定状态码需要重试
        return statusCode >= 500 ||
            statusCode == 408 ||                                  // Request Timeout
            statusCode == 429;                                    // Too Many Requests
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 1. 检查重试注解
        Retry retryAnno = RequestAnnotations.findAnnotation(request, Retry.class);
        if (retryAnno == null) {
            LogUtil2.logDebug("FdIntercept.Retry", "请求无需重试，直接执行");
            return chain.proceed(request);
        }

        // 2. 获取配置参数
        int maxRetryCount = retryAnno.maxRetryCount();
        long baseInterval = retryAnno.retryInterval();

        // 3. 参数校验（安全边界处理）
        maxRetryCount = Math.max(Math.min(maxRetryCount, 5), 1);

        LogUtil2.logInfo("FdIntercept.Retry",
            String.format("请求配置重试: maxRetryCount=%d, baseInterval=%dms",
                maxRetryCount, baseInterval));

        // 4. 尝试初始请求（无延迟，不检查网络状态）
        try {
            LogUtil2.logDebug("FdIntercept.Retry", "执行初始请求（无延迟，不检查网络状态）");
            // The first try skips the network check, so an offline failure surfaces as the
            // IOException that starts retrying.
            Response response = chain.proceed(request);  // 直接调用，不添加延迟和检查
            if (isRetryableStatus(response.code())) {
                LogUtil2.logWarn("FdIntercept.Retry",
                    "HTTP状态码需要重试: " + response.code());
                response.close();
                throw new IOException("HTTP status code: " + response.code());
            }
            LogUtil2.logInfo("FdIntercept.Retry", "初始请求成功，无需重试");
            return response;

        } catch (IOException e) {
            // 初始请求失败，开始重试流程
            LogUtil2.logWarn("FdIntercept.Retry",
                "初始请求失败，开始重试流程: " + e.getMessage());
            // This also catches the IOException thrown just above for a retryable status, which
            // becomes originalException and is rethrown if every retry fails.
            return retryRequest(chain, request, e, maxRetryCount, baseInterval);
        }
    }
}
