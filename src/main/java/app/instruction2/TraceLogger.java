/*
 * Turns instruction and channel outcomes into trace events. Each static method converts its
 * arguments to strings, passes them to exactly one EventLogParams builder, and hands the built
 * params to the FindTraceManager instance's upload. In the enum-typed methods, a null channel or
 * message type becomes an empty string, instruction types go through typeCodeOf, and free-text
 * fields go through StringCodec.nullToEmpty. Methods taking a Result2 derive a "success"/"fail"
 * label and forward its code, message, sub-code and sub-message. The class holds no state, and its
 * methods need no call order.
 */
package app.instruction2;

import androidx.annotation.NonNull;

import app.result.Result2;

import com.coloros.galvetro.channel.api.bean.ChannelMessageType;
import com.coloros.galvetro.channel.api.bean.FindChannelType;
import com.coloros.galvetro.instruction.api.entity.InstructionState;
import com.coloros.galvetro.instruction.api.entity.InstructionType;
import com.coloros.galvetro.trace.FindTraceManager;

import instruction2.EventLogParams;

import app.util2.StringCodec;

/**
 * 本类仅负责拼装参数并上报，不做任何业务分支逻辑。
 */
public class TraceLogger {


    // 类型为空时按 UN_SUPPORT 上报
    public static String typeCodeOf(InstructionType instructionType) {
        // Concatenating with "" turns the code into text in both branches, so the result is never
        // null.
        return instructionType == null ? ("" + InstructionType.UN_SUPPORT.getCode()) : ("" + instructionType.getCode());
    }

    /**
     * Both strings reach cancelRetryAlarmParams exactly as given; unlike the enum-typed methods
     * below, nothing here maps null.
     */
    public static void traceSimple(String instructionCode, String email) {
        // The manager is fetched through its Kotlin companion on every call; this class caches
        // nothing.
        FindTraceManager.Companion.getInstance()
                .upload(EventLogParams.cancelRetryAlarmParams(instructionCode, email));
    }

    /**
     * The four raw strings go to retryTaskParams in arrival order; channelMessageType is already
     * text here, not the enum.
     */
    public static void traceWithExtra(String instructionCode, String email, String channelMessageType, String jsonInstruction) {
        FindTraceManager.Companion.getInstance()
                .upload(EventLogParams.retryTaskParams(
                        instructionCode, email, channelMessageType, jsonInstruction
                ));
    }

    /**
     * The five raw strings go to setRetryAlarmParams in argument order, with no null handling.
     */
    public static void traceFull(String findType, String portrait, String email,
                                 String taskId, String channelMessageType) {
        FindTraceManager.Companion.getInstance()
                .upload(EventLogParams.setRetryAlarmParams(
                        findType, portrait, email, taskId, channelMessageType));
    }

    /**
     * Two instruction types are reported, each through typeCodeOf, so a null primary type or a
     * null default type both become the UN_SUPPORT code.
     */
    public static void traceInstructionResult(InstructionType instructionType,
                                              InstructionType defaultInstructionType,
                                              FindChannelType channelType,
                                              String firstField,
                                              String secondField,
                                              @NonNull Result2<?> result,
                                              String notUpload) {
        // The result must be non-null, because getCode and the other getters below are called on
        // it directly.
        String resultText = Result2.isSuccess(result) ? "success" : "fail";
        // The argument order must match checkValidResultParams: type, default type, channel name,
        // two fields, label, code, message, sub-code, sub-message, notUpload. Code and sub-code
        // become text by concatenation, while message and sub-message are passed as returned.
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.checkValidResultParams(
                        typeCodeOf(instructionType),
                        typeCodeOf(defaultInstructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        resultText,
                        result.getCode() + "",
                        result.getMessage(),
                        "" + result.getSubCode(),
                        result.getSubMessage(),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * Uses the same result layout as traceInstructionResult but is keyed by the channel message
     * type's name. A null message type becomes an empty string rather than UN_SUPPORT.
     */
    public static void traceChannelMessageResult(ChannelMessageType channelMessageType,
                                                 FindChannelType channelType,
                                                 String firstField,
                                                 String secondField,
                                                 @NonNull Result2<?> result,
                                                 String notUpload) {
        String resultText = Result2.isSuccess(result) ? "success" : "fail";

        // Routed to dispatchResultParams; there is no instruction code in this event.
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.dispatchResultParams(
                        channelMessageType == null ? "" : channelMessageType.getName(),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        resultText,
                        result.getCode()+"",
                        result.getMessage(),
                        "" + result.getSubCode(),
                        result.getSubMessage(),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * A start-style event with no Result2. The instruction state is sent as its code string, or as
     * empty when null, in the slot between firstField and secondField.
     */
    public static void traceInstructionState(InstructionType instructionType,
                                             FindChannelType channelType,
                                             String firstField,
                                             InstructionState instructionState,
                                             String secondField,
                                             String notUpload) {
        // Six values, all already text, reach executeStartedWithStateParams.
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.executeStartedWithStateParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        instructionState == null ? "" : (instructionState.getCode() + ""),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * Same layout as traceInstructionResult without the default type, routed to eventResultParams.
     */
    public static void traceInstructionEventResult(InstructionType instructionType,
                                                   FindChannelType channelType,
                                                   String firstField,
                                                   String secondField,
                                                   @NonNull Result2<?> result,
                                                   String notUpload) {
        String resultText = Result2.isSuccess(result) ? "success" : "fail";
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.eventResultParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        resultText,
                        result.getCode() + "",
                        result.getMessage(),
                        "" + result.getSubCode(),
                        result.getSubMessage(),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * The result-free counterpart of traceInstructionEventResult: only the type code, channel name
     * and three converted strings reach startedParams.
     */
    public static void traceInstructionEvent(InstructionType instructionType,
                                             FindChannelType channelType,
                                             String firstField,
                                             String secondField,
                                             String notUpload) {
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.startedParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * Adds thirdField ahead of the success label; the eleven values go to executeResultParams.
     */
    public static void traceChannelEventResult(InstructionType instructionType,
                                               FindChannelType channelType,
                                               String firstField,
                                               String secondField,
                                               String thirdField,
                                               @NonNull Result2<?> result,
                                               String notUpload) {
        String resultText = Result2.isSuccess(result) ? "success" : "fail";

        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.executeResultParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(thirdField),
                        resultText,
                        result.getCode() + "",
                        result.getMessage(),
                        "" + result.getSubCode(),
                        result.getSubMessage(),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * The result-free counterpart of traceChannelEventResult. It takes no notUpload argument, so
     * thirdField fills the last slot of executeStartedParams.
     */
    public static void traceChannelEvent(InstructionType instructionType,
                                         FindChannelType channelType,
                                         String firstField,
                                         String secondField,
                                         String thirdField) {
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.executeStartedParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(thirdField)
                )
        );
    }

    /**
     * Takes the same parameters in the same order as traceChannelEventResult, but routes to
     * parseResultParams. The builder is the only difference, so the caller picks the event by
     * picking the method.
     */
    public static void traceChannelEventFull(InstructionType instructionType,
                                             FindChannelType channelType,
                                             String firstField,
                                             String secondField,
                                             String thirdField,
                                             @NonNull Result2<?> result,
                                             String notUpload) {
        // The result's code is prefixed with "" here rather than suffixed; both give the same
        // text.
        String resultText = Result2.isSuccess(result) ? "success" : "fail";
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.parseResultParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(thirdField),
                        resultText,
                        "" + result.getCode(),
                        result.getMessage(),
                        "" + result.getSubCode(),
                        result.getSubMessage(),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * After the type code and channel name come four converted text fields for parseStartedParams;
     * no result is involved.
     */
    public static void traceChannelStatus(InstructionType instructionType,
                                          FindChannelType channelType,
                                          String firstField,
                                          String secondField,
                                          String thirdField,
                                          String fourthField) {
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.parseStartedParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(thirdField),
                        StringCodec.nullToEmpty(fourthField)
                )
        );
    }

    /**
     * Carries two independent labels: countStatus is mapped directly, and the second label comes
     * from the result.
     */
    public static void traceBoolResult(InstructionType instructionType,
                                       FindChannelType channelType,
                                       String firstField,
                                       String secondField,
                                       boolean countStatus,
                                       @NonNull Result2<?> result,
                                       String notUpload) {
        // For example, countStatus true with a failed result uploads "success" and then "fail", in
        // that order.
        String countRaw = countStatus ? "success" : "fail";
        String resultText = Result2.isSuccess(result) ? "success" : "fail";
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.reportExecuteResultParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        countRaw,
                        resultText,
                        "" + result.getCode(),
                        result.getMessage(),
                        "" + result.getSubCode(),
                        result.getSubMessage(),
                        StringCodec.nullToEmpty(notUpload)
                )
        );
    }

    /**
     * The start-style twin of traceBoolResult, with no Result2. countStatus still becomes
     * "success" or "fail", and thirdField fills the last slot of reportExecuteStartedParams.
     */
    public static void traceBoolStatus(InstructionType instructionType,
                                       FindChannelType channelType,
                                       String firstField,
                                       String secondField,
                                       boolean countStatus,
                                       String thirdField) {
        String countRaw = countStatus ? "success" : "fail";
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.reportExecuteStartedParams(
                        typeCodeOf(instructionType),
                        channelType == null ? "" : channelType.getName(),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        countRaw,
                        StringCodec.nullToEmpty(thirdField)
                )
        );
    }

    /**
     * A channel-free variant: the type code is followed directly by four converted fields for
     * sendInstructionParams.
     */
    public static void traceInstructionSimple(InstructionType instructionType,
                                              String firstField,
                                              String secondField,
                                              String thirdField,
                                              String fourthField) {
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.sendInstructionParams(
                        typeCodeOf(instructionType),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(thirdField),
                        StringCodec.nullToEmpty(fourthField)
                )
        );
    }

    /**
     * A channel-free result variant. fourthField takes the slot, after the sub-message, that the
     * channel methods give to notUpload.
     */
    public static void traceInstructionResultSimple(InstructionType instructionType,
                                                    String firstField,
                                                    String secondField,
                                                    String thirdField,
                                                    @NonNull Result2<?> result,
                                                    String fourthField) {
        String resultText = Result2.isSuccess(result) ? "success" : "fail";
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.sendInstructionResultParams(
                        typeCodeOf(instructionType),
                        StringCodec.nullToEmpty(firstField),
                        StringCodec.nullToEmpty(secondField),
                        StringCodec.nullToEmpty(thirdField),
                        resultText,
                        result.getCode() + "",
                        result.getMessage(),
                        "" + result.getSubCode(),
                        result.getSubMessage(),
                        StringCodec.nullToEmpty(fourthField)
                )
        );
    }

    /**
     * A single-field event: notUpload goes to stopRingParams as given, without nullToEmpty.
     */
    public static void traceMessage(String notUpload){
        FindTraceManager.Companion.getInstance().upload(
                EventLogParams.stopRingParams(notUpload)
        );
    }
}
