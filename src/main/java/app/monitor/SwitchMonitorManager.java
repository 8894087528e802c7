/*
 * Keeps a process-wide registry of open-flow and close-flow listeners and fans each switch event
 * out to them. getInstance builds the shared manager lazily. Its constructor registers a
 * SwitchFlowLogger, a CalibrateAlarmListener and a FindSwitchService in each list, using a
 * separate object per list. Every dispatch method walks its list in registration order and calls
 * the matching callback with the same arguments. An Exception thrown by one listener is logged
 * with its class name, and the loop moves on to the next listener.
 */
package app.monitor;

import android.content.Context;

import app.findswitch.FindSwitchService;
import app.result.Result2;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;

import switchlog.SwitchFlowLogger;

import find.log.LogUtil2;

import findswitch.calibrate.CalibrateAlarmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程监控管理器
 * 负责管理和分发开启/关闭流程的监控事件
 */
public class SwitchMonitorManager {
    /**
     * Assigned once, inside the synchronized block; volatile makes the fully built object visible
     * to threads that read it without the lock.
     */
    public static volatile SwitchMonitorManager instance;
    
    // 开启流程监控器列表
    public final List<OpenFlowListener> openListeners = new ArrayList<>();
    
    // 关闭流程监控器列表
    public final List<CloseFlowListener> closeListeners = new ArrayList<>();
    
    /**
     * The constructor is public, so calling it directly yields a separate manager with its own
     * lists; the shared one comes only from getInstance.
     */
    public SwitchMonitorManager() {
        // 初始化默认监听器
        addOpenListener(new SwitchFlowLogger());
        // Dispatch follows this order: the logger runs before the calibrate alarm listener, which
        // runs before FindSwitchService.
        addOpenListener(new CalibrateAlarmListener());
        addOpenListener(new FindSwitchService());
        // Close-side registration creates fresh instances, so the open and close lists hold
        // distinct objects.
        addCloseListener(new SwitchFlowLogger());
        addCloseListener(new CalibrateAlarmListener());
        addCloseListener(new FindSwitchService());
    }
    
    public static SwitchMonitorManager getInstance() {
        // This first check skips locking once the instance exists.
        if (instance == null) {
            synchronized (SwitchMonitorManager.class) {
                // This second check, under the lock, keeps two threads that both saw null from
                // building two managers.
                if (instance == null) {
                    instance = new SwitchMonitorManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 添加关闭流程监控器
     * @param listener 监控器
     */
    public void addCloseListener(CloseFlowListener listener) {
        // Null is ignored, and contains compares with equals, so adding an equal listener again
        // does nothing; only real additions are logged.
        if (listener != null && !closeListeners.contains(listener)) {
            closeListeners.add(listener);
            LogUtil2.logDebug("FindSwitchMonitorManager", "添加关闭流程监控器: " + listener.getClass().getSimpleName());
        }
    }
    
    /**
     * 添加开启流程监控器
     * @param listener 监控器
     */
    public void addOpenListener(OpenFlowListener listener) {
        // Same rule as addCloseListener, applied to the open list.
        if (listener != null && !openListeners.contains(listener)) {
            openListeners.add(listener);
            LogUtil2.logDebug("FindSwitchMonitorManager", "添加开启流程监控器: " + listener.getClass().getSimpleName());
        }
    }

    /**
     * 向关闭监控器 触发结束结果
     */
    public void dispatchCloseEndWithResult(Context context, SwitchExtraData switchData,Result2<Void> result) {
        // Both lists are plain ArrayLists, so a listener must not be added while a dispatch loop
        // iterates. The for-each iterator would throw outside the try block.
        for (CloseFlowListener listener : closeListeners) {
            try {
                listener.onCloseEndWithResult(context,switchData, result);
            } catch (Exception e) {
                // Only Exception is caught; an Error from a listener ends the loop and reaches the
                // caller.
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "关闭流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }


    
    /**
     * 分发关闭流程结束事件
     */
    public void dispatchCloseEnd(Context context, SwitchExtraData switchData) {
        // A plain end event with no result, sent to the same close listeners.
        for (CloseFlowListener listener : closeListeners) {
            try {
                listener.onCloseEnd(context,switchData);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "关闭流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }


    /**
     * 分发关闭流程开始事件
     */
    public void dispatchCloseStartWithResult(Context context, SwitchExtraData switchData,Result2<Void> result) {
        // Delivers onCloseStartWithResult, passing the same result reference to each close
        // listener in turn.
        for (CloseFlowListener listener : closeListeners) {
            try {
                listener.onCloseStartWithResult(context,switchData, result);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "关闭流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 分发关闭流程开始事件
     */
    public void dispatchCloseStart(Context context, SwitchExtraData switchData) {
        // The result-free start event; listeners see only the context and switch data.
        for (CloseFlowListener listener : closeListeners) {
            try {
                listener.onCloseStart(context,switchData);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "关闭流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 向关闭监控器 触发中断并重试事件
     */
    public void dispatchCloseRetry(Context context, SwitchExtraData switchData,Result2<Void> result,int retryTime) {
        // retryTime is forwarded unchanged; this manager keeps no retry count of its own.
        for (CloseFlowListener listener : closeListeners) {
            try {
                listener.onCloseRetry(context,switchData,result,retryTime);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "关闭流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 分发关闭流程失败事件
     */
    public void dispatchCloseFailed(Context context, SwitchExtraData switchData) {
        // The failure event carries no result, only the context and switch data.
        for (CloseFlowListener listener : closeListeners) {
            try {
                listener.onCloseFailed(context,switchData);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "关闭流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }
    
    /**
     * 向开启监控器 触发结束结果
     */
    public void dispatchOpenEndWithResult(Context context, SwitchExtraData switchData,Result2<Void> result) {
        // Open-side mirror of dispatchCloseEndWithResult; exceptions are logged with the open-flow
        // message.
        for (OpenFlowListener listener : openListeners) {
            try {
                listener.onOpenEndWithResult(context,switchData, result);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "开启流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 分发开启流程失败事件
     */
    public void dispatchOpenFailed(Context context, SwitchExtraData switchData) {
        // Open-side failure event, delivered in registration order like the close side.
        for (OpenFlowListener listener : openListeners) {
            try {
                listener.onOpenFailed(context,switchData);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "开启流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 分发开启流程开始事件
     */
    public void dispatchOpenStartWithResult(Context context, SwitchExtraData switchData,Result2<Void> result) {
        // Delivers onOpenStartWithResult, passing the same result reference to each open listener.
        for (OpenFlowListener listener : openListeners) {
            try {
                listener.onOpenStartWithResult(context,switchData, result);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "开启流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 分发开启流程开始事件
     */
    public void dispatchOpenStart(Context context, SwitchExtraData switchData) {
        for (OpenFlowListener listener : openListeners) {
            try {
                listener.onOpenStart(context,switchData);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "开启流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 向开启监控器 触发中断并重试事件
     */
    public void dispatchOpenRetry(Context context, SwitchExtraData switchData,Result2<Void> result,int retryTime) {
        // retryTime reaches every open listener unchanged, as on the close side.
        for (OpenFlowListener listener : openListeners) {
            try {
                listener.onOpenRetry(context,switchData,result,retryTime);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "开启流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

    /**
     * 分发开启流程结束事件
     */
    public void dispatchOpenEnd(Context context, SwitchExtraData switchData) {
        // The result-free end event for the open list.
        for (OpenFlowListener listener : openListeners) {
            try {
                listener.onOpenEnd(context,switchData);
            } catch (Exception e) {
                LogUtil2.logErrorThrowable("FindSwitchMonitorManager", "开启流程监控器调用异常: " + listener.getClass().getSimpleName(),e);
            }
        }
    }

}
