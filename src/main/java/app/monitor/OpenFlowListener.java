package app.monitor;

import android.content.Context;

import app.result.Result2;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

/**
 * 开启流程监控器接口
 * 用于监控开启流程的开始和完成
 */
public interface OpenFlowListener {
    
    /**
     * 开启流程开始时调用
     * @param context Context对象
     * @param switchData 开关控制数据对象
     */
    void onOpenStart(Context context, SwitchExtraData switchData);
    
    /**
     * 开启流程结束时调用
     * @param context Context对象
     * @param switchData 开关控制数据对象
     */
    void onOpenEnd(Context context, SwitchExtraData switchData);

    /**
     *  开启开关 开始
     *  @param context Context对象
     *  @param switchData 开关控制数据对象
     *  @param result 开启结果
     */
    void onOpenStartWithResult(Context context, SwitchExtraData switchData, Result2<Void> result);

    /**
     * 开启开关 结束
     *  @param context Context对象
     *  @param switchData 开关控制数据对象
     *  @param result 开启结果
     */
    void onOpenEndWithResult(Context context,SwitchExtraData switchData,Result2<Void> result);

    /**
     * 在设置开启状态中间被中断 并更新返回的结果
     * @param context Context对象
     * @param switchData 开关控制数据对象
     * @param result 开启结果
     * @param retryTime 重启设置的次数
     */
    void onOpenRetry(Context context,SwitchExtraData switchData,Result2<Void> result,int retryTime);

    /**
     * 在设置开启状态中得出错误结果
     * @param context Context对象
     * @param switchData 开关控制数据对象
     */
    void onOpenFailed(Context context, SwitchExtraData switchData);

}
