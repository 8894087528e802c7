/*
 * Sends and receives messages over the watch channel, acting both as requester and as responder.
 * sendMessage2 can register a SendCallback under the envelope's messageId, lowers life by one, and
 * sends the envelope in the "path" extra with the body as content. Incoming watch messages are
 * rebuilt into a MessageInfo from "path" and content. messageType 1000 is a receipt that completes
 * and removes the pending callback. Any other type is run on a background thread by the factory's
 * processor, and its reply goes back marked 1000. init supplies the context, the factory and the
 * listener registration that these paths depend on.
 */
package message;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import appid.AppIdProvider;
import app.channel.ChannelMessageListener;
import app.channel2.FindChannelManager;
import app.findchannel.FindChannelApi;
import app.model.NamedValue;
import app.result.Result2;
import app.thread.Scheduler2;

import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.galvetro.channel.api.bean.BaseChannelDeviceInfo;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.channel.api.bean.MessageReceiver;

import find.log.LogUtil2;

import message.base.ProcessorFactory;
import message.base.ReplyCallback;
import message.base.SendCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 消息管理工具
 * 发送消息，并将收到的消息交给对应的MessageProcessor处理；
 * 收到回执(messageType 1000)时回调发送时登记的SendCallback。
 */
public class MessageTransceiver implements ChannelMessageListener {

    private static final String TAG = "MessageTransceiver";

    // 全局context
    public Context context;

    // 消息处理器工厂
    public ProcessorFactory processorFactory;

    // 等待回执的回调，按messageId索引
    public ConcurrentHashMap<Object, SendCallback> pendingCallbacks = new ConcurrentHashMap<>();

    // 同步锁
    public Object lock = new Object();

    /**
     * 静态内部类实现单例模式
     *
     * @return MessageTransceiver
     */
    public static MessageTransceiver getInstance() {
        return MessageTransceiver.InstanceHolder.getInstance();
    }

    @Override
    public void onChannelMessage(ChannelMessage msg) {
        // Messages from channels other than the watch are ignored without logging.
        if (msg.getFromChannel() != FindChannelType.WATCH) {
            return;
        }

        if (msg.getExtras() == null) {
            LogUtil2.logError(TAG, "onMessageReceived message empty, return");
            return;
        }

        Map<String, Object> tempMap = msg.getExtras();
        // The envelope arrives in the "path" extra, the same place sendMessage2 puts it on the
        // sending side.
        String path = (String) tempMap.getOrDefault("path", "");
        if (TextUtils.isEmpty(path)) {
            LogUtil2.logError(TAG, "watch channel path is empty");
            return;
        }
        MessageInfo info = new MessageInfo(path, msg.getContent());
        String srcNodeId = (String) tempMap.getOrDefault("sourceNodeId", "");
        // targetId is replaced with the sender's node id, so a reply that reuses this envelope
        // names the sender as its target.
        info.updateEnvelope("targetId", srcNodeId);
        info.setDeviceId(srcNodeId);
        LogUtil2.logDebug(TAG, "onReceiver() info: " + info);
        // The messageType value keeps its parsed JSON type, number or string;
        // handleReceivedMessage normalizes it through String.valueOf before parsing.
        Object typeStr = info.getEnvelopeValue2("messageType");
        if (typeStr == null) {
            LogUtil2.logError(TAG, "onReceiver() message type is null");
            return;
        }

        // A messageType that is not an integer makes parseInt throw NumberFormatException; it is
        // caught here and the message is dropped.
        try {
            handleReceivedMessage(info, typeStr);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "onReceiver() parseInt e: " + e);
        }

    }

    // 处理解析后的消息逻辑，1000为回执
    public final void handleReceivedMessage(@NonNull MessageInfo info, Object typeStr) {
        int type = Integer.parseInt(String.valueOf(typeStr));
        // A receipt: for example, a reply with messageType 1000 and messageId "abc" completes the
        // callback registered when "abc" was sent.
        if (type == 1000) {
            Object idObj = info.getEnvelopeValue2("messageId");
            if (idObj == null) {
                LogUtil2.logWarn(TAG, "onReceiver() idObj is null");
                return;
            }
            // The lookup and removal happen under the same lock that sendMessage2 uses for
            // registration. Because of that, two receipts with the same id cannot both fire the
            // callback; the second finds nothing and only logs.
            synchronized (lock) {
                SendCallback receipt = pendingCallbacks.get(idObj);
                if (receipt != null) {
                    pendingCallbacks.remove(idObj);
                    receipt.onReceipt(info);
                } else {
                    LogUtil2.logWarn(TAG, "onReceiver() receipt is null");
                }
            }
            return;
        }
        handleRequest(info, type);
    }

    // 处理请求
    public final void handleRequest(@NonNull MessageInfo info, int type) {
        // The reply callback is attached before the processor runs. Each response is marked
        // messageType 1000 and sent with no SendCallback, so a reply never waits for a receipt of
        // its own.
        info.setCallback(new ReplyCallback() {
            @Override
            public void onReply(MessageInfo response) {
                LogUtil2.logDebug(TAG, "onReceiver() response: " + response);
                response.updateEnvelope("messageType", 1000);
                sendMessage2(response, null);
            }
        });
        // Processing runs off the calling thread; a null processor from the factory is logged
        // inside deal2.
        Scheduler2.postBackground(new Runnable() {
            @Override
            public void run() {
                info.deal2(context, processorFactory.createProcessor(type));
            }
        });
    }

    /**
     * 获取手表节点id
     *
     * @return string
     */
    public String getWatchNodeId() {
        NamedValue temp = FindChannelManager.getInstance().getChannel(FindChannelType.WATCH, null);
        // Returns the key of the watch channel entry, or an empty string when there is no watch
        // channel.
        return temp != null ? temp.key : "";
    }

    public MessageTransceiver() {
    }

    /**
     * init
     *
     * @param context          context
     * @param processorFactory processorFactory
     */
    public void init(Context context, ProcessorFactory processorFactory) {
        this.context = context;
        this.processorFactory = processorFactory;
        // Registers this instance for channel messages; onChannelMessage is called only after
        // this.
        FindChannelManager.getInstance().registerNetListener(this);
    }

    /**
     * 通过传入传出对象属性实现互为请求-回复对象
     *
     * @param info     需要发的消息
     * @param callback 回执结果
     */
    public void sendMessage2(MessageInfo info, SendCallback callback) {
        LogUtil2.logDebug(TAG, "sendMessage() info: " + info);
        Object idObj = null;
        // The callback is registered only when the envelope has a messageId. Without an id, the
        // callback can still get onError when sending fails, but it never gets a receipt.
        if (callback != null) {
            synchronized (lock) {
                idObj = info.getEnvelopeValue2("messageId");
                if (idObj != null) {
                    pendingCallbacks.put(idObj, callback);
                }
            }
        }
        // Any error while reading or rewriting life is only logged, and sending then continues.
        try {
            // A missing life, or a life of 0 or below, drops the message and unregisters the
            // callback without notifying it. Otherwise the message goes out with life one lower,
            // e.g. 2 becomes 1.
            Object lifeObj = info.getEnvelopeValue2("life");
            if (lifeObj == null) {
                LogUtil2.logWarn(TAG, "sendMessage() lifeObj is null");
                if (idObj != null) {
                    pendingCallbacks.remove(idObj);
                }
                return;
            }
            int life = (int) lifeObj;
            if (life > 0) {
                JSONObject path = new JSONObject(info.getEnvelope());
                path.put("life", life - 1);
                info.setEnvelope(path.toString());
            } else {
                if (idObj != null) {
                    pendingCallbacks.remove(idObj);
                }
                return;
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "sendMessage() e: " + e);
        }
        ChannelMessage.Builder builder = new ChannelMessage.Builder();
        // The receiver is the stored device id, typed as a watch device.
        builder.receiver(new MessageReceiver(new BaseChannelDeviceInfo(info.getDeviceId(), DeviceType.WATCH)));
        builder.content(info.getMessage());
        builder.traceId(AppIdProvider.getTraceId());
        Map<String, Object> extras = new HashMap<>();
        // The whole envelope is sent in the "path" extra, which onChannelMessage reads back on the
        // receiving side.
        extras.put("path", info.getEnvelope());
        builder.extras(extras);
        ChannelMessage channelMessage = builder.build();
        // An effectively final copy, so the lambda can capture the id for cleanup on failure.
        Object messageId = idObj;
        FindChannelApi.sendMessageByChannel(context, channelMessage, FindChannelType.WATCH, result -> onSendResult(messageId, callback, result), "");
    }

    /**
     * On success the callback stays pending until a receipt arrives. On failure it is removed and
     * given the result's error code.
     */
    private void onSendResult(Object messageId, SendCallback callback, Result2 result) {
        LogUtil2.logDebug(TAG, "sendMessage success");
        if (Result2.isSuccess(result)) {
            return;
        }
        if (messageId != null) {
            pendingCallbacks.remove(messageId);
        }
        if (callback != null) {
            callback.onError(result.getErrCode());
        }
    }

    /**
     * 静态内部类
     */
    public static class InstanceHolder {

        /**
         * Created when InstanceHolder is first initialized, which the first getInstance call
         * triggers.
         */
        public static final MessageTransceiver instance = new MessageTransceiver();

        public static MessageTransceiver getInstance() {
            return instance;
        }
    }
}
