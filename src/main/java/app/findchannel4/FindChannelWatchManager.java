/*
 * Keeps one connection to a paired wearable node and exchanges string messages with it. Node
 * callbacks record the current node, wake a thread waiting on mNodeLock and pass connection
 * changes to the registered state listeners. Incoming messages on path "awake" wake a sender
 * waiting on mAwakeLock, and all other messages go to the message listeners. init must run first
 * so both callbacks are registered. sendMessage finds the node through initNode and sends; if the
 * target is not bound, it asks the node to wake, waits up to 3000 ms for the "awake" message, then
 * sends once more.
 */
package app.findchannel4;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import app.callback.EventCallback;
import app.callback.ResultCallback;
import wear.SendResult;

import com.coloros.galvetro.channel.watch.constant.WearErrorCode;
import com.heytap.wearable.oms.WearableApi;
import com.heytap.wearable.oms.MessageApi;
import com.heytap.wearable.oms.MessageEvent;
import com.heytap.wearable.oms.Node;
import com.heytap.wearable.oms.NodeApi;
import com.heytap.wearable.oms.Wearable;
import com.heytap.wearable.oms.common.Status;

import find.log.LogUtil2;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import wearable.result.ApiResult;
import wearable.result.PendingResult;

public class FindChannelWatchManager {

    private static final String TAG = "FindChannelWatchManager";

    public Context mContext;
    /**
     * Volatile so getCacheNode's polling loop and the send paths see the node written by the
     * callbacks without holding a lock.
     */
    public volatile Node mNode;
    /**
     * Monitor a sending thread waits on after a wake request; messageCallback notifies it when a
     * message with path "awake" arrives.
     */
    public Object mAwakeLock = new Object();
    /**
     * Monitor getCacheNode waits on; peerCallback notifies it right after publishing a new node.
     */
    public Object mNodeLock = new Object();

    /**
     * Filled by the register methods, and nothing here removes entries; dispatchStateChange skips
     * null entries.
     */
    public Vector<ResultCallback> mStateListeners = new Vector<>();
    public Vector<EventCallback> mMessageListeners = new Vector<>();

    //静态内部类持有单例
    public static class InstanceHolder{
        /**
         * Built by the JVM when InstanceHolder is first initialised, which happens on the first
         * getInstance call.
         */
        public static FindChannelWatchManager instance = new FindChannelWatchManager();

        public static FindChannelWatchManager getInstance() {
            return instance;
        }
    }

    public static FindChannelWatchManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Turns node availability into state events: connected=true with the node ID on change, false
     * on failure, each with an empty extras map.
     */
    public NodeApi.OnNodeChangedListener peerCallback = new NodeApi.OnNodeChangedListener() {
        @Override
        public void onNodeChanged(Node node) {
            LogUtil2.logDebug(TAG, "onPeerConnected() " + node.getId());
            // The message listener is re-registered only after init has stored a context; before
            // that only mNode and the listeners are updated.
            if (mContext != null) {
                Wearable.getMessageApi(mContext).removeListener(messageCallback);
                Wearable.getMessageApi(mContext).addListener(messageCallback);
            }
            // Set before the notify so the woken getCacheNode loop sees a non-null node and
            // returns.
            mNode = node;
            synchronized (mNodeLock) {
                try {
                    mNodeLock.notify();
                } catch (Exception e) {
                    LogUtil2.logWarn(TAG, "getCacheNode() e: " + e);
                }
            }
            dispatchStateChange(true, node.getId(), new HashMap<>());
        }

        @Override
        public void onNodeChangeFailed(Node node) {
            LogUtil2.logDebug(TAG,"onPeerDisconnected() " + node.getId());
            // Clearing the node makes the next initNode call query the node API again.
            mNode = null;
            dispatchStateChange(false, node.getId(), new HashMap<>());
        }
    };

    public MessageApi.OnMessageReceivedListener messageCallback = new MessageApi.OnMessageReceivedListener() {
        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            // Data is decoded with the platform default charset, the same charset sendMessage uses
            // to encode.
            LogUtil2.logDebug(TAG,"onMessageReceived() " + new String(messageEvent.getData(), Charset.defaultCharset()));
            // "awake" messages are the reply sendMessage waits for after tryAwaken and are never
            // passed to message listeners.
            if (TextUtils.equals(messageEvent.getPath(), "awake")) {
                synchronized (mAwakeLock) {
                    mAwakeLock.notify();
                }
            } else {
                dispatchMessage(messageEvent);
            }
        }
    };

    public FindChannelWatchManager() {
    }

    //等待节点连接，每次最多等 3000ms
    public final Node getCacheNode() {
        // Waits in 3000 ms slices and checks mNode again after each timeout or notify, so it
        // returns only once a node is set and keeps waiting while none connects.
        while (mNode == null) {
            synchronized (mNodeLock) {
                try {
                    mNodeLock.wait(3000L);
                } catch (Exception e) {
                    LogUtil2.logWarn(TAG, "getCacheNode() e: " + e);
                }
            }
        }
        return mNode;
    }

    /**
     * 获取节点
     * @param context 上下文
     * @return 节点
     */
    public Node getNode(Context context) {
        LogUtil2.logWarn(TAG, "getNode()");
        if (mNode == null) {
            // initNode can fail and leave mNode null, so callers may get null back.
            initNode(context);
        }
        LogUtil2.logWarn(TAG, "getNode() String :" +  mNode);
        return mNode;
    }

    /**
     * 初始化监听节点
     * @param context 上下文
     */
    public void init(Context context) {
        LogUtil2.logDebug(TAG, "init()");
        mContext = context;
        // Listeners must be registered here before any node change or message reaches this
        // manager.
        Wearable.getNodeApi(context).addListener(peerCallback);
        Wearable.getMessageApi(context).addListener(messageCallback);
    }

    //初始化远程节点实例
    public final synchronized void initNode(Context context) {
        LogUtil2.logDebug(TAG, "initNode()");
        // A node with an empty ID counts as missing, so it is queried again; it is synchronized on
        // the manager, so concurrent callers query one at a time.
        if (mNode == null || TextUtils.isEmpty(mNode.getId())) {
            try {
                LogUtil2.logDebug(TAG, "initNode() getNode");
                // Blocks up to 5000 ms; if this throws, mNode keeps its previous null or empty-ID
                // value.
                mNode = Wearable.getNodeApi(context.getApplicationContext()).getNode()
                        .await(5000L, TimeUnit.MILLISECONDS).getNode();
                LogUtil2.logDebug(TAG, "initNode() node:" + mNode);
            } catch (Exception e) {
                LogUtil2.logError(TAG, "initNode() e: " + e);
            }
        }
    }

    public String getNodeId(Context context) {
        LogUtil2.logWarn(TAG, "getNodeId()");
        if (mNode == null) {
            initNode(context);
        }
        // Null-checked because initNode may have failed.
        return mNode == null ? null : mNode.getId();
    }



    public final void dispatchStateChange(boolean connectStatus, String nodeId, Map<String, Object> extraMessage) {
        for (ResultCallback callback : mStateListeners) {
            if (callback != null) {
                callback.onResult(connectStatus, nodeId, extraMessage);
            }
        }
    }

    /**
     * Each listener gets its own params map and decoded string, so one listener changing the map
     * does not affect the next.
     */
    public final void dispatchMessage(MessageEvent messageEvent) {
        for (EventCallback callback : mMessageListeners) {
            if (callback != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("path", messageEvent.getPath());
                params.put("requestId", messageEvent.getRequestId());
                params.put("sourceNodeId", messageEvent.getSourceNodeId());
                String message = new String(messageEvent.getData(), Charset.defaultCharset());
                callback.onEvent(message, params);
            }
        }
    }

    public synchronized void registerMessageReceiveListener(EventCallback messageReceiver) {
        LogUtil2.logDebug(TAG, "registerMessageReceiveListener()");
        // Duplicates are kept, so a callback registered twice is called twice per message.
        mMessageListeners.add(messageReceiver);
    }

    public synchronized void registerStateChangeListener(ResultCallback stateChangeListener) {
        LogUtil2.logDebug(TAG, "registerStateChangeListener()");
        mStateListeners.add(stateChangeListener);
    }


    /**
     *
     * @param context 上下文
     * @param path 路径
     * @param message 具体消息
     * @return 发送结果
     *
     */
    @WorkerThread
    public synchronized SendResult sendMessage(Context context, String path, String message) {
        // The whole send is synchronized on the manager, so sends run one at a time, and a send
        // waiting for a wake also holds back other sends and initNode calls.
        LogUtil2.logDebug(TAG,"sendMessage() envelope: " + path + ", message: " + message + ", thread  = " + Thread.currentThread());
        // A null or empty message returns OWN_MSG_EMPTY before any node lookup or send.
        if (TextUtils.isEmpty(message)) {
            LogUtil2.logError(TAG,"sendMessage() message is empty");
            return new SendResult(WearErrorCode.SdkCodeEnum.OWN_MSG_EMPTY.getCode(), context.getString(2131952109));
        }
        initNode(context);
        // After initNode, a missing or empty-ID node means no target, so OWN_NODE_NULL is
        // returned.
        if (mNode == null || TextUtils.isEmpty(mNode.getId())) {
            LogUtil2.logError(TAG,"sendMessage() getNode fail");
            return new SendResult(WearErrorCode.SdkCodeEnum.OWN_NODE_NULL.getCode(), context.getString(2131952109));
        }
        try {
            //第一次试错
            ApiResult result = Wearable.getMessageApi(context)
                    .sendMessage(mNode.getId(), path, message.getBytes(Charset.defaultCharset())).await(5000L, TimeUnit.MILLISECONDS);
            LogUtil2.logDebug(TAG, "sendMessage() first code: " + result.getStatus().getStatusCode() + ", " + result.getStatus().getStatusMessage());
            // Only SDK_TARGET_NOT_BIND leads to wake-and-retry; any other failure status is
            // returned unchanged.
            if (!result.getStatus().isSuccess()) {
               //消息没有发成功的情况
                if (result.getStatus().getStatusCode() ==
                        WearErrorCode.SdkCodeEnum.SDK_TARGET_NOT_BIND.getCode()) {
                    //尝试唤醒
                    if (!tryAwaken(context, "finddevice.intent.action.WEAR_TRY_AWAKEN", new byte[]{1})) {
                        // If neither wake request succeeds, the message is not sent again and
                        // OWN_AWAKE_FAIL is returned.
                        LogUtil2.logWarn(TAG,"sendMessage() awake fail");
                        return new SendResult(WearErrorCode.SdkCodeEnum.OWN_AWAKE_FAIL.getCode(), context.getString(2131952109));
                    }
                    //等待 awake 消息，最多 3000ms
                    synchronized (mAwakeLock) {
                        try {
                            // Returns on the "awake" notify or after 3000 ms, whichever comes
                            // first; the second send is attempted in both cases.
                            mAwakeLock.wait(3000L);
                        } catch (Exception e) {
                            LogUtil2.logWarn(TAG, "sendMessage() AwakeLock wait e:" + e);
                        }
                    }
                    //再次试错
                    result = Wearable.getMessageApi(context).sendMessage(mNode.getId(), path, message.getBytes(Charset.defaultCharset())).
                            await(5000L, TimeUnit.MILLISECONDS);
                    LogUtil2.logDebug(TAG,"sendMessage() second code: " + result.getStatus().getStatusCode() + ", " + result.getStatus().getStatusMessage());
                }
                // The second attempt's status code and message are returned whether or not it
                // succeeded.
                return new SendResult(result.getStatus().getStatusCode(), result.getStatus().getStatusMessage());
            }
            return new SendResult(result.getStatus().getStatusCode(), result.getStatus().getStatusMessage());
        } catch (Exception e) {
            LogUtil2.logError(TAG,"sendMessage() e: " + e);
            // Any exception, including one thrown from await or tryAwaken's node lookup, maps to
            // OWN_EXCEPTION.
            return new SendResult(WearErrorCode.SdkCodeEnum.OWN_EXCEPTION.getCode(), context.getString(2131952109));
        }
    }

    //尝试唤醒
    public final boolean tryAwaken(Context context, String path, byte[] message) {
        // Sends at most two wake requests to the current node, each awaited up to 5000 ms, and
        // returns true only if one reports success; a missing node, a null WearableApi or an
        // exception gives false.
        LogUtil2.logDebug(TAG, "tryAwaken()");
        initNode(context);
        if (mNode == null || TextUtils.isEmpty(mNode.getId())) {
            LogUtil2.logInfo(TAG, "tryAwaken() Node init fail");
            return false;
        }
        boolean success = false;
        try {
            WearableApi wearableApi = Wearable.getWearableApi(context);
            if (wearableApi != null) {
                PendingResult<Status> pendingResult = wearableApi.tryAwaken(
                        mNode.getId(),
                        path,
                        message
                );
                Status status = pendingResult.await(5000L, TimeUnit.MILLISECONDS).getStatus();
                LogUtil2.logInfo(TAG,"tryAwaken() status: " + status.getStatusCode() + ", " + status.getStatusMessage());
                success = status.isSuccess();
                // Exactly one retry; its result alone decides the return value.
                if (!success) {
                    success = wearableApi.tryAwaken(
                            mNode.getId(),
                            path,
                            message
                    ).await(5000L, TimeUnit.MILLISECONDS).getStatus().isSuccess();
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG,"tryAwaken() e: " + e);
        }
        return success;
    }


}
