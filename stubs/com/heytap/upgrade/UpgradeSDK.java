// Stand-in for the self-upgrade SDK (com.heytap.upgrade.UpgradeSDK), whose check and download go to the maker's
// upgrade server. The server here is a setting: stub.upgrade.versionCode (with stub.upgrade.versionName,
// stub.upgrade.force, stub.upgrade.apkUrl, stub.upgrade.size, stub.upgrade.comment) names a published version;
// the check compares it with the installed version and answers flag 1 (newest) when nothing newer is named.
// Downloads fetch stub.upgrade.apkUrl into the SDK's folder; install hands the file to the package installer.
package com.heytap.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.UpgradeUtil;
import com.heytap.upgrade.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.upgrade.core.DownloadListener;
import upgrade.callback.UpgradeInfoCallback;

public class UpgradeSDK {
    public static final UpgradeSDK instance = new UpgradeSDK();
    public static final int FAIL_NO_URL = 1;
    public static final int FAIL_IO = 2;

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean downloading;

    public void init(Context context) {
        UpgradeUtil.context = context.getApplicationContext();
    }

    public void addDownloadListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Asks the (stand-in) upgrade server on a worker thread. */
    public void checkUpgrade(UpgradeInfoCallback callback) {
        new Thread(() -> {
            try {
                callback.onUpgradeInfo(query());
            } catch (Exception e) {
                callback.onError(new UpgradeException(String.valueOf(e)));
            }
        }, "upgrade-check").start();
    }

    private UpgradeInfo query() throws Exception {
        Context context = UpgradeUtil.context;
        long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        UpgradeInfo info = new UpgradeInfo();
        String published = System.getProperty("stub.upgrade.versionCode");
        if (published == null || Long.parseLong(published) <= installed) {
            info.upgradeFlag = 1;
            info.versionCode = (int) installed;
            return info;
        }
        info.versionCode = Integer.parseInt(published);
        info.upgradeFlag = Boolean.getBoolean("stub.upgrade.force") ? 2 : 3;
        info.versionName = System.getProperty("stub.upgrade.versionName", published);
        info.apkUrl = System.getProperty("stub.upgrade.apkUrl");
        info.apkSize = Long.parseLong(System.getProperty("stub.upgrade.size", "0"));
        info.upgradeComment = System.getProperty("stub.upgrade.comment", "");
        return info;
    }

    public File getDownloadFile(UpgradeInfo info) {
        return new File(StorageUtil.getStorageDir(UpgradeUtil.context), UpgradeUtil.context.getPackageName() + "-" + info.versionCode + ".apk");
    }

    public File getPartFile(UpgradeInfo info) {
        return new File(getDownloadFile(info).getPath() + ".part");
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void startDownload(UpgradeInfo info) {
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread(() -> download(info), "upgrade-download").start();
    }

    private void download(UpgradeInfo info) {
        for (DownloadListener l : listeners) l.onStart();
        int code = FAIL_NO_URL;
        if (info.apkUrl != null) {
            File part = getPartFile(info);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(info.apkUrl).openConnection();
                long total = conn.getContentLengthLong();
                long done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) for (DownloadListener l : listeners) l.onProgress((int) (done * 100 / total), total);
                    }
                }
                File file = getDownloadFile(info);
                if (part.renameTo(file)) {
                    downloading = false;
                    for (DownloadListener l : listeners) l.onDownloaded(file);
                    return;
                }
            } catch (Exception e) {
                // the server could not be reached: reported as a failed download below
            }
            code = FAIL_IO;
        }
        downloading = false;
        for (DownloadListener l : listeners) l.onFailed(code);
    }

    /** Hands a downloaded package to the system installer; false when it is not downloaded. */
    public boolean install(UpgradeInfo info) {
        File file = getDownloadFile(info);
        if (!file.exists()) {
            return false;
        }
        Context context = UpgradeUtil.context;
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
