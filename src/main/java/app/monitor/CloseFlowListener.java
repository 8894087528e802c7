package app.monitor;

import android.content.Context;

import app.result.Result2;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

/**
 * 关闭流程监控器接口
 * 其他类可以继承此接口来监控关闭流程的完成
 */
public interface CloseFlowListener {
    
    /**
     * 关闭流程开始时调用
     * @param context Context对象
     * @param switchData 开关控制数据对象
     */
    void onCloseStart(Context context, SwitchExtraData switchData);
    
    /**
     * 关闭流程结束时调用
     * @param context Context对象
     * @param switchData 开关控制数据对象
     */
    void onCloseEnd(Context context, SwitchExtraData switchData);

    /**
     *  关闭开关 开始
     *  @param context Context对象
     *  @param switchData 开关控制数据对象
     *  @param result 关闭结果
     */
    void onCloseStartWithResult(Context context, SwitchExtraData switchData, Result2<Void> result);

    /**
     * 关闭开关 结束
     *  @param context Context对象
     *  @param switchData 开关控制数据对象
     *  @param result 关闭结果
     */
    void onCloseEndWithResult(Context context, SwitchExtraData switchData, Result2<Void> result);
    /**
     * 关闭流程失败时调用
     *  @param context Context对象
     *  @param switchData 开关控制数据对象
     */
    void onCloseFailed(Context context, SwitchExtraData switchData);

    /**
     * 在设置关闭状态中间被中断 并更新返回的结果
     * @param context Context对象
     * @param switchData 开关控制数据对象
     * @param result 关闭结果
     * @param retryTime 重启设置的次数
     */
    void onCloseRetry(Context context,SwitchExtraData switchData,Result2<Void> result,int retryTime);
    
}
