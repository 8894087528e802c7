/*
 * Receives SMS text through onStatus, checks it on a background thread and, if it passes, hands it
 * to the registered ChannelMessageListener as a pull-instruction ChannelMessage. Nothing is ever
 * sent over this channel. The SMS body is split at '#' into an encrypted part and a signature. The
 * encrypted part is Base64-decoded and AES-CTR-decrypted into type#timestamp, and the signature
 * must equal the MD5 of targetDeviceId#timestamp. validateSms records the outcome in a
 * SmsMessage2, and validateAndDispatch reports that outcome through ChannelTraceReporter before
 * forwarding the message.
 */
package channel.sms;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.channel.ChannelMessageListener;
import app.channel.ChannelProvider;
import app.channel.DeviceInfoSource;
import app.channel.MessageCallback;
import app.channel.SendResultListener;
import app.channel.StatusCallback;
import app.findchannel2.BaseChannel;
import app.findchannel2.ChannelTraceReporter;
import app.messaging.MessageChannelUtils;
import app.model.NamedValue;
import app.result.Result2;
import app.thread.Scheduler2;
import app.util2.Base64Util;
import app.util2.CryptoUtils;
import app.util2.Md5Util;

import com.coloros.galvetro.basecommon.error.FindError;
import com.coloros.galvetro.channel.api.bean.ChannelMessage;
import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.channel.api.bean.FindChannelType;

import errors.ChannelErrorCodes;

import find.log.LogUtil2;

import java.nio.charset.StandardCharsets;

/**
 * 短信通道
 *1.短信内容格式验证：包括actType加密信息以及时间戳，
 * 流程为
 * smsContent=encryptedContent#sign
 * decryptContent=decodeContent(encryptedContent)
 * decryptContent=actType#timeStamp,type=actType
 * sign=md5(deviceId#timeStamp)
 * @see SmsMessage2
 *
 * 2.解析内容，传递给 Pull逻辑
 */
public class SmsChannel extends BaseChannel implements StatusCallback {

    public MessageCallback stateListener;

    /**
     * Target for messages that pass validation. validateAndDispatch reads it on the background
     * thread and skips forwarding when it is null, though success has already been reported by
     * then.
     */
    public ChannelMessageListener messageReceiver;

    /**
     * 短信数据校验与解析 smsVerify
     */
    public static SmsMessage2 validateSms(String content,String currentUserDeviceId) {
        // Every exit returns this bean, and callers tell success from failure only by bean.result.
        // Fields filled before the failing step stay set, and the rest stay null.
        SmsMessage2 bean = new SmsMessage2();
        bean.rawContent=content;
        // TextUtils.isEmpty is true for null as well as an empty string, so null content ends here
        // before split is called.
        if (TextUtils.isEmpty(content)) {
            String errMsg = "" + content;
            LogUtil2.logError("SmsChannelHelper",errMsg);
            bean.result = Result2.failure(new FindError(ChannelErrorCodes.SMS_EMPTY_CONTENT.getCode(),ChannelErrorCodes.SMS_EMPTY_CONTENT.getMessage(),ChannelErrorCodes.SMS_EMPTY_CONTENT.getSubCode(), errMsg));
            return bean;//中断流程
        }
        // split drops trailing empty parts, so "X#" gives one element and fails here. Parts after
        // the second are ignored: "X#Y#Z" gives encrypted part X and signature Y.
        String[] strArr = content.split("#");
        if (strArr.length < 2) {
            String errMsg = "" + content;
            LogUtil2.logError("SmsChannelHelper",errMsg);
            bean.result = Result2.failure(new FindError(ChannelErrorCodes.SMS_INVALID_CONTENT.getCode(),ChannelErrorCodes.SMS_INVALID_CONTENT.getMessage(),ChannelErrorCodes.SMS_INVALID_CONTENT.getSubCode(), errMsg));
            return bean;//中断流程
        }
        String encryptedContent = strArr[0];
        String signature = strArr[1];
        bean.signature=signature;
        LogUtil2.logDebug("SmsChannelHelper","str1:"+encryptedContent+",str2:"+signature);
        // decodeContent returns an empty string when decryption throws, and the check below turns
        // that into SMS_DECODE_STR1_EMPTY.
        String decryptContent = decodeContent(encryptedContent);
        if (TextUtils.isEmpty(decryptContent)) {
            String errMsg = "" + decryptContent+",content:"+content;
            LogUtil2.logError("SmsChannelHelper",errMsg);
            bean.result = Result2.failure(new FindError(ChannelErrorCodes.SMS_DECODE_STR1_EMPTY.getCode(),ChannelErrorCodes.SMS_DECODE_STR1_EMPTY.getMessage(),ChannelErrorCodes.SMS_DECODE_STR1_EMPTY.getSubCode(), errMsg));
            return bean;//中断流程
        }
        // The decrypted text must itself hold at least two '#'-separated parts. For example,
        // decrypted "A#B" gives type A and timeStr B.
        String[] arrayS2 = decryptContent.split("#");
        if (arrayS2.length < 2) {
            String errMsg = "" + arrayS2+",content:"+content;
            LogUtil2.logError("SmsChannelHelper",errMsg);
            bean.result = Result2.failure(new FindError(ChannelErrorCodes.SMS_DECODE_STR1_INVALID.getCode(),ChannelErrorCodes.SMS_DECODE_STR1_INVALID.getMessage(),ChannelErrorCodes.SMS_DECODE_STR1_INVALID.getSubCode(), errMsg));
            return bean;//中断流程
        }
        String type = arrayS2[0];
        bean.type= type;
        String timeStamp = arrayS2[1];
        bean.timeStr=timeStamp;
        // The caller's target device id is the only device-specific input to the signature. It is
        // checked only after decryption, so an empty id still costs one decrypt before failing.
        String deviceId = currentUserDeviceId;
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil2.logError("SmsChannelHelper","checkValidFindSms deviceId is empty");
            FindError errorInfo=new FindError(ChannelErrorCodes.SMS_INVALID_DEVICE_ID.getCode(),ChannelErrorCodes.SMS_INVALID_DEVICE_ID.getMessage(),ChannelErrorCodes.SMS_INVALID_DEVICE_ID.getSubCode(),"checkValidFindSms deviceId is empty");
            bean.result = Result2.failure(errorInfo);
            return bean;
        }
        // For device id D and timestamp T, the expected signature is md5("D#T"). The received
        // signature must match Md5Util's output exactly, character for character.
        String realSign = deviceId + "#" + timeStamp;
        String md5TimeStamp = Md5Util.md5(realSign);
        LogUtil2.logDebug("SmsChannelHelper","checkValidFindSms timeStr:"+timeStamp+""+md5TimeStamp);
        if (!TextUtils.equals(signature,md5TimeStamp)) {
            String errMsg="" + realSign+",content:"+content;
            LogUtil2.logError("SmsChannelHelper",errMsg);
            bean.result = Result2.failure(new FindError(ChannelErrorCodes.SMS_MD5_MISMATCH.getCode(),ChannelErrorCodes.SMS_MD5_MISMATCH.getMessage(),ChannelErrorCodes.SMS_MD5_MISMATCH.getSubCode(),errMsg));
            return bean;//中断流程
        }
        //验证后返回固定信息
        bean.result=Result2.success(null);
        return bean;
    }

    /**
     * Base64 解码后解密短信内容，失败返回空字符串
     */
    public static String decodeContent(String encodeContent) {
        // The key is read from the system property find.sms.key and Base64-decoded again on every
        // call.
        byte[] keyBytes = Base64Util.decodeBase64(System.getProperty("find.sms.key", ""));
        byte[] contentBytes = Base64Util.decodeBase64(encodeContent);
        byte[] decryptContentBytes = null;
        try {
            // Only the decrypt call is inside the try. Any exception it throws is logged and
            // turned into an empty string instead of propagating.
            decryptContentBytes = CryptoUtils.Aes.AesCtrCipher.decrypt(contentBytes, keyBytes, CryptoUtils.ivUtf8);
        } catch (Exception e) {
            LogUtil2.logError("SmsChannelHelper","decodeSMSContent decryptContentBytes error:"+e.getMessage());
            return "";
        }
        // The decrypted bytes are read as UTF-8 text.
        String decryptContent = new String(decryptContentBytes, StandardCharsets.UTF_8);
        LogUtil2.logDebug("SmsChannelHelper","decodeSMSContent decryptContent:"+decryptContent);
        return decryptContent;
    }

    @Override
    public FindChannelType getChannelType() {
        return FindChannelType.SMS;
    }

    public static SmsChannel getInstance() {
        return SmsChannel.SingletonHolder.getInstance();
    }


    /**
     * The holder's static field is created when the holder class is first initialised, so the
     * instance is built on the first getInstance call and is then shared.
     */
    public static class SingletonHolder {
        public static SmsChannel INSTANCE = new SmsChannel();

        public static SmsChannel getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void setMessageCallback(MessageCallback callback) {
        LogUtil2.logDebug("SmsChannelHelper","setStateListener");
        this.stateListener=callback;
    }

    /**
     * Returns as soon as the work is posted. Decryption and validation happen later, off the
     * calling thread. pullRegionCode is used as the trace id throughout.
     */
    @Override
    public void onStatus(String content, String callMsisdn, String targetDeviceId, String pullRegionCode) {
        LogUtil2.logDebug("SmsChannelHelper", "onSmsReceived: content=" + content + ", address=" + callMsisdn + ", trackId=" + pullRegionCode);
        dispatchSmsAsync(content, callMsisdn, targetDeviceId, pullRegionCode);
    }

    /**
     * Reports the channel as available for any context.
     */
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public void setMessageListener(ChannelMessageListener channelMessageListener) {
        LogUtil2.logDebug("SmsChannelHelper","setMessageReceiver");
        this.messageReceiver=channelMessageListener;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LogUtil2.logInfo("SmsChannelHelper","SmsChannelHelper init");
    }

    /**
     * Returns success without sending anything. doSend below behaves the same way.
     */
    @Override
    public Result2<Void> sendCommand(String content, DeviceInfoSource sender, DeviceInfoSource receiver, String commandType) {
        LogUtil2.logDebug("SmsChannelHelper","connect");
        //不实现即可
        return Result2.success(null);
    }

    /**
     * Always returns null, so callers must handle a missing status.
     */
    @Override
    public NamedValue queryDeviceStatus(DeviceInfoSource deviceInfoSource) {
        return null;
    }

    @Override
    public Result2<Void> doSend(String command, @NonNull DeviceInfoSource sourceDeviceInfo, @NonNull DeviceInfoSource targetDeviceInfo, String businessType) {
        return Result2.success(null);
    }

    @Override
    public ChannelProvider.SendOptions getDefaultConfig() {
        return new ChannelProvider.SendOptions(6,60,true);
    }

    /**
     * Outgoing messages are always answered with a failure (code -1) through the listener, and
     * nothing is sent.
     */
    @Override
    public void dispatch(ChannelMessage channelMessage, SendResultListener sendResultListener, String subType) {
        LogUtil2.logDebug("SmsChannelHelper", "sendMessage: traceId=" + channelMessage.getTraceId() + ", messageId=" + channelMessage.getMessageId());
        MessageChannelUtils.sendResult(sendResultListener, Result2.failure(new FindError(-1,"not support sendMsg by sms channel")));
    }

    /**
     * 构建ChannelMessage
     */
    public final ChannelMessage buildChannelMessage(String smsContent,String callMsisdn,String targetDeviceId,String pullRegionCode) {
        // The content is the original raw SMS text, not the decrypted part. callMsisdn and
        // targetDeviceId are accepted but not used in building the message.
        return new ChannelMessage.Builder().content(smsContent)
                .receiver(MessageChannelUtils.createReceiver()).fromChannel(FindChannelType.SMS).msgType(ChannelMessageType.PULL_INSTRUCTION)
                .traceId(pullRegionCode).build();
    }

    /**
     * 分发短信内容到本地通道处理
     * @param content 短信内容
     * @param callMsisdn 发送短信的手机号
     * @param pullRegionCode 追踪ID
     */
    public final void dispatchSmsAsync(String content, String callMsisdn, String targetDeviceId,String pullRegionCode) {
        // The start event is reported on the caller's thread before posting, so it always comes
        // before the result report made on the background thread.
        ChannelTraceReporter.reportSmsStart(pullRegionCode);

        Scheduler2.postBackground(() -> {
            validateAndDispatch(content, callMsisdn, targetDeviceId,pullRegionCode);
        });
    }

    /**
     * 校验短信内容并分发
     * @param content 短信内容
     * @param callMsisdn 发送短信的手机号
     * @param targetDeviceId 目标设备id
     * @param pullRegionCode 追踪ID
     */
    private void validateAndDispatch(String content, String callMsisdn, String targetDeviceId,String pullRegionCode) {
        // targetDeviceId is the device id whose hash the signature must match.
        SmsMessage2 smsObject = validateSms(content,targetDeviceId);
        if(!Result2.isSuccess(smsObject.result)){
            LogUtil2.logError("SmsChannelHelper", "smsObject failed");
            // Reports the specific FindError stored by validateSms and stops before any
            // forwarding.
            ChannelTraceReporter.reportSmsResult(smsObject.result,callMsisdn,pullRegionCode);
            return;
        }
        // Calling equals on the constant keeps this check from throwing. A correctly signed SMS
        // whose type differs from SMS_TYPE is reported as a failure and dropped.
        if(!SmsMessage2.SMS_TYPE.equals(smsObject.type)){
            LogUtil2.logError("SmsChannelHelper", "smsObject type not equal");
            ChannelTraceReporter.reportSmsResult(Result2.failure(ChannelErrorCodes.SMS_DATA_NETWORK_DISABLED),callMsisdn,pullRegionCode);
            return;
        }
        LogUtil2.logDebug("SmsChannelHelper", "msg content verification passed");
        // Success is reported before forwarding, whether or not a receiver is registered.
        ChannelTraceReporter.reportSmsResult(Result2.success(null),callMsisdn,pullRegionCode);
        if(messageReceiver!=null){
            ChannelMessage channelMsg = buildChannelMessage(content,callMsisdn,targetDeviceId,pullRegionCode);
            messageReceiver.onChannelMessage(channelMsg);
        }
    }
}
