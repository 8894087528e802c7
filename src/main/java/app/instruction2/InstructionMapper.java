/*
 * Holds the static lookup tables that link channel message types to instruction event types and to
 * instruction types, plus the shared system switch requests sent through EventDispatcher. The
 * static block fills both maps once, when the class loads. findHandler and getChannelMessageType
 * search the second map by value, while getHandler and getInstructionType read the maps by key.
 * initSwitches builds a fresh request for each switch and sends it; updateSwitches reuses the
 * stored requests, swaps only their trace id, and sends updates. Both touch the four lost-mode
 * switches only when SystemDependUtils.supportReinforce holds, and the notify helpers forward
 * results to an optional InstructionCallback.
 */
package app.instruction2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchSceneType;
import com.coloros.findmyphone.opreatedevicestatus.api.entity.SystemSwitchType;

import dispatch.EventDispatcher;
import app.event.EventType;
import app.event.InstructionEvents;

import app.result.Result2;
import app.util2.SystemDependUtils;
import app.util2.SystemUtils;
import instruction.InstructionCallback;
import systemswitch.SystemSwitchRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 指令类型与处理逻辑映射类
 */
public class InstructionMapper {
    /**
     * 通道消息类型与指令事件的映射表
     */
    public static final Map<ChannelMessageType, EventType> channelHandlers = new HashMap<>();

    /**
     * 通道消息类型与指令类型的映射表
     */
    public static final Map<ChannelMessageType, InstructionType> channelInstructionTypes = new HashMap<>();
    /**
     * Requests shared by initSwitches and updateSwitches; they stay null until one of those runs,
     * and the last four are only assigned when reinforce support is reported.
     */
    public static SystemSwitchRequest screenCaptureSwitch;
    public static SystemSwitchRequest preventMisoperationSwitch;
    public static SystemSwitchRequest dialSwitch;
    public static SystemSwitchRequest autoAnswerSwitch;
    public static SystemSwitchRequest adjustSpeakerSwitch;
    public static SystemSwitchRequest silentSwitch;
    public static SystemSwitchRequest openTypeSwitch;
    public static SystemSwitchRequest wakeUpSwitch;
    public static SystemSwitchRequest batterySwitch;
    public static SystemSwitchRequest nfcSwitch;
    public static SystemSwitchRequest adbSwitch;
    public static SystemSwitchRequest powerBootSwitch;

    static {
        // 静态初始化，定义Channel发送消息消息类型与处理事件类型
        channelHandlers.put(ChannelMessageType.LOCATION, InstructionEvents.locationInstruction);
        channelHandlers.put(ChannelMessageType.RING, InstructionEvents.ringInstruction);
        channelHandlers.put(ChannelMessageType.LOST, InstructionEvents.lostInstruction);
        channelHandlers.put(ChannelMessageType.REMOVE, InstructionEvents.removeInstruction);
        channelHandlers.put(ChannelMessageType.ERASE, InstructionEvents.eraseInstruction);
        channelHandlers.put(ChannelMessageType.UN_LOST, InstructionEvents.ixroLioInstruction);
        channelHandlers.put(ChannelMessageType.UPDATE_CONFIG, InstructionEvents.updateConfigInstruction);
        channelHandlers.put(ChannelMessageType.NOTIFY_CLOSE, InstructionEvents.notifyCloseInstruction);
        // PULL_INSTRUCTION has a handler but no instruction type, so getHandler finds its event,
        // while getInstructionType returns null for it and findHandler can never reach it.
        channelHandlers.put(ChannelMessageType.PULL_INSTRUCTION, InstructionEvents.pullInstruction);

        // 静态初始化，定义Channel发送消息类型与指令类型
        channelInstructionTypes.put(ChannelMessageType.LOCATION, InstructionType.LOCATION);
        channelInstructionTypes.put(ChannelMessageType.RING, InstructionType.RING);
        // Each InstructionType is stored at most once, so lookups by instruction type have one
        // answer whatever the HashMap iteration order. Some names differ, e.g. LOST maps to
        // SET_LOST and UN_LOST to SET_IXROLIO.
        channelInstructionTypes.put(ChannelMessageType.LOST, InstructionType.SET_LOST);
        channelInstructionTypes.put(ChannelMessageType.REMOVE, InstructionType.REMOVE_DEVICE);
        channelInstructionTypes.put(ChannelMessageType.ERASE, InstructionType.ERASE_DATA);
        channelInstructionTypes.put(ChannelMessageType.UN_LOST, InstructionType.SET_IXROLIO);
        channelInstructionTypes.put(ChannelMessageType.UPDATE_CONFIG, InstructionType.UPDATECONFIG);
        // Eight instruction types against nine handler entries; a type stored nowhere here, such
        // as UN_SUPPORT, makes findHandler and getChannelMessageType return null.
        channelInstructionTypes.put(ChannelMessageType.NOTIFY_CLOSE, InstructionType.NOTIFY_CLOSE);
    }

    /**
     * Turns off the NFC consume activity, then replaces every stored switch request with a new one
     * tagged with traceId and sends it; updateSwitches later turns that activity back on. Earlier
     * request objects are replaced, not retagged.
     */
    public static void initSwitches(Context context, String traceId) {
        // 屏蔽NFC消费页面
        SystemUtils.disableNfcConsumeActivity(context);

        screenCaptureSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_SCREEN_CAPTURE,
                SystemSwitchSceneType.GESTURE_SMART_SCREEN_CAPTURE, traceId);
        // Each gesture switch is sent with false as the third argument; the battery switch below
        // is the only one that passes true.
        EventDispatcher.sendSystemSwitch(context, screenCaptureSwitch, false);

        preventMisoperationSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SCREEN_PREVENT_MISOPERATION,
                SystemSwitchSceneType.GESTURE_SCREEN_PREVENT_MISOPERATION, traceId);
        EventDispatcher.sendSystemSwitch(context, preventMisoperationSwitch, false);

        dialSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_DIAL,
                SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_DIAL, traceId);
        EventDispatcher.sendSystemSwitch(context, dialSwitch, false);

        autoAnswerSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_AUTO_ANSWER,
                SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_AUTO_ANSWER, traceId);
        EventDispatcher.sendSystemSwitch(context, autoAnswerSwitch, false);

        adjustSpeakerSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_ADJUST_SPEAKER,
                SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_ADJUST_SPEAKER, traceId);
        EventDispatcher.sendSystemSwitch(context, adjustSpeakerSwitch, false);

        silentSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_SLIENT,
                SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_SLIENT, traceId);
        EventDispatcher.sendSystemSwitch(context, silentSwitch, false);

        openTypeSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_OPEN_TYPE,
                SystemSwitchSceneType.GESTURE_OPEN_TYPE, traceId);
        EventDispatcher.sendSystemSwitch(context, openTypeSwitch, false);

        wakeUpSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_WAKE_UP_AROUSE,
                SystemSwitchSceneType.GESTURE_WAKE_UP_AROUSE, traceId);
        EventDispatcher.sendSystemSwitch(context, wakeUpSwitch, false);

        // Without reinforce support the four lost-mode fields are not assigned here and keep their
        // previous value, which is null on a first call.
        if (SystemDependUtils.supportReinforce(context)) {
            // 丢失模式相关开关
            batterySwitch = new SystemSwitchRequest(SystemSwitchType.BATTERY,
                    SystemSwitchSceneType.BATTERY_LOST, traceId);
            EventDispatcher.sendSystemSwitch(context, batterySwitch, true);

            nfcSwitch = new SystemSwitchRequest(SystemSwitchType.NFC,
                    SystemSwitchSceneType.NFC_LOST, traceId);
            EventDispatcher.sendSystemSwitch(context, nfcSwitch, false);

            adbSwitch = new SystemSwitchRequest(SystemSwitchType.ADB,
                    SystemSwitchSceneType.ADB_LOST, traceId);
            EventDispatcher.sendSystemSwitch(context, adbSwitch, false);

            powerBootSwitch = new SystemSwitchRequest(SystemSwitchType.POWER_BOOT,
                    SystemSwitchSceneType.POWER_BOOT_LOST, traceId);
            EventDispatcher.sendSystemSwitch(context, powerBootSwitch, false);
        }
    }

    /**
     * 根据指令类型寻找对应的处理事件。
     *
     * @param instructionType 指令类型
     * @return 对应的处理事件，未找到时返回null
     */
    @Nullable
    public static EventType findHandler(InstructionType instructionType) {
        // Linear scan over at most eight entries: the matching value yields its message type,
        // which is then looked up in channelHandlers. Example: SET_LOST matches the LOST key and
        // returns lostInstruction.
        for (Map.Entry<ChannelMessageType, InstructionType> entry : channelInstructionTypes.entrySet()) {
            if (Objects.equals(instructionType, entry.getValue())) {
                ChannelMessageType type = entry.getKey();
                return channelHandlers.get(type);
            }
        }
        // Reached when no entry holds the given type, which includes a null argument, since every
        // stored value is non-null.
        return null;
    }

    /**
     * 获取处理事件
     *
     * @param type 输入消息类型
     * @return 对应的处理事件
     */
    public static EventType getHandler(ChannelMessageType type) {
        // Direct key lookup; returns null for a type with no entry.
        return channelHandlers.get(type);
    }

    /**
     * 获取指令类型
     *
     * @param type 输入消息类型
     * @return 对应的指令类型
     */
    public static InstructionType getInstructionType(ChannelMessageType type) {
        // Returns null for PULL_INSTRUCTION and for any type not put in the static block.
        return channelInstructionTypes.get(type);
    }

    /**
     * 获取通道消息类型
     *
     * @param instructionType 指令类型
     * @return 对应的消息类型
     */
    @Nullable
    public static ChannelMessageType getChannelMessageType(InstructionType instructionType) {
        // Reverse lookup of channelInstructionTypes; for example, REMOVE_DEVICE yields REMOVE.
        for (Map.Entry<ChannelMessageType, InstructionType> entry : channelInstructionTypes.entrySet()) {
            if (Objects.equals(instructionType, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Same effect as notifySuccess: the response goes straight to callback.onSuccess and nothing
     * is kept, and a null callback makes the call a no-op.
     */
    public static <T> void addInstructionListener(InstructionCallback<T> callback,
                                                  @NonNull InstructionType instructionType, @NonNull Result2<T> response) {
        if (null != callback) {
            callback.onSuccess(instructionType, response);
        }
    }

    /**
     * Forwards to onSuccess and tolerates null, so callers may pass an absent callback.
     */
    public static <T> void notifySuccess(InstructionCallback<T> callback, InstructionType instructionType, Result2<T> response) {
        if (null != callback) {
            callback.onSuccess(instructionType, response);
        }
    }

    /**
     * Forwards to onFailure and tolerates null, like notifySuccess.
     */
    public static <T> void notifyFailure(InstructionCallback<T> callback, InstructionType instructionType, Result2<T> response) {
        if (null != callback) {
            callback.onFailure(instructionType, response);
        }
    }

    /**
     * Same effect as notifyFailure: the response goes to callback.onFailure at once and nothing is
     * stored.
     */
    public static <T> void removeInstructionListener(InstructionCallback<T> callback, @NonNull InstructionType instructionType,
                                                     @NonNull Result2<T> response) {
        if (null != callback) {
            callback.onFailure(instructionType, response);
        }
    }

    /**
     * 使用traceId更新各系统开关状态。
     *
     * @param context Context
     * @param traceId traceId
     */
    public static void updateSwitches(Context context, String traceId) {
        // Re-enables the NFC consume activity that initSwitches disabled, before resending switch
        // state.
        SystemUtils.enableNfcConsumeActivity(context);

        // A request that is missing because initSwitches never ran is created here; an existing
        // one keeps its type and scene and only takes the new trace id.
        if (screenCaptureSwitch == null) {
            screenCaptureSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_SCREEN_CAPTURE, SystemSwitchSceneType.GESTURE_SMART_SCREEN_CAPTURE, traceId);
        } else {
            screenCaptureSwitch.setTraceId(traceId);
        }
        // Sent as an update, unlike the sendSystemSwitch calls in initSwitches.
        EventDispatcher.sendSystemSwitchUpdate(context, screenCaptureSwitch);

        if (preventMisoperationSwitch == null) {
            preventMisoperationSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SCREEN_PREVENT_MISOPERATION, SystemSwitchSceneType.GESTURE_SCREEN_PREVENT_MISOPERATION, traceId);
        } else {
            preventMisoperationSwitch.setTraceId(traceId);
        }
        EventDispatcher.sendSystemSwitchUpdate(context, preventMisoperationSwitch);

        if (dialSwitch == null) {
            dialSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_DIAL, SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_DIAL, traceId);
        } else {
            dialSwitch.setTraceId(traceId);
        }
        EventDispatcher.sendSystemSwitchUpdate(context, dialSwitch);

        if (autoAnswerSwitch == null) {
            autoAnswerSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_AUTO_ANSWER, SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_AUTO_ANSWER, traceId);
        } else {
            autoAnswerSwitch.setTraceId(traceId);
        }
        EventDispatcher.sendSystemSwitchUpdate(context, autoAnswerSwitch);

        if (adjustSpeakerSwitch == null) {
            adjustSpeakerSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_ADJUST_SPEAKER, SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_ADJUST_SPEAKER, traceId);
        } else {
            adjustSpeakerSwitch.setTraceId(traceId);
        }
        EventDispatcher.sendSystemSwitchUpdate(context, adjustSpeakerSwitch);

        if (silentSwitch == null) {
            silentSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_SMART_APPERCEIVE_SLIENT, SystemSwitchSceneType.GESTURE_SMART_APPERCEIVE_SLIENT, traceId);
        } else {
            silentSwitch.setTraceId(traceId);
        }
        EventDispatcher.sendSystemSwitchUpdate(context, silentSwitch);

        if (openTypeSwitch == null) {
            openTypeSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_OPEN_TYPE, SystemSwitchSceneType.GESTURE_OPEN_TYPE, traceId);
        } else {
            openTypeSwitch.setTraceId(traceId);
        }
        EventDispatcher.sendSystemSwitchUpdate(context, openTypeSwitch);

        if (wakeUpSwitch == null) {
            wakeUpSwitch = new SystemSwitchRequest(SystemSwitchType.GESTURE_WAKE_UP_AROUSE, SystemSwitchSceneType.GESTURE_WAKE_UP_AROUSE, traceId);
        } else {
            wakeUpSwitch.setTraceId(traceId);
        }
        EventDispatcher.sendSystemSwitchUpdate(context, wakeUpSwitch);

        // The lost-mode switches follow the same create-or-retag pattern, again only under
        // reinforce support.
        if (SystemDependUtils.supportReinforce(context)) {
            // 丢失模式相关开关
            if (batterySwitch == null) {
                // Built with the same type and BATTERY_LOST scene that initSwitches uses, so both
                // paths produce matching requests.
                batterySwitch = new SystemSwitchRequest(SystemSwitchType.BATTERY, SystemSwitchSceneType.BATTERY_LOST, traceId);
            } else {
                batterySwitch.setTraceId(traceId);
            }
            EventDispatcher.sendSystemSwitchUpdate(context, batterySwitch);

            if (nfcSwitch == null) {
                nfcSwitch = new SystemSwitchRequest(SystemSwitchType.NFC, SystemSwitchSceneType.NFC_LOST, traceId);
            } else {
                nfcSwitch.setTraceId(traceId);
            }
            EventDispatcher.sendSystemSwitchUpdate(context, nfcSwitch);

            if (adbSwitch == null) {
                adbSwitch = new SystemSwitchRequest(SystemSwitchType.ADB, SystemSwitchSceneType.ADB_LOST, traceId);
            } else {
                adbSwitch.setTraceId(traceId);
            }
            EventDispatcher.sendSystemSwitchUpdate(context, adbSwitch);

            if (powerBootSwitch == null) {
                powerBootSwitch = new SystemSwitchRequest(SystemSwitchType.POWER_BOOT, SystemSwitchSceneType.POWER_BOOT_LOST, traceId);
            } else {
                powerBootSwitch.setTraceId(traceId);
            }
            EventDispatcher.sendSystemSwitchUpdate(context, powerBootSwitch);
        }
    }
}
