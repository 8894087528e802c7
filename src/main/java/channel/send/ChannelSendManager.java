/*
 * Sends a channel message either over one given channel type or across an ordered list of channel
 * strategies, and reports the outcome to a SendResultListener. sendMessage checks the message,
 * fills a missing trace id and reports the ack. On a background thread it then asks
 * FindStrategyManager for strategies and hands them to sendMessageInternal. sendMessageInternal
 * runs executeChannelSending on the background executor under a total deadline, and cancels it
 * with interruption when that deadline passes. executeChannelSending tries each strategy through
 * sendMessageByChannel until one succeeds, while waitForResult polls each provider's callback
 * future in 100 ms steps so it notices both the channel timeout and an interrupt.
 */
package channel.send;

import android.os.SystemClock;
import android.text.TextUtils;

import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.SendResultListener;

import appid.AppIdProvider;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelSendResult;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.channel.core.bean.FindChannelStrategy;

import app.findchannel2.ChannelTraceReporter;

import app.messaging.MessageChannelUtils;
import app.result.Result2;
import app.strategy.FindStrategyManager;
import app.thread.Scheduler2;
import app.thread.ThreadManager;
import errors.ChannelErrorCodes;
import find.log.LogUtil2;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * channel send manager
 */
public class ChannelSendManager {
    private static final String TAG = "FindChanSendManager";

    /**
     * Holds the single shared manager; the instance is created when this holder class is first
     * loaded, which the outer getInstance triggers on first use.
     */
    public static class InstanceHolder {
        public static ChannelSendManager instance = new ChannelSendManager();

        public static ChannelSendManager getInstance() {
            return instance;
        }
    }

    public static ChannelSendManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Sends over the one channel registered for the given type, with no strategy selection, total
     * deadline or trace reporting. An unknown type yields CHANNEL_UNSUPPORTED_CHANNEL_TYPE with a
     * result wrapping the message. Otherwise the single-channel result is passed on unchanged, so
     * that channel's own timeout is the only limit.
     */
    private void sendByChannelType(FindChannelType findChannelType, ChannelMessage channelMessage,
        SendResultListener listener, String sendTag) {
        ChannelProvider channel = FindStrategyManager.getInstance().getChannelByType(findChannelType);
        if (channel == null) {
            Result2<ChannelSendResult> channelSendResult = Result2.withData(
                ChannelErrorCodes.CHANNEL_UNSUPPORTED_CHANNEL_TYPE, new ChannelSendResult(channelMessage));
            MessageChannelUtils.sendResult(listener, channelSendResult);
        } else {
            Result2 msgSendResult = sendMessageByChannel(channelMessage, channel, sendTag);
            MessageChannelUtils.sendResult(listener, msgSendResult);
        }
    }

    /**
     * 按策略执行渠道发送
     * 该方法支持中断检查
     * @param channelMessage 渠道消息
     * @param channelStrategies 选取后的渠道策略
     * @return 发送结果
     */
    private Result2 sendWithStrategies(ChannelMessage channelMessage, List<FindChannelStrategy> channelStrategies)
        throws Exception {
        // Declares Exception so that the lambda in sendMessageInternal calling it forms a Callable
        // that can be submitted to the executor.
        return executeChannelSending(channelMessage, channelStrategies);
    }

    /**
     * 渠道发送执行逻辑
     */
    public final Result2<ChannelSendResult> executeChannelSending(ChannelMessage channelMessage, List<FindChannelStrategy> channelStrategies) {
        // Starts as CHANNEL_SEND_FAILED and is returned as is when no strategy succeeds or the
        // list is empty; each attempt adds its outcome to this same data object.
        Result2<ChannelSendResult> result = Result2.withData(ChannelErrorCodes.CHANNEL_SEND_FAILED, new ChannelSendResult(channelMessage));
        for (int i = 0; i < channelStrategies.size(); i++) {
            // 中断检查：每个渠道开始前检查中断标志
            if (Thread.currentThread().isInterrupted()) {
                LogUtil2.logWarn(TAG, "executeChannelSending interrupted, traceId=" + channelMessage.getTraceId()
                    + ", messageId: " + channelMessage.getMessageId());
                // Keeps the per-channel results gathered so far but changes the code to
                // CHANNEL_TOTAL_SEND_TIMEOUT, because the interrupt comes from future.cancel(true)
                // in sendMessageInternal when the total deadline passes.
                result = Result2.withData(ChannelErrorCodes.CHANNEL_TOTAL_SEND_TIMEOUT, result.getData());
                break;
            }
            FindChannelStrategy findChannelStrategy = channelStrategies.get(i);
            // A strategy without a channel is not sent: it is recorded under
            // FindChannelType.UNKNOWN with a null result and logged, and the loop moves on.
            Result2 channelSendResult = findChannelStrategy.getFindChannel() == null ? null
                : sendMessageByChannel(channelMessage, findChannelStrategy.getFindChannel(),
                findChannelStrategy.getExtraInfo());
            FindChannelType channelType = findChannelStrategy.getFindChannel() != null ?
                findChannelStrategy.getFindChannel().getChannelType() : FindChannelType.UNKNOWN;
            result.getData().getChannelSendResult().put(channelType, channelSendResult);
            if (channelSendResult == null) {
                LogUtil2.logWarn(TAG, "executeChannelSending channel result is null, channelType="
                    + channelType + ", traceId=" + channelMessage.getTraceId());
            } else if (Result2.isSuccess(channelSendResult)) {
                LogUtil2.logDebug(TAG, "executeChannelSending success by channel: "
                    + findChannelStrategy.getFindChannel() + ", traceId=" + channelMessage.getTraceId()
                    + ", messageId: " + channelMessage.getMessageId());
                // The first success ends the loop and later strategies are never tried; with
                // strategies A, B and C where A fails and B succeeds, the returned data holds
                // entries for A and B only, under a success code.
                return Result2.success(result.getData());
            }
        }
        return result;
    }

    /**
     * 发送消息
     * @param channelMessage channel message
     * @param sendResultListener 发送结果监听
     */
    public void sendMessage(ChannelMessage channelMessage, SendResultListener sendResultListener) {
        // A null message fails with CHANNEL_MESSAGE_EMPTY before any trace id is set or background
        // work starts.
        if (channelMessage == null) {
            LogUtil2.logError(TAG, "sendMessage message is null, traceId="
                + (channelMessage != null ? channelMessage.getTraceId() : ""));
            MessageChannelUtils.sendResult(sendResultListener, Result2.failure(ChannelErrorCodes.CHANNEL_MESSAGE_EMPTY));
            ChannelTraceReporter.reportMessageAck(channelMessage);
            return;
        }
        // The trace id is generated before the ack report, so the ack, the send-result report and
        // every later log line share it.
        if (TextUtils.isEmpty(channelMessage.getTraceId())) {
            channelMessage.setTraceId(AppIdProvider.generateId());
        }
        ChannelTraceReporter.reportMessageAck(channelMessage);
        // Wraps the caller's listener so that each result from sendMessageInternal is first
        // reported through reportSendResult. The failures returned earlier in this method, and the
        // empty-strategy case below, go to the caller's listener directly.
        SendResultListener reportingListener = new SendResultListener() {
            @Override
            public void onSendResult(Result2<ChannelSendResult> msgSendResult) {
                ChannelTraceReporter.reportSendResult(channelMessage, msgSendResult);
                sendResultListener.onSendResult(msgSendResult);
            }
        };
        DeviceInfoSource sender = channelMessage.getSender();
        DeviceInfoSource receiver = channelMessage.getReceiver();
        if (sender == null || receiver == null) {
            LogUtil2.logError(TAG, "not set sender and receiver, traceId=" + channelMessage.getTraceId()
                + ", messageId:" + channelMessage.getMessageId());
            MessageChannelUtils.sendResult(sendResultListener, Result2.failure(ChannelErrorCodes.CHANNEL_SENDER_OR_RECEIVER_EMPTY));
            return;
        }
        // 将整个业务逻辑放在线程池中执行
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                // 从strategyManager中选择渠道
                List<FindChannelStrategy> channels = FindStrategyManager.getInstance()
                    .getStrategies(channelMessage.getTraceId(), sender, receiver);
                // A null list and an empty list are treated alike, as CHANNEL_LIST_EMPTY.
                if (channels == null || channels.isEmpty()) {
                    LogUtil2.logError(TAG, "send and receiver not have intersection channel, traceId="
                        + channelMessage.getTraceId() + ", messageId:" + channelMessage.getMessageId());
                    Result2<ChannelSendResult> result = Result2.withData(ChannelErrorCodes.CHANNEL_LIST_EMPTY,
                        new ChannelSendResult(channelMessage));
                    MessageChannelUtils.sendResult(sendResultListener, result);
                } else {
                    // Blocks this background thread until the strategies finish or the total
                    // deadline passes, then delivers the result through the reporting listener.
                    sendMessageInternal(channelMessage, reportingListener, channels);
                }
            }
        });
    }

    /**
     * 消息异步发送接口
     * 该接口需业务预知渠道类型，指定发送渠道
     * @param channelMessage 消息
     * @param sendResultListener 发送结果监听
     * @param findChannelType 渠道类型
     */
    public void sendMessageAsync(ChannelMessage channelMessage, FindChannelType findChannelType,
        SendResultListener sendResultListener, String sendTag) {
        // Returns at once; the send and the listener call run on a cached-executor thread.
        ThreadManager.getInstance().getCachedExecutor().execute(
            () -> sendByChannelType(findChannelType, channelMessage, sendResultListener, sendTag));
    }

    /**
     * 通过单一渠道发送消息
     * @param channelMessage  消息
     * @param provider  渠道插件
     * @return  发送结果
     */
    public final Result2 sendMessageByChannel(ChannelMessage channelMessage, ChannelProvider provider, String sendTag) {
        LogUtil2.logWarn(TAG, "start send msg by channel " + provider.getChannelType());
        FindError sendError;
        // 获取渠道超时时间
        int channelTimeout = provider.getChannelConfig().timeout;
        Result2 sendResult;
        try {
            CompletableFuture<Result2<ChannelSendResult>> completableFuture = new CompletableFuture<>();
            // The send time uses uptimeMillis, a clock that wall-clock changes do not move, and is
            // stamped just before the message goes to the provider.
            channelMessage.setSendTimeMill(SystemClock.uptimeMillis());
            // The provider answers through this callback, which may run on another thread.
            // Completing the future hands the result to waitForResult, and a callback that comes
            // after the future has been cancelled has no effect, because complete() on a finished
            // CompletableFuture is ignored.
            provider.sendMessage(channelMessage, sendTag, new SendResultListener() {
                @Override
                public void onSendResult(Result2<ChannelSendResult> result) {
                    completableFuture.complete(result);
                }
            });
            // 添加中断检查的等待逻辑
            sendResult = waitForResult(completableFuture, channelTimeout, provider.getChannelType(), channelMessage);
        } catch (Exception e) {
            // 检查是否是中断情况
            if (e instanceof InterruptedException || Thread.currentThread().isInterrupted()) {
                // An exception seen while the thread is interrupted is treated as a total-deadline
                // stop, the same code waitForResult returns on interruption. Any other exception
                // becomes CHANNEL_SEND_EXCEPTION with its message appended.
                sendError = new FindError(ChannelErrorCodes.CHANNEL_TOTAL_SEND_TIMEOUT.getCode(),
                    ChannelErrorCodes.CHANNEL_TOTAL_SEND_TIMEOUT.getMessage() + e);
                sendResult = Result2.failure(sendError);
                LogUtil2.logWarn(TAG, "sendMessageByChannelWithInterruption interrupted by global timeout, traceId="
                    + channelMessage.getTraceId() + ", channelType:" + provider.getChannelType());
            } else {
                sendError = new FindError(ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getCode(),
                    ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getMessage()+e.getMessage());
                String msg = "sendMessage by channel exception e:" + e + ", traceId=" + channelMessage.getTraceId()
                    + ", channelType:" + provider.getChannelType();
                sendResult = Result2.failure(sendError);
                LogUtil2.logWarn(TAG, msg);
            }
        }
        LogUtil2.logWarn(TAG, "end send msg by channel " +provider.getChannelType() + ", result  = " + sendResult);
        return sendResult;
    }

    /**
     * 发送消息内部方法
     * @param channelMessage channel message
     * @param sendResultListener 发送结果监听
     */
    public final void sendMessageInternal(ChannelMessage channelMessage, SendResultListener sendResultListener,
        List<FindChannelStrategy> channels) {
        int sendTimeoutMs = channelMessage.getSendTimeoutMs();
        // A zero or negative timeout falls back to 30 * 4 * 1000 = 120000 ms, two minutes for all
        // strategies together.
        if (sendTimeoutMs <= 0) {
            sendTimeoutMs = 30 * 4 * 1000;
        }
        LogUtil2.logDebug(TAG, "sendMessageInternal start, traceId=" + channelMessage.getTraceId()
            + ", messageId: " + channelMessage.getMessageId()
            + ", sendTimeoutMs: " + sendTimeoutMs + ", channelCount: " + channels);

        // 使用线程池执行，可以真正中断
        Future<Result2> future = ((ExecutorService) Scheduler2.bgExecutor).submit(() -> {
            return sendWithStrategies(channelMessage, channels);
        });

        Result2 msgSendResult;
        try {
            // Channel timeouts add up across strategies: three channels with 50 s timeouts can run
            // 150 s, so the 120 s total deadline is hit first.
            msgSendResult = future.get(sendTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            // Interrupts the worker running sendWithStrategies. waitForResult sees this within one
            // 100 ms poll, and executeChannelSending then skips the remaining channels; whatever
            // the worker returns afterwards is discarded.
            future.cancel(true);  // 真正中断
            LogUtil2.logWarn(TAG, "sendMessage total timeout reached, traceId=" + channelMessage.getTraceId()
                + ", sendTimeoutMs: " + sendTimeoutMs + ", messageId: " + channelMessage.getMessageId());
            msgSendResult = Result2.withData(ChannelErrorCodes.CHANNEL_TOTAL_SEND_TIMEOUT,
                new ChannelSendResult(channelMessage));
        } catch (Exception e) {
            LogUtil2.logError(TAG, "sendMessage exception: " + e + ", traceId=" + channelMessage.getTraceId()
                + ", messageId: " + channelMessage.getMessageId());
            FindError error = new FindError(ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getCode(),
                ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getMessage() + e.getMessage());
            // An ExecutionException from the task, or an interrupt of this waiting thread, ends up
            // here as CHANNEL_SEND_EXCEPTION with a result wrapping the message.
            msgSendResult = Result2.withData(error, new ChannelSendResult(channelMessage));
        }

        LogUtil2.logDebug(TAG, "sendMessageInternal: msgSendResult = " + msgSendResult);
        MessageChannelUtils.sendResult(sendResultListener, msgSendResult);
    }

    /**
     * 等待发送结果
     * @param future 发送结果Future
     * @param channelTimeout 渠道超时时间(秒)
     * @param channelType 渠道类型
     * @param channelMessage 渠道消息
     * @return 发送结果
     */
    public final Result2 waitForResult(CompletableFuture<Result2<ChannelSendResult>> future,
                                  int channelTimeout, FindChannelType channelType,
                                  ChannelMessage channelMessage) {
        long startTime = System.currentTimeMillis();
        // The channel timeout is in seconds: a value of 5 gives 5000 ms, about 50 polls of 100 ms
        // before CHANNEL_SEND_TIMEOUT is returned.
        long timeoutMs = channelTimeout * 1000L;

        // 主等待循环
        while (!future.isDone()) {
            // 检查中断
            if (Thread.currentThread().isInterrupted()) {
                LogUtil2.logWarn(TAG, "waitForResultWithInterruptionCheck interrupted, traceId=" + channelMessage.getTraceId()
                    + ", channelType: " + channelType + ", messageId: " + channelMessage.getMessageId());
                // Cancelling finishes the future so a late provider callback cannot complete it,
                // and the interrupt flag stays set so the loop in executeChannelSending stops too.
                future.cancel(true);
                return Result2.failure(ChannelErrorCodes.CHANNEL_TOTAL_SEND_TIMEOUT);
            }

            // 检查渠道超时
            long elapsedTime = System.currentTimeMillis() - startTime;
            if (elapsedTime >= timeoutMs) {
                LogUtil2.logError(TAG, "waitForResultWithInterruptionCheck channel timeout, traceId=" + channelMessage.getTraceId()
                    + ", elapsedTime: " + elapsedTime + "ms, channelTimeout: " + timeoutMs + "ms"
                    + ", channelType: " + channelType);
                future.cancel(true);
                return Result2.failure(ChannelErrorCodes.CHANNEL_SEND_TIMEOUT);
            }

            // 每次最多等待 100ms，这样可以及时响应中断和超时
            try {
                return future.get(100, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // 继续循环，下次检查中断和超时
            } catch (InterruptedException e) {
                // Throwing InterruptedException clears the flag, so it is set again here for
                // executeChannelSending to see before its next strategy.
                Thread.currentThread().interrupt();
                LogUtil2.logWarn(TAG, "waitForResultWithInterruptionCheck InterruptedException, traceId=" + channelMessage.getTraceId()
                    + ", channelType: " + channelType);
                return Result2.failure(
                    new FindError(ChannelErrorCodes.CHANNEL_TOTAL_SEND_TIMEOUT.getCode(),
                        ChannelErrorCodes.CHANNEL_TOTAL_SEND_TIMEOUT.getMessage() + e));
            } catch (Exception e) {
                // 其他异常（ExecutionException 等）
                LogUtil2.logError(TAG, "waitForResultWithInterruptionCheck exception: " + e
                    + ", traceId=" + channelMessage.getTraceId()
                    + ", channelType: " + channelType);
                // An ExecutionException or CancellationException from get ends this channel with
                // CHANNEL_SEND_EXCEPTION instead of being thrown on.
                FindError sendError = new FindError(ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getCode(),
                    ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getMessage() + e.getMessage());
                return Result2.failure(sendError);
            }
        }

        // 兜底：获取结果并处理异常
        try {
            // Reached only when the future was already done at the loop check, so get returns at
            // once or throws for a failed or cancelled future.
            return future.get();
        } catch (Exception e) {
            LogUtil2.logError(TAG, "waitForResultWithInterruptionCheck final get exception: " + e
                + ", traceId=" + channelMessage.getTraceId());
            FindError sendError = new FindError(ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getCode(),
                ChannelErrorCodes.CHANNEL_SEND_EXCEPTION.getMessage() + e.getMessage());
            return Result2.failure(sendError);
        }
    }
}
