/*
 * Handler base that holds its target only weakly, so pending messages do not keep the target
 * alive. Messages that arrive after the target is collected are logged and dropped, and the rest
 * go to handleReferentMessage with the live target.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import find.log.LogUtil2;

/**
 * 该类用于在静态内部类中，作为生成弱引用Handler的处理类。
 */
public abstract class WeakHandler2<T> extends Handler {

    public final WeakReference<T> referent;

    public WeakHandler2(T referent) {
        this.referent = new WeakReference<>(referent);
    }

    public WeakHandler2(Looper looper, T referent) {
        super(looper);
        this.referent = new WeakReference<>(referent);
    }

    @Override
    public final void handleMessage(Message msg) {
        T holdActivity = referent.get();
        if (null != holdActivity) {
            handleReferentMessage(msg, holdActivity);
        } else {
            LogUtil2.logWarn("WeakHandler", "handleMessage, referent is null, msg = " + msg);
        }
    }

    public abstract void handleReferentMessage(Message msg, final T referent);
}
