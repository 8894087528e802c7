/*
 * Shared base for the upgrade implementations. It holds the application context, the download
 * listener list and the upgrade config set by init. Subclasses call super.init before creating
 * their own task maps, and they pass listeners into each download they start.
 */
package app.upgrade;

import android.content.Context;

import com.heytap.upgrade.util.d_2;
import com.heytap.upgrade.util.UpgradeUtil;

import java.util.ArrayList;
import java.util.List;

import app.upgrade.core.DownloadListener;
import app.upgrade.core.UpgradeConfig;
import upgrade.callback.DownloadController;
import upgrade.callback.TaskListener;
import upgrade.callback.UpgradeLogger;

/**
 * DownloadListener、initParam、context、initialized
 */
public abstract class BaseSdkInner implements DownloadController, TaskListener {

    public static volatile boolean initialized = false;

    public UpgradeLogger prepareUpgrade() {
        // 判断是否正在升级中
        if (isUpgrading()) {
            initParam.getLogger();
        }
        return null;
    }

    public boolean isUpgrading() {
        if (null != initParam) {
            initParam.getLogger();
        }
        // 判断是否正在升级中
        return false;
    }


    /**
     * 上下文
     */
    public Context context;

    /**
     * 下载监听器
     */
    public List<DownloadListener> listeners;

    /**
     * 初始化参数
     */
    public UpgradeConfig initParam;

    /**
     * Creates the list lazily if init has not run yet. It ignores null and already-registered
     * listeners, so the list holds no duplicates.
     */
    public void addListener(DownloadListener listener) {
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void init(Context context, UpgradeConfig initParam) {
        // Stores the application context, which lives as long as the process, rather than the
        // caller's context.
        this.context = context.getApplicationContext();
        UpgradeUtil.u(context);
        // Any listeners added before init are discarded here and replaced by an empty list.
        this.listeners = new ArrayList<>();
        this.initParam = initParam;
        d_2.a(initParam, "init params can not be null");
    }
}
