/*
 * Handles split-package upgrades, keeping one SplitDownloader per module name in tasks. tryInstall
 * adds up the space the missing split files need. If UpgradeUtil.p accepts that amount, tryInstall
 * either leaves a running downloader alone or starts one, creating it from the download parameters
 * and the shared listeners when none exists. onResult forwards a finished result to
 * installBundlePackage2. That method passes the module name, upgrade info and a main-looper
 * Handler to b_2.b, and turns each message code it receives into a call on the InstallCallback.
 * init must run before other methods, because it creates the tasks map.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.heytap.upgrade.UpgradeSDK;
import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.SplitFileInfoDto;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.b_2;
import com.heytap.upgrade.util.d_2;
import com.heytap.upgrade.util.i_2;
import com.heytap.upgrade.util.m_2;
import com.heytap.upgrade.util.UpgradeUtil;

import app.upgrade.core.DownloadListener;
import app.upgrade.core.DownloadTask;
import app.upgrade.core.UpgradeConfig;
import app.upgrade.core.UpgradeResult;

import java.io.File;
import java.util.HashMap;

import app.upgrade.download.SplitDownloader;
import app.logging.Logs;
import upgrade.callback.InstallCallback;

/**
 * 升级包升级的实现
 */

public class BundleSdkInner extends BaseSdkInner {

    // 下载任务
    public HashMap<String, SplitDownloader> tasks;


    @Override
    public boolean isFileValid(@NonNull String key) {
        // True only while a downloader for the key exists and reports it is running. An unknown
        // key gives false.
        SplitDownloader downloader = tasks.get(key);
        if (null != downloader) {
            return downloader.isRunning();
        }
        return false;
    }

    @Override
    public void cancel() {
        // Every stored downloader is stopped before the map is emptied.
        for (SplitDownloader downloader : tasks.values()) {
            if (downloader != null) {
                downloader.stopDownload();
            }
        }
        tasks.clear();
    }

    @Override
    public boolean tryInstall(@NonNull DownloadTask downloadParam) {
        d_2.a(downloadParam, "downloadParam cannot be null");
        d_2.a(downloadParam.getInfo(), "upgradeInfo cannot be null");
        d_2.a(downloadParam.getInfo().getSplitFileList(), "splitFileList cannot be null");

        String rootPath = UpgradeSDK.instance.getInitParam().getDownloadDir().getAbsolutePath();
        String moduleName = downloadParam.getName();

        // 先做下空间校验。
        long spaces = 0;
        // Each split adds its full size, minus whatever is already on disk under its MD5 name. For
        // example, splits of 10 MB and 5 MB, where only the first has 4 MB on disk, give 10 - 4 +
        // 5 = 11 MB.
        for (SplitFileInfoDto splitFileInfo : downloadParam.getInfo().getSplitFileList()) {
            String md5 = splitFileInfo.getMd5();
            spaces += splitFileInfo.getSize();
            File file = new File(m_2.a(rootPath, moduleName, md5));
            if (file.exists()) {
                spaces -= file.length();
            }
        }
        // On a rejected space check, the listener (if any) gets 20016 and false is returned
        // without touching tasks.
        if (!UpgradeUtil.p(spaces)) {
            DownloadListener downloadListener = downloadParam.getListener();
            if (downloadListener != null) {
                downloadListener.onFailed(20016);
            }
            return false;
        }

        try {
            // A running downloader is left as is and true is returned. A stored but stopped one is
            // restarted. A new one is created only when the key has no entry.
            SplitDownloader downloader = tasks.get(downloadParam.getName());
            // 检查正在进行的任务
            if (downloader != null) {
                if (downloader.isRunning()) {
                    i_2.a("download task for " + moduleName + " is running");
                    return true;
                }
            } else {
                downloader = SplitDownloader.create(downloadParam, listeners);
            }
            // The downloader is stored only after startDownload returns. If it throws, a newly
            // created downloader is never kept, and the catch returns false.
            downloader.startDownload();
            tasks.put(downloadParam.getName(), downloader);
            return true;
        } catch (Exception e) {
            Logs.warn("upgrade_BundleUpgradeSDKInner", "startDownload failed : " + e.getMessage());
            return false;
        }


    }

    @Override
    public void onResult(UpgradeResult result) {
        // The result's getError() value supplies the InstallCallback that receives the install
        // outcome.
        installBundlePackage2(result.getName(), result.getInfo(), result.getError());
    }

    @Override
    public void remove(@NonNull String key) {
        // The stopped downloader stays in tasks, so a later tryInstall for this key reuses the
        // same object instead of creating a new one.
        SplitDownloader downloader = tasks.get(key);
        if (null != downloader) {
            downloader.stopDownload();
        }
    }

    @Override
    public void init(Context context, UpgradeConfig initParam) {
        super.init(context, initParam);
        tasks = new HashMap<>();
    }

    /**
     * 安装模块
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final void installBundlePackage2(String moduleName, UpgradeInfo upgradeInfo, InstallCallback callback) {
        final String TAG = "upgrade_BundleUpgradeSDKInner";
        i_2.b(TAG, "installBundlePackage(),upgradeInfo=" + upgradeInfo);

        //判断升级信息中的分包文件列表是否有效
        if (upgradeInfo != null && upgradeInfo.getSplitFileList() != null && !upgradeInfo.getSplitFileList().isEmpty()) {
            // Because the Handler is bound to the main looper, messages sent to it are handled on
            // the main thread, so every callback call below runs there.
            b_2.b(moduleName, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    // Message codes map to callbacks as follows. 0 calls onStart and -2 calls
                    // onIntentReady. Codes -1 and -4 through -7 call onError with 30001 through
                    // 30005 in order. Any other code, including -3, gives 30006.
                    switch (msg.what) {
                        case 0:
                            i_2.b(TAG, "install success");
                            callback.onStart();
                            break;
                        case -1:
                            i_2.b(TAG, "install failed, reason: wrong md5");
                            callback.onError(new UpgradeException(30001, "the md5 of the apk is not expected"));
                            break;
                        case -2:
                            i_2.b(TAG, "install pending, waiting user action");
                            // For code -2, msg.obj must hold an Intent, or the cast throws on the
                            // main thread.
                            Intent intent = (Intent) msg.obj;
                            callback.onIntentReady(intent);
                            break;
                        case -4:
                            i_2.b(TAG, "install failed, reason: install session is null");
                            callback.onError(new UpgradeException(30002, "install session is null"));
                            break;
                        case -5:
                            i_2.b(TAG, "install failed, reason: install session is out of id");
                            callback.onError(new UpgradeException(30003, "install session is out of id"));
                            break;
                        case -6:
                            i_2.b(TAG, "install failed, reason: io exception occurred");
                            callback.onError(new UpgradeException(30004, "io exception occurred"));
                            break;
                        case -7:
                            i_2.b(TAG, "install failed, reason: upgrade info missing");
                            callback.onError(new UpgradeException(30005, "upgrade info missing"));
                            break;
                        default:
                            i_2.b(TAG, "install failed, reason: unknown");
                            callback.onError(new UpgradeException(30006, "unknown exception"));
                            break;
                    }
                }
            }, upgradeInfo);
        } else {
            i_2.a("BaseSDKInner#installBundlePackage: apksPathList is null");
        }
    }

}
