/*
 * Channel operation that requests the find-phone config, passing true and whether the find switch
 * is currently on.
 */
package app.update;

import android.content.Context;

import app.event.EventType;

import app.config2.FindConfigHelper;

import app.findchannel.operation.AbstractChannelOperation;

import app.result.Result2;

import find.log.LogUtil2;

import findswitch.api.FindSwitchApi;

/**
 * 更新配置对象
 *
 */
public class UpdateConfigDispatcher extends AbstractChannelOperation<Void, Void> {
    public UpdateConfigDispatcher(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Void aBoolean) {
        LogUtil2.logDebug("UpdateConfigDispatcher", "requestUpdateConfig");
        FindConfigHelper.getFindPhoneConfigWithOptions(context, true,
                FindSwitchApi.isOn(FindSwitchApi.queryState(context)));
        // Success is reported without looking at the outcome of the config request.
        return Result2.success(null);
    }
}
