/*
 * Handles whole-APK upgrades, keeping one ApkDownloadTask per module name in tasks. tryInstall
 * checks free space, then reuses or replaces the module's task and runs it on the AsyncTask thread
 * pool. isFileValid, remove and cancel query or tear down those tasks. onResult rebuilds the
 * downloaded file's location from the download directory, module name and MD5, and hands it to
 * UpgradeUtil.v. init must run before any other method, because it creates the tasks map.
 */
package app.upgrade;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.heytap.upgrade.UpgradeSDK;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.d_2;
import com.heytap.upgrade.util.m_2;
import com.heytap.upgrade.util.UpgradeUtil;

import app.upgrade.core.DownloadListener;
import app.upgrade.core.DownloadTask;
import app.upgrade.core.UpgradeConfig;
import app.upgrade.core.UpgradeResult;

import java.io.File;
import java.util.HashMap;

import app.upgrade.download.ApkDownloadTask;

/**
 * Apk安装的升级实现
 */
public class ApkSdkInner extends BaseSdkInner {
    
    // 下载任务
    public HashMap<String, ApkDownloadTask> tasks;


    @Override
    public boolean isFileValid(@NonNull String key) {
        // An unknown key gives false. A known key gives whether its task has finished.
        ApkDownloadTask task = tasks.get(key);
        if (null != task) {
            return task.isDone();
        }
        return false;
    }

    @Override
    public void cancel() {
        // Every task is cancelled with interruption and cleaned up before the map is emptied.
        for (ApkDownloadTask task : tasks.values()) {
            if (task != null) {
                task.cancel(true);
                task.cleanup();
            }
        }
        tasks.clear();
    }

    @Override
    public boolean tryInstall(@NonNull DownloadTask downloadParam) {
        String rootPath = UpgradeSDK.instance.getInitParam().getDownloadDir().getAbsolutePath();
        String moduleName = downloadParam.getName();
        // 检测空间
        String md5 = downloadParam.getInfo().getMd5();
        File targetFile = new File(m_2.a(rootPath, moduleName, md5));
        // Only the bytes still missing are counted. For example, a 50 MB APK with 20 MB already on
        // disk passes 30 MB to UpgradeUtil.p. If that returns false, the listener (if any) gets
        // 20016 and no task is created.
        long spaces = downloadParam.getInfo().getApkFileSize() - targetFile.length();
        if (!UpgradeUtil.p(spaces)) {
            DownloadListener downloadListener = downloadParam.getListener();
            if (downloadListener != null) {
                downloadListener.onFailed(20016);
            }
            return false;
        }

        ApkDownloadTask task = tasks.get(moduleName);
        // A finished task is replaced by a new one, because an AsyncTask instance can execute only
        // once. An unfinished task is kept, so a repeat call does not create a second download for
        // the module.
        if (null != task) {
            // 再一次调用isDone判断下
            if (task.isDone()) {
                task = new ApkDownloadTask(downloadParam, listeners);
                tasks.put(moduleName, task);
            }
        } else {
            task = new ApkDownloadTask(downloadParam, listeners);
            tasks.put(moduleName, task);
        }
        // The task is executed only when canStart allows it. True is returned either way once the
        // space check has passed.
        if(task.canStart()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return true;
    }

    @Override
    public void onResult(UpgradeResult result) {
        d_2.a(result, "install param cannot be null");
        String rootPath = UpgradeSDK.instance.getInitParam().getDownloadDir().getAbsolutePath();
        UpgradeInfo info = result.getInfo();
        d_2.a(info, "upgradeInfo cannot be null");
        File targetFile = new File(m_2.a(rootPath, result.getName(), info.getMd5()));
        UpgradeUtil.v(context, targetFile);
    }

    @Override
    public void remove(@NonNull String key) {
        ApkDownloadTask task = tasks.get(key);
        if (null != task) {
            task.cancel(true);
            task.cleanup();
        }
        // The entry is dropped even when no task was stored, so removing an unknown key changes
        // nothing.
        tasks.remove(key);
    }

    @Override
    public void init(Context context, UpgradeConfig initParam) {
        // super.init must run first to set context, listeners and initParam. Each init then starts
        // with a fresh, empty task map.
        super.init(context, initParam);
        tasks = new HashMap<>();
    }

}
