/*
 * Maps a received messageType to its processor. Type 7 gets a new PhoneLocationProcessor on each
 * call, type 100 gets the shared UpdateStateProcessor, and any other type gets null, which
 * MessageInfo.deal2 logs and drops.
 */
package message;

import find.log.LogUtil2;

import message.base.MessageProcessor;
import message.base.ProcessorFactory;

/**
 * MessageProcessorFactory
 */
public class MessageProcessorFactory implements ProcessorFactory {
    @Override
    public MessageProcessor createProcessor(int type) {
        LogUtil2.logDebug("MessageProcessorFactory", "create() " + type);
        switch (type) {
            // 手机位置请求
            case 7:
                return new PhoneLocationProcessor();
            // 状态更新
            case 100:
                return UpdateStateProcessor.getInstance();
            default:
                return null;
        }
    }
}
