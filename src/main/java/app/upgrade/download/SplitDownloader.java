/*
 * Downloads every split APK of an upgrade in parallel and reports the combined outcome to a list
 * of listeners on a callback executor. startDownload builds one FutureTask per split and submits
 * it to the download executor; the task's callable creates the target directory and starts the
 * transfer. An anonymous callback on each task adds bytes from all splits into one percentage,
 * counts finished splits, and retries failures with a per-split counter that also selects the URL.
 * Each post method returns early once the static BaseSdkInner.initialized flag is set, which
 * stopDownload sets and the constructor clears. Failures with codes 20003 or 20004 at the retry
 * limit hand over to an ApkDownloadTask.
 */
package app.upgrade.download;

import android.os.AsyncTask;

import com.heytap.upgrade.UpgradeSDK;
import com.heytap.upgrade.model.SplitFileInfoDto;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.h_2;
import com.heytap.upgrade.util.i_2;
import com.heytap.upgrade.util.k_2;
import com.heytap.upgrade.util.UpgradeUtil;

import app.upgrade.BaseSdkInner;
import app.upgrade.callback.FileDownloadCallback;
import app.upgrade.core.DownloadListener;
import app.upgrade.core.DownloadTask;

import app.logging.Logs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class SplitDownloader {
    /**
     * The per-split failure count at which retries stop; counts 0 through 5 each get an attempt,
     * so a split is tried up to six times.
     */
    private static final int RETRY_TIMES = 5;
    public List<SplitFileInfoDto> splitFiles;
    public AtomicBoolean cancelled;
    /**
     * Bytes received across all splits, raised by the delta from each progress report.
     */
    public volatile AtomicLong downloadedBytes = new AtomicLong(0);
    /**
     * Last absolute byte count reported for each target file, keyed by absolute path, so
     * cumulative reports can be turned into deltas.
     */
    public volatile ConcurrentHashMap<String, Long> downloadedPerFile;
    /**
     * Number of splits that reported completion; success is posted when it equals the split count.
     */
    public volatile AtomicInteger finishedCount = new AtomicInteger(0);
    /**
     * Highest percentage posted so far.
     */
    public volatile AtomicInteger progressPercent = new AtomicInteger(0);
    /**
     * Sum of all split sizes, used as the divisor for the overall percentage.
     */
    public long totalSize = 0;
    public UpgradeInfo upgradeInfo;
    public List<DownloadListener> listeners;
    public Executor callbackExecutor;
    public ExecutorService downloadExecutor;
    /**
     * Synchronized list of every created task, so cancelTasks can reach each one.
     */
    public List<FutureTask<Void>> tasks;
    public String packageName;
    public File upgradeDir;
    public DownloadTask config;
    /**
     * Failure counter per split name, seeded to 0 for each split in the constructor and used as
     * the URL index.
     */
    public ConcurrentHashMap<String, Integer> retryCounts;

    /**
     * True only while this downloader is not cancelled and the shared stop flag is clear.
     */
    public boolean isRunning() {
        return !cancelled.get() && !BaseSdkInner.initialized;
    }

    /**
     * Posts start, then fails with 20001 when there are no splits, or posts success at once when
     * the check against the upgrade directory returns true; otherwise one task per split is
     * submitted.
     */
    public void startDownload() {
        String tag = "upgrade_download";
        i_2.b(tag, " startDownload, packageName=" + packageName);
        postStart();
        if (splitFiles == null || splitFiles.size() == 0) {
            postFailure(20001);
            return;
        }
        boolean isAlreadyDownload = h_2.b(upgradeDir, packageName, upgradeInfo);
        if (isAlreadyDownload) {
            postSuccess(null);
            return;
        }
        for (final SplitFileInfoDto split : splitFiles) {
            // Target path built from the upgrade directory, the package name and the split's md5;
            // runDownload builds the same path, so both refer to one file.
            final File apkFile = new File(com.heytap.upgrade.util.m_2.a(upgradeDir.getAbsolutePath(),
                    packageName, split.getMd5()));
             final String splitName = split.getSplitName();
             FutureTask<Void> futureTask =
                    createTask(
                            packageName,
                            split,
                            new FileDownloadCallback() {
                                @Override
                                public void onFinished(File file) {

                                    // The increment is atomic, so with three splits only the call
                                    // that moves the count from 2 to 3 posts success.
                                    int finished = finishedCount.incrementAndGet();
                                    i_2.b(
                                            tag,
                                            "download success, packageName="
                                                    + packageName
                                                    + ", featureName="
                                                    + splitName);

                                    if (finished == splitFiles.size()) {
                                        i_2.b(tag, "all bundle apk download success");
                                        postSuccess(null);
                                    } else {
                                        i_2.b(tag, "downloading other apks...");
                                    }
                                }

                                @Override
                                public void onStart() {
                                    i_2.b(tag,
                                            "onUpgradeCancel, upgradeInfo=" + upgradeInfo);
                                    postCancel(upgradeInfo);
                                }

                                @Override
                                public void onProgress(int percent, long downloaded) {
                                    // The previous absolute count for this file, or 0 on its first
                                    // report.
                                    long preDownloaded =
                                            downloadedPerFile.get(apkFile.getAbsolutePath()) == null ?
                                                    0 : downloadedPerFile.get(apkFile.getAbsolutePath());
                                    // Adds only the new bytes: if this file reported 200 before
                                    // and now reports 500, 300 is added.
                                    downloadedBytes.addAndGet(downloaded - preDownloaded);
                                    downloadedPerFile.put(apkFile.getAbsolutePath(), downloaded);
                                    // Example: with totalSize 1000 and 500 bytes received across
                                    // all splits, realProgress is 50.
                                    int realProgress =
                                            (int) ((downloadedBytes.get() * 100) / (totalSize));
                                    // More bytes than announced means the download is broken
                                    if (realProgress > 100) {
                                        // postFailure also stops all tasks unless they are already
                                        // stopped, and the partial file is then deleted.
                                        postFailure(20005);
                                        apkFile.delete();
                                        return;
                                    }
                                    // Progress is posted when the percentage rises, or when this
                                    // report's byte delta is at least the value returned by
                                    // config.getDownloadId().
                                    if (realProgress > progressPercent.get()
                                            || config.getDownloadId()
                                            <= downloaded - preDownloaded) {
                                        postProgress(realProgress);
                                        // progressPercent is raised to realProgress when it is
                                        // lower. Example: 20 to 25.
                                        progressPercent.accumulateAndGet(realProgress, Math::max);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                    postPause();
                                    i_2.b(tag,
                                            "onPauseDownload, packageName="
                                                    + packageName
                                                    + ", featureName="
                                                    + splitName);
                                }

                                @Override
                                public void onStatus(int error) {
                              // Unboxes this split's counter, which holds how many retries have
                              // already been made.
                              int retryTime = retryCounts.get(split.getSplitName());
                                    i_2.b(tag,
                                            "onDownloadFail, packageName="
                                                    + packageName
                                                    + ", featureName="
                                                    + splitName
                                                    + ", reason="
                                                    + error
                                                    + ", try time="
                                                    + retryTime);
                                    // At the limit this split makes no further attempt; both
                                    // branches below return.
                                    if (retryTime >= RETRY_TIMES) {
                                        i_2.b(tag,
                                                "feature package download retry time limit reached, stop retry, packageName="
                                                        + packageName
                                                        + ", featureName="
                                                        + splitName);
                                        // For 20003 or 20004 every split task is stopped and a
                                        // single ApkDownloadTask is started instead; the logged
                                        // total is split count times RETRY_TIMES, for example 15
                                        // for three splits.
                                        if (error == 20003 || error == 20004) {
                                            // Fall back to the universal APK
                                            int count = splitFiles.size();
                                            Logs.warn(tag,
                                                    "retry time reach "
                                                            + count * RETRY_TIMES
                                                            + "times, try download universal apk");
                                            stopDownload();
                                            startInstall();
                                        } else {
                                            Logs.warn(tag,
                                                    "retry time reach "+splitFiles.size() * RETRY_TIMES+"times, callback onDownloadFailed method");
                                            // Any other code ends the whole download with that
                                            // code.
                                            postFailure(error);
                                        }
                                        return;
                                    }
                                    // Code 20013 is never retried; every other code below the
                                    // limit is.
                                    boolean alreadyDown = error == 20013;
                                    if (!alreadyDown) {
                                        i_2.b(tag,
                                                "retry download, packageName="
                                                        + packageName
                                                        + ", featureName="
                                                        + splitName
                                                        + "retryTime="
                                                        + (retryTime + 1));
                                        // The counter is raised before the retry so
                                        // resolveDownloadUrl picks the next URL index; the first
                                        // retry uses index 1.
                                        retryCounts.put(split.getSplitName(), retryTime + 1);
                                        // The retry runs on the current thread and reuses this
                                        // callback, so its failures come back through onStatus and
                                        // its progress through the same per-file entry.
                                        downloadFile(packageName, split, apkFile, this);
                                    } else {
                                        i_2.b(tag,
                                                "confirm download failed, reason: wrong md5, packageName="
                                                        + packageName
                                                        + ", featureName="
                                                        + splitName);
                                        UpgradeUtil.a(apkFile);
                                        // The counter for this split goes back to 0 before the
                                        // failure is posted.
                                        retryCounts.put(split.getSplitName(), 0);
                                        postFailure(error);
                                    }
                                }
                            });
            // The task is tracked before submission so cancelTasks can reach it; if cancellation
            // was already requested it is cancelled first, and a cancelled FutureTask skips its
            // callable when the executor runs it.
            tasks.add(futureTask);
            if (cancelled.get()) {
                futureTask.cancel(true);
            }
            downloadExecutor.submit(futureTask);
        }
    }

    /**
     * Sets the shared stop flag, which makes every later post return early, then cancels all tasks
     * with interruption.
     */
    public void stopDownload() {
        i_2.b("upgrade_download", "stopDownload");
        BaseSdkInner.initialized = true;
        cancelTasks(true);
    }

    /**
     * Sums the split sizes, narrowing the running total to int at each step; sizes 300 and 700
     * give 1000, and a null or empty list gives 0.
     */
    public final long computeTotalSize() {
        if (splitFiles == null || splitFiles.size() == 0) {
            return 0;
        }
        int count = 0;
        Iterator<SplitFileInfoDto> it = splitFiles.iterator();
        while (it.hasNext()) {
            count = (int) (((long) count) + it.next().getSize());
        }
        return count;
    }

    public static SplitDownloader create(DownloadTask config, List<DownloadListener> listeners) {
        return new SplitDownloader(config, listeners);
    }

    public SplitDownloader(DownloadTask config, List<DownloadListener> listeners) {
        this.cancelled = new AtomicBoolean();
        this.config = config;
        this.packageName = config.getName();
        this.upgradeInfo = config.getInfo();
        // The split list must be set first because the total size, the map capacity and the retry
        // seeding below all read it.
        this.splitFiles = this.upgradeInfo.getSplitFileList();
        this.listeners = listeners;
        this.downloadExecutor = ThreadPool.getExecutorService();
        this.callbackExecutor = ThreadPool.getMainExecutor();

        // Computed once here; later changes to the split list do not update it.
        this.totalSize = computeTotalSize();
        this.downloadedPerFile = new ConcurrentHashMap(this.splitFiles == null ? 0 : this.splitFiles.size());
        this.tasks = Collections.synchronizedList(new ArrayList());
        this.retryCounts = new ConcurrentHashMap();
        this.upgradeDir =
                UpgradeSDK.instance.getInitParam().b();
        // Clearing the static flag re-enables posting; the flag is shared by every instance, so
        // this also affects any other downloader.
        BaseSdkInner.initialized = false;
        if (this.splitFiles != null) {
            for (SplitFileInfoDto splitFileInfo : this.splitFiles) {
                this.retryCounts.put(splitFileInfo.getSplitName(), 0);
            }
        }
    }

    /**
     * Calls stopDownload before queuing the failure, so later success, progress or failure posts
     * return early while this notification still runs.
     */
    public final void postFailure(final int code) {
        if (BaseSdkInner.initialized) {
            return;
        }
        stopDownload();
        i_2.b("upgrade_download", "onDownloadFailed");
        // Listener calls go through callbackExecutor, taken from ThreadPool's main executor, not
        // the download thread.
        this.callbackExecutor.execute(
                () -> notifyFailure(code));
    }

    public final void postSuccess(final File file) {
        if (BaseSdkInner.initialized) {
            return;
        }
        i_2.b("upgrade_download", "onsDownloadSuccess");
        this.callbackExecutor.execute(
                () -> notifySuccess(file));
    }

    public final void postCancel(final UpgradeInfo info) {
        if (BaseSdkInner.initialized) {
            return;
        }
        this.callbackExecutor.execute(
                () -> notifyCancel(info));
    }

    public final void postPause() {
        if (BaseSdkInner.initialized) {
            return;
        }
        this.callbackExecutor.execute(
                () -> notifyPause());
    }

    public final void postStart() {
        if (BaseSdkInner.initialized) {
            return;
        }
        this.callbackExecutor.execute(
                () -> notifyStart());
    }

    public final void postProgress(final int progress) {
        if (BaseSdkInner.initialized) {
            return;
        }
        this.callbackExecutor.execute(
                () -> notifyProgress(progress));
    }

    /**
     * Marks the downloader cancelled and cancels each tracked task, passing needCancel as
     * mayInterruptIfRunning; iterating a synchronized list requires holding its lock, hence the
     * synchronized block.
     */
    public final void cancelTasks(boolean needCancel) {
        this.cancelled.set(true);
        if (this.tasks != null) {
            synchronized (this.tasks) {
                for (FutureTask<Void> task : this.tasks) {
                    task.cancel(needCancel);
                }
            }
        }
        // The fallback task created by startInstall is cancelled as well.
        if (this.installTask != null) {
            this.installTask.cancel(true);
        }
    }

    public final FutureTask<Void> createTask(String packageName, SplitFileInfoDto splitFile,
            FileDownloadCallback listener) {
        // The callable returns null for the Void result; outcomes reach listeners only through the
        // callback.
        Callable callable = () -> runDownload(packageName, splitFile, listener);
        return new FutureTask(callable);
    }

    private Void runDownload(String packageName, SplitFileInfoDto splitFile,
            FileDownloadCallback listener)
            throws Exception {
        File apkFile =
                new File(com.heytap.upgrade.util.m_2.a(this.upgradeDir.getAbsolutePath(),
                        packageName, splitFile.getMd5()));
        // Creates the parent directories when the file is absent so the transfer has a directory
        // to write to.
        if (!apkFile.exists()) {
            apkFile.getParentFile().mkdirs();
        }
        // The download runs on the worker thread before the callable returns.
        downloadFile(packageName, splitFile, apkFile, listener);
        return null;
    }

    public final void downloadFile(String packageName, SplitFileInfoDto splitFile, File apkFile,
            FileDownloadCallback listener) {
        String url = resolveDownloadUrl(splitFile);
        i_2.a("package=" + packageName + ", file=" + apkFile.getName() + ",url=" + url);
        // Passes the resolved URL, the target file, the split's md5 and size, and the callback.
        new k_2().a(packageName, url, apkFile, splitFile.getMd5(),
                splitFile.getSize(), listener);
    }

    // The retry count selects which download URL is used
    public final String resolveDownloadUrl(SplitFileInfoDto splitFile) {
        // Before any failure the counter is 0, so the first URL is used; after two retries index 2
        // is used.
        return splitFile.getDownUrl(retryCounts.get(splitFile.getSplitName()));
    }

    /**
     * Runs on the callback executor; null entries in the listener list are skipped, as in each
     * notify method below.
     */
    private void notifySuccess(File file) {
        if (this.listeners != null) {
            for (DownloadListener iDownLoad : this.listeners) {
                if (iDownLoad != null) {
                    iDownLoad.onDownloaded(file);
                }
            }
        }
    }

    private void notifyFailure(int code) {
        if (this.listeners != null) {
            for (DownloadListener iDownLoad : this.listeners) {
                if (iDownLoad != null) {
                    iDownLoad.onFailed(code);
                }
            }
        }
    }

    private void notifyCancel(UpgradeInfo info) {
         i_2.b("upgrade_download", "onsDownloadCancel" );
        if (this.listeners != null) {
            for (DownloadListener iDownLoad : this.listeners) {
                if (iDownLoad != null) {
                    iDownLoad.onUpdateAvailable(info);
                }
            }
        }
    }

    /**
     * Delivers onCancel to each listener; queued by postPause when a split's callback reports
     * onCancel.
     */
    private void notifyPause() {
        if (this.listeners != null) {
            i_2.b("upgrade_download", "onsPauseDownload");
            for (DownloadListener iDownLoad : this.listeners) {
                if (iDownLoad != null) {
                    iDownLoad.onCancel();
                }
            }
        }
    }

    private void notifyStart() {
        if (this.listeners != null) {
            i_2.b("upgrade_download", "onsStartDownload");
            for (DownloadListener iDownLoad : this.listeners) {
                if (iDownLoad != null) {
                    iDownLoad.onStart();
                }
            }
        }
    }

    private void notifyProgress(int progress) {
        if (this.listeners != null) {
            for (DownloadListener iDownLoad : this.listeners) {
                if (iDownLoad != null) {
                    // Reads downloadedBytes when the notification runs, so the byte count can be
                    // newer than the percentage queued with it.
                    iDownLoad.onProgress(progress, this.downloadedBytes.get());
                }
            }
        }
    }

    /**
     * Created by the first fallback and reused after that; cancelTasks cancels it.
     */
    public ApkDownloadTask installTask = null;

    /**
     * Runs the single-APK download on AsyncTask's thread pool, building the task from the same
     * config and listeners as the split download.
     */
    public final void startInstall() {
        if (this.installTask == null) {
            this.installTask = new ApkDownloadTask(this.config, this.listeners);
        }
        this.installTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
