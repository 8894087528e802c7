/*
 * Builds, once when the class loads, the table that maps each EventType to its handler,
 * thread-pool setting and optional from/to pairs of FindDeviceState. The static block adds every
 * entry through register, and dispatch later reads one back with findRegistry by event key. The
 * dispatcher hands each registry to the state manager before running its handler and again after
 * the handler succeeds. Entries with no addTransition call carry a null transition list. Of the 44
 * registrations, SERIAL is used only by checkSwitchCalibrate and by every InstructionEvents entry
 * except sendInstruction; all others keep the concurrent default.
 */
package eventdispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.coloros.galvetro.findeventdispatch.api.FindDeviceState;
import com.coloros.findmyphone.findeventdispatch.core.ThreadPoolType;

import app.event.AccountEvents;
import app.event.BleEvents;
import app.event.DeviceEvents;
import app.event.EventType;
import app.event.InstructionEvents;
import app.event.LocationEvents;
import app.event.StartupEvents;
import app.event.SwitchEvents;
import app.switchaction.ClearTraceHandler;
import app.switchaction.ShutdownHandler;
import app.switchaction.SwitchCloseHandler;
import app.switchaction.SwitchOpenHandler;
import app.instruction.handler.AlarmRetryInstructHandler;
import app.instruction.handler.InstructHandler;
import app.instruction.handler.PullInstructHandler;
import app.instruction.handler.SendInstructionHandler;
import find.task.ResetPhoneTask;
import privelix.IntegerAction;
import privelix.LogicProviderAction;
import privelix.StopAction;
import privelix.VoidAction;
import task.StartBleBroadcastTask;
import task.DisconnectSimTask;
import task.ReconnectTask;
import task.StopBleTask;
import task.ClearCacheTask;
import task.RefreshTask;
import intent.action.StartAction;
import intent.action.ClearAction;
import intent.action.ResetAction;
import intent.action.CancelAction;
import intent.action.ProviderAction;
import app.update.UpdateConfigDispatcher;
import app.find.command.ActionCommandC;
import app.find.command.ActionCommandB;
import app.find.command.ActionCommandD;
import app.find.command.ActionCommandA;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventRegistries {
    /**
     * Declared above the static block because static initializers run in textual order, so this
     * map must exist before the first register call. ConcurrentHashMap lets dispatch threads read
     * it while entries may still be added or replaced. It rejects null keys, so registering a
     * registry whose event type is null makes put throw.
     */
    public static final Map<EventType, EventRegistry<Object, Object>> registries = new ConcurrentHashMap<>();

    static {
        // switchOpen and switchClose use the default config and no pairs, so they run on the
        // concurrent pool and getTransitions() returns null for them.
        register(new EventRegistry.Builder<>(SwitchEvents.switchOpen,
                new SwitchOpenHandler(SwitchEvents.switchOpen),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(SwitchEvents.switchClose,
                new SwitchCloseHandler(SwitchEvents.switchClose),
                new EventTaskConfig()).build());
        //revSwitchClose可以指定流转条件，不指定的话，这里不用写addTransition
        register(new EventRegistry.Builder<>(SwitchEvents.revSwitchClose,
                new ShutdownHandler(SwitchEvents.revSwitchClose),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_NORMAL)
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_NORMAL)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_NORMAL)
                .build());
        // Unlike revSwitchClose above, which sends NORMAL, LOST and SUSPECTED_LOST all to NORMAL,
        // this entry lists no pairs; it is the first in the table to ask for the SERIAL pool.
        register(new EventRegistry.Builder<>(SwitchEvents.checkSwitchCalibrate,
                new ClearTraceHandler(SwitchEvents.checkSwitchCalibrate),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        // Worked pairs: NORMAL stays NORMAL, LOST stays LOST, and SUSPECTED_LOST drops back to
        // NORMAL. bluetoothSwitchOff below repeats exactly this table.
        register(new EventRegistry.Builder<>(SwitchEvents.bleFindSwitchOff,
                new LogicProviderAction(SwitchEvents.bleFindSwitchOff),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_NORMAL)
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_NORMAL)
                .build());
        // instructRetry has its own handler class. The next eight instruction events each get a
        // separate InstructHandler instance built with their own event type, and all of them use
        // SERIAL.
        register(new EventRegistry.Builder<>(InstructionEvents.instructRetry,
                new AlarmRetryInstructHandler(InstructionEvents.instructRetry),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        register(new EventRegistry.Builder<>(InstructionEvents.locationInstruction,
                new InstructHandler(InstructionEvents.locationInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        // lostInstruction, registered right after this one, is the only entry in the table whose
        // pairs lead into STATE_LOST from another state: NORMAL to LOST and SUSPECTED_LOST to
        // LOST. It lists no pair starting from LOST.
        register(new EventRegistry.Builder<>(InstructionEvents.ringInstruction,
                new InstructHandler(InstructionEvents.ringInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        //设置成丢失流转要加流转条件
        register(new EventRegistry.Builder<>(InstructionEvents.lostInstruction,
                new InstructHandler(InstructionEvents.lostInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL))
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_LOST)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_LOST)
                .build());
        register(new EventRegistry.Builder<>(InstructionEvents.removeInstruction,
                new InstructHandler(InstructionEvents.removeInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        register(new EventRegistry.Builder<>(InstructionEvents.eraseInstruction,
                new InstructHandler(InstructionEvents.eraseInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        // Together with revSwitchClose, this is one of only two entries that map LOST back to
        // NORMAL; it lists no pair starting from SUSPECTED_LOST.
        register(new EventRegistry.Builder<>(InstructionEvents.ixroLioInstruction,
                new InstructHandler(InstructionEvents.ixroLioInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL))
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_NORMAL)
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_NORMAL)
                .build());
        register(new EventRegistry.Builder<>(InstructionEvents.updateConfigInstruction,
                new InstructHandler(InstructionEvents.updateConfigInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        register(new EventRegistry.Builder<>(InstructionEvents.notifyCloseInstruction,
                new InstructHandler(InstructionEvents.notifyCloseInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        register(new EventRegistry.Builder<>(InstructionEvents.pullInstruction,
                new PullInstructHandler(InstructionEvents.pullInstruction),
                new EventTaskConfig(ThreadPoolType.SERIAL)).build());
        // sendInstruction is the only InstructionEvents entry on the concurrent default. No
        // registration from here to the end of the block passes a ThreadPoolType.
        register(new EventRegistry.Builder<>(InstructionEvents.sendInstruction,
                new SendInstructionHandler(InstructionEvents.sendInstruction),
                new EventTaskConfig()).build());
        //账户
        register(new EventRegistry.Builder<>(AccountEvents.accountLogin,
                new ResetPhoneTask(AccountEvents.accountLogin),
                new EventTaskConfig()).build());

        //sys
        register(new EventRegistry.Builder<>(BleEvents.bleStateChanged,
                new IntegerAction(BleEvents.bleStateChanged),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(BleEvents.checkBleAdvertiseState,
                new StopAction(BleEvents.checkBleAdvertiseState),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(BleEvents.bluetoothSwitchOff,
                new LogicProviderAction(BleEvents.bluetoothSwitchOff),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_NORMAL)
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_NORMAL)
                .build());
        // bluetoothSwitchOn lists no pair starting from NORMAL, and both pairs it does list keep
        // the state unchanged (LOST to LOST, SUSPECTED_LOST to SUSPECTED_LOST). This differs from
        // bluetoothSwitchOff just above.
        register(new EventRegistry.Builder<>(BleEvents.bluetoothSwitchOn,
                new LogicProviderAction(BleEvents.bluetoothSwitchOn),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_SUSPECTED_LOST)
                .build());
        register(new EventRegistry.Builder<>(BleEvents.checkSwitchMergeStatus,
                new VoidAction(BleEvents.checkSwitchMergeStatus),
                new EventTaskConfig()).build());

        // wrongLockScreenPwd and simAbsentEvent are the only entries that move NORMAL to
        // SUSPECTED_LOST. Here LOST and SUSPECTED_LOST both map to themselves.
        register(new EventRegistry.Builder<>(DeviceEvents.wrongLockScreenPwd,
                new LogicProviderAction(DeviceEvents.wrongLockScreenPwd),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_SUSPECTED_LOST)
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_SUSPECTED_LOST)
                .build());
        // unlockScreen returns SUSPECTED_LOST to NORMAL but lists no pair starting from LOST.
        register(new EventRegistry.Builder<>(DeviceEvents.unlockScreen,
                new LogicProviderAction(DeviceEvents.unlockScreen),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_NORMAL)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_NORMAL)
                .build());
        // Apart from networkDisconnectDelayCheck, the boot, battery, power and user-present events
        // below keep the default config and no pairs. Each is bound to a different task class
        // built with its own event type.
        register(new EventRegistry.Builder<>(DeviceEvents.androidBoot,
                new DisconnectSimTask(DeviceEvents.androidBoot),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(DeviceEvents.oplusBoot,
                new StopBleTask(DeviceEvents.oplusBoot),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(DeviceEvents.batteryLow,
                new ReconnectTask(DeviceEvents.batteryLow),
                new EventTaskConfig()).build());
        // Its only pair is LOST to LOST, so no pair starts from NORMAL or SUSPECTED_LOST for this
        // check.
        register(new EventRegistry.Builder<>(DeviceEvents.networkDisconnectDelayCheck,
                new StartBleBroadcastTask(DeviceEvents.networkDisconnectDelayCheck),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST)
                .build());
        register(new EventRegistry.Builder<>(DeviceEvents.powerOff,
                new ClearCacheTask(DeviceEvents.powerOff),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(DeviceEvents.userPresent,
                new RefreshTask(DeviceEvents.userPresent),
                new EventTaskConfig()).build());
        // simAbsentEvent moves NORMAL to SUSPECTED_LOST and keeps LOST as LOST; it lists no pair
        // from SUSPECTED_LOST.
        register(new EventRegistry.Builder<>(DeviceEvents.simAbsentEvent,
                new LogicProviderAction(DeviceEvents.simAbsentEvent),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_NORMAL, FindDeviceState.STATE_SUSPECTED_LOST)
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST)
                .build());
        // simAbsentLongExit takes SUSPECTED_LOST back to NORMAL while leaving LOST as LOST, and
        // has no pair from NORMAL.
        register(new EventRegistry.Builder<>(DeviceEvents.simAbsentLongExit,
                new LogicProviderAction(DeviceEvents.simAbsentLongExit),
                new EventTaskConfig())
                .addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST)
                .addTransition(FindDeviceState.STATE_SUSPECTED_LOST, FindDeviceState.STATE_NORMAL)
                .build());
        // The remaining SIM-absent and SIM-state events carry no pairs. Each uses a different
        // intent.action class, and all run on the concurrent default.
        register(new EventRegistry.Builder<>(DeviceEvents.simAbsentCountDownTimer,
                new StartAction(DeviceEvents.simAbsentCountDownTimer),
                new EventTaskConfig()).build());
        // Fully qualified because the StopAction import refers to privelix.StopAction,
        // which checkBleAdvertiseState uses.
        register(new EventRegistry.Builder<>(DeviceEvents.simAbsentRemainCheck,
                new intent.action.StopAction(DeviceEvents.simAbsentRemainCheck),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(DeviceEvents.simAbsentRemainExit,
                new ClearAction(DeviceEvents.simAbsentRemainExit),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(DeviceEvents.simAbsentStateChangeDelay,
                new ResetAction(DeviceEvents.simAbsentStateChangeDelay),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(DeviceEvents.simStateChange,
                new ProviderAction(DeviceEvents.simStateChange),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(DeviceEvents.actionSimChangeState,
                new CancelAction(DeviceEvents.actionSimChangeState),
                new EventTaskConfig()).build());

        //位置信息
        register(new EventRegistry.Builder<>(LocationEvents.autoReportLocationInLost,
                new ActionCommandA(LocationEvents.autoReportLocationInLost),
                new EventTaskConfig()).build());
        // Like the other three location entries around it, bootReportLocation binds its own
        // command class and declares no pairs.
        register(new EventRegistry.Builder<>(LocationEvents.bootReportLocation,
                new ActionCommandB(LocationEvents.bootReportLocation),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(LocationEvents.almBatchReportLocation,
                new ActionCommandC(LocationEvents.almBatchReportLocation),
                new EventTaskConfig()).build());
        register(new EventRegistry.Builder<>(LocationEvents.almClearLocation,
                new ActionCommandD(LocationEvents.almClearLocation),
                new EventTaskConfig()).build());

        //启动事件
        register(new EventRegistry.Builder<>(StartupEvents.startUp,
                new LogicProviderAction(StartupEvents.startUp),
                new EventTaskConfig()).addTransition(FindDeviceState.STATE_LOST, FindDeviceState.STATE_LOST).build());
        // updateConfig has no pairs, while startUp just above lists only LOST to LOST.
        register(new EventRegistry.Builder<>(StartupEvents.updateConfig,
                new UpdateConfigDispatcher(StartupEvents.updateConfig),
                new EventTaskConfig()).build());
    }

    /**
     * Returns null when nothing was registered for the type, and a null eventType makes the
     * ConcurrentHashMap lookup throw. The cast is unchecked: the caller's T and R are not verified
     * against the stored handler, so asking for the wrong types fails only later, as a
     * ClassCastException where a value is used.
     */
    @Nullable
    public static <T, R> EventRegistry<T, R> findRegistry(@NonNull EventType eventType) {
        return (EventRegistry<T, R>) registries.get(eventType);
    }

    /**
     * A second registration for the same event type replaces the first, since put overwrites. The
     * raw cast lets any typed registry fit the Object-typed map.
     */
    public static <T, R> void register(@NonNull EventRegistry<T, R> registry) {
        registries.put(registry.getEventType(), (EventRegistry) registry);
    }
}
