package channel.bridge;

import android.content.Context;

import app.listener.DownloadCallback;

import channel.manager.ChannelManager;

import org.json.JSONObject;

/**
 * 通道桥接
 */
public class ChannelBridge {
    /**
     * 获取设备id
     *
     * @return 设备的id
     */
    public static String getRemoteNodeId() {
        // Every method in this class forwards to the ChannelManager singleton.
        return ChannelManager.getInstance().getRemoteNodeId();
    }

    /**
     * 设置通道开关
     *
     * @param context   上下文
     * @param isChannel 是否可用
     */
    public static void setChannelEnabled(Context context, boolean isChannel) {
        ChannelManager.getInstance().setChannelEnabled(context, isChannel);
    }

    /**
     * 查找通道是否可用
     *
     * @param context 上下文
     * @return 是否可用
     */
    public static boolean isChannelAvailable(Context context) {
        return ChannelManager.getInstance().isChannelAvailable(context);
    }

    /**
     * 发送消息
     *
     * @param context  上下文
     * @param nodeId   设备id
     * @param msg      发送数据
     * @param callback 回调
     */
    public static void sendMessage(Context context, String nodeId, String msg, DownloadCallback callback) {
        // Goes down the same path as sendMessageWithExtras, with extras set to null.
        sendMessageWithExtras(context, nodeId, msg, null, callback);
    }

    /**
     * 发送携带参数的消息
     *
     * @param context  上下文
     * @param nodeId   设备id
     * @param msg      发送数据
     * @param extras   携带参数
     * @param callback 回调
     */
    public static void sendMessageWithExtras(Context context, String nodeId, String msg, JSONObject extras, DownloadCallback callback) {
        // The callback is passed through unchanged and no result is returned here.
        ChannelManager.getInstance().sendMessage(context, nodeId, msg, extras, callback);
    }
}
