/*
 * Handles the find-switch open event by passing the entity straight to FindSwitchApi.open2. Its
 * result is returned unchanged, so both success and error codes come from the switch API.
 */
package app.switchaction;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;

import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;

import findswitch.api.FindSwitchApi;

/**
 * 查找开关开启事件 Handler
 * <p>
 * 调用查找开关引擎执行开启操作。
 */
public class SwitchOpenHandler extends AbstractChannelOperation<SwitchOpenEntity, Void> {

    public SwitchOpenHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, SwitchOpenEntity switchOpenEntity) {
        return FindSwitchApi.open2(context, switchOpenEntity);
    }
}
