/*
 * Handles the find-switch close event by passing the entity straight to FindSwitchApi.close2. Its
 * result is returned unchanged, so both success and error codes come from the switch API.
 */
package app.switchaction;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;

import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;

import findswitch.api.FindSwitchApi;

/**
 * 查找开关关闭事件 Handler
 * <p>
 * 调用查找开关引擎执行关闭操作。
 */
public class SwitchCloseHandler extends AbstractChannelOperation<SwitchCloseEntity, Void> {

    public SwitchCloseHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, SwitchCloseEntity switchCloseEntity) {
        return FindSwitchApi.close2(context, switchCloseEntity);
    }
}
