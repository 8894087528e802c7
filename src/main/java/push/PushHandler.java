package push;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.coloros.push.api.PushEntity;

/**
 * 推送处理
 */
public interface PushHandler {
    /**
     * 获取名称
     *
     * @return 名称
     */
    String getName();

    /**
     * 消息处理
     *
     * @param entity 推送数据
     */
    @WorkerThread
    void onMessage(final @Nullable PushEntity entity);
}
