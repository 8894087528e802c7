/*
 * Installs an app bundle made of split APKs through Android's PackageInstaller session API, and
 * reports each outcome to the caller as a Message on callbackHandler whose what field is one of
 * the MSG_ codes. install() runs on the caller's thread only long enough to collect each split's
 * path and md5 from upgradeInfo, then posts the real work to a private HandlerThread. There,
 * createSession2 opens a session sized to the files and stores its id in sessionId. Then
 * commitSession checks every md5, registers a result callback with InstallEventReceiver, streams
 * each file in through writeApk and commits with a broadcast PendingIntent. The session must exist
 * before commitSession runs; while sessionId is null, commitSession reports MSG_INSTALL_EXCEPTION.
 * Install results arrive later in the registered callback, which maps success, a first request for
 * user confirmation and every other status to separate messages.
 */
package app.upgrade.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.heytap.upgrade.UpgradeSDK;
import com.heytap.upgrade.install.EventResultDispatcher;
import com.heytap.upgrade.install.InstallEventReceiver;
import com.heytap.upgrade.install.b_2;
import com.heytap.upgrade.model.SplitFileInfoDto;
import com.heytap.upgrade.model.UpgradeInfo;
import com.heytap.upgrade.util.Utilities;
import com.heytap.upgrade.util.d_2;
import com.heytap.upgrade.util.h_2;
import com.heytap.upgrade.util.i_2;
import com.heytap.upgrade.util.m_2;
import com.heytap.upgrade.util.o_2;
import com.heytap.upgrade.util.UpgradeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import app.logging.Logs;

/**
 * The LOLLIPOP floor matches PackageInstaller, whose session API this class uses throughout.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BundleInstaller {

    private static final String TAG = "upgrade_BundleInstallTask";
    /**
     * Codes placed in Message.what for callbackHandler: 0 for success and negative values for
     * failures or waits. MSG_PROGRESS_UPDATE is the exception: it goes to workHandler, 120 s after
     * install().
     */
    public static final int MSG_INSTALL_SUCCESS = 0;
    public static final int MSG_INSTALL_WAITING_USER_ACTION = -2;
    public static final int MSG_INSTALL_PENDING = -3;
    public static final int MSG_INSTALL_WAITING_TIMEOUT = -4;
    public static final int MSG_INSTALL_OUT_OF_IDS = -5;
    public static final int MSG_INSTALL_IO_ERROR = -6;
    public static final int MSG_INSTALL_EXCEPTION = -7;
    public static final int MSG_INSTALL_MD5_FAILED = -1;
    public static final int MSG_PROGRESS_UPDATE = 1000;

    /**
     * Id of the PackageInstaller session set by createSession2; null means no session, which makes
     * commitSession fail fast and abandonCurrentSession do nothing.
     */
    public Integer sessionId = null;

    public String bundleName;
    public Handler callbackHandler;
    public UpgradeInfo upgradeInfo;
    public Handler workHandler;
    /**
     * Set the first time the installer asks for user confirmation and never cleared in this class,
     * so later confirmation requests on this instance send nothing.
     */
    public boolean pendingUserAction = false;
    /**
     * Broadcast action used for the commit PendingIntent, and also handed to the caller as the
     * commit_action extra.
     */
    public final String commitAction;
    /**
     * Raw system default install location, read once at construction; createSession2 tests it both
     * as bit flags and as a plain value.
     */
    public int installFlags;

    public BundleInstaller(String bundleName, Handler callbackHandler, UpgradeInfo upgradeInfo) {
        this.bundleName = bundleName;
        this.callbackHandler = callbackHandler;
        this.upgradeInfo = upgradeInfo;
        this.commitAction = b_2.c(UpgradeUtil.getContext());
        this.installFlags = readDefaultInstallLocation();

        // A dedicated looper thread keeps session creation, md5 checks and file copying off the
        // caller's thread; workHandler is the way work reaches it.
        HandlerThread thread = new HandlerThread("install package");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        b_2.j(UpgradeUtil.getContext());
    }

    /**
     * Each send method posts a fresh pooled Message to callbackHandler, so results reach the
     * caller on that handler's thread whichever thread reports them.
     */
    public final void sendStatus(int onResult) {
        Message msg = Message.obtain();
        msg.what = onResult;
        callbackHandler.sendMessage(msg);
    }

    public final void sendSuccess() {
        Message msg = Message.obtain();
        msg.what = MSG_INSTALL_SUCCESS;
        callbackHandler.sendMessage(msg);
    }

    /**
     * The installer's Intent rides in msg.obj so the caller can start the confirmation step
     * itself.
     */
    public final void sendPendingIntent(Intent intent) {
        Message msg = Message.obtain();
        msg.what = MSG_INSTALL_WAITING_USER_ACTION;
        msg.obj = intent;
        callbackHandler.sendMessage(msg);
    }

    /**
     * For package com.example.app this yields com.example.app.upgrade.permission.INSTALL_COMMIT.
     */
    public static String buildCommitAction(Context context) {
        return context.getPackageName() + ".upgrade.permission.INSTALL_COMMIT";
    }

    public final void createSession2(List<String> paths) {
        // 判定安装的路径
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);

        // Summing all split sizes gives the installer the total up front; for example, splits of
        // 30 MB and 5 MB give 35 MB. A missing file adds 0, because File.length returns 0 for it.
        long sessionSize = 0L;
        for (String path : paths) {
            sessionSize += new File(path).length();
        }
        params.setSize(sessionSize);

        // Internal is checked first: 1, or any value with bit 0x10, chooses internal; 2, or bit 8,
        // chooses external. Values such as 0 or 3 leave the params untouched, and 0x18 sets both
        // bits but runs only the internal branch.
        if ((installFlags & 0x10) != 0 || installFlags == 1) {
            applyInternalFlag(params);
        } else if ((installFlags & 8) != 0 || installFlags == 2) {
            applyExternalFlag(params);
        }

        try {
            PackageInstaller packageInstaller = UpgradeUtil.getContext().getPackageManager().getPackageInstaller();
            // On failure sessionId keeps its prior value, null on a first call, and commitSession
            // turns that into MSG_INSTALL_EXCEPTION.
            sessionId = packageInstaller.createSession(params);
        } catch (Exception exception) {
            Logs.warn(TAG, "createSession failed : " + exception.getMessage());
            i_2.a("exception occur when create install session");
        }
    }

    public final int readDefaultInstallLocation() {
        Context context = UpgradeUtil.getContext();
        int defaultLocation = 0;
        try {
            Class clazz = o_2.a("android.provider.Settings$Global");
            String defaultLocationKey = (String) o_2.c(clazz, null, "DEFAULT_INSTALL_LOCATION");
            // -100 marks an absent setting. Both that case and any lookup failure, which leaves
            // defaultLocation at 0, return 0.
            defaultLocation = Settings.Global.getInt(context.getApplicationContext().getContentResolver(), defaultLocationKey, -100);
        } catch (Exception | NoSuchFieldError ignore) {
        }
        if (-100 != defaultLocation) {
            return defaultLocation;
        } else {
            return 0;
        }

    }

    public void install() {
        d_2.a(upgradeInfo, "mUpgradeInfo can not be null while installing");
        d_2.a(upgradeInfo, "mUpgradeInfo.getSplitFileList() can not be null while installing");
        // paths and md5s are filled in the same order, so index i in each list describes the same
        // split; commitSession pairs them by that position.
        final List<String> paths = new LinkedList<String>();
        final List<String> md5s = new LinkedList<String>();
        String upgradeDirectory = UpgradeSDK.instance.getInitParam().b().getAbsolutePath();
        for (SplitFileInfoDto splitFileInfo : upgradeInfo.getSplitFileList()) {
            paths.add(m_2.a(upgradeDirectory, bundleName, splitFileInfo.getMd5()));
            md5s.add(splitFileInfo.getMd5());
        }

        // Session creation must precede the commit, so both run in order inside one Runnable on
        // the worker thread.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                createSession2(paths);

                try {
                    commitSession(paths, md5s);
                } catch (EventResultDispatcher.OutOfIdsException e) {
                    Logs.warn(TAG, "install failed : " + e.getMessage());
                    sendStatus(MSG_INSTALL_OUT_OF_IDS);
                }
            }
        });
        // This message goes to workHandler, not callbackHandler, and arrives after 120000 ms,
        // which is two minutes.
        workHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 120000);
    }

    /**
     * Every split must match its md5 before anything is written. The first mismatch passes that
     * file to UpgradeUtil.a, sends MSG_INSTALL_MD5_FAILED and stops.
     */
    public final void commitSession(final List<String> paths, List<String> md5s) throws EventResultDispatcher.OutOfIdsException {
        // Lists of different lengths would break the path-to-md5 pairing, and a null sessionId
        // means createSession2 did not produce a session.
        if (paths == null || paths.isEmpty() || paths.size() != md5s.size() || this.sessionId == null) {
            sendStatus(MSG_INSTALL_EXCEPTION);
            return;
        }
        final Context context = UpgradeUtil.getContext();
        for (String path : paths) {
            File apkFile = new File(path);
            // The md5 is found from the path's position in paths, which relies on install()
            // building both lists in step.
            String md5 = md5s.get(paths.indexOf(path));
            if (!h_2.d(apkFile, md5)) {
                UpgradeUtil.a(apkFile);
                abandonCurrentSession();
                sendStatus(MSG_INSTALL_MD5_FAILED);
                return;
            }
        }


        // The key comes from the first split's path and links the registered callback, the
        // broadcast's EXTRA_PATH extra and the install_key extra given to the caller.
        final String key = InstallEventReceiver.c(paths.get(0));
        // This local sessionId shadows the field: it serves only as the PendingIntent request
        // code, while this.sessionId still names the PackageInstaller session.
        final int sessionId = InstallEventReceiver.d();
        InstallEventReceiver.a(context, key, new EventResultDispatcher.c_2() {
            @Override
            public void a(int status, int legacyStatus, @Nullable String strMessage, Intent fillIn) {
                i_2.a("realInstall , status:" + status + ", legacyStatus:" + legacyStatus + ", message:" + strMessage);
                if (status == PackageInstaller.STATUS_SUCCESS) {
                    i_2.a("apks " + paths.toString() + " install success");
                    sendSuccess();
                } else {
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        if (!pendingUserAction) {
                            // The same callback object is passed to InstallEventReceiver.a again
                            // under the same key before the Intent is forwarded.
                            InstallEventReceiver.a(context, key, this);
                            i_2.a("pending user action, caller of this sdk process this");
                            // fillIn is the Intent the installer supplied; the two extras are
                            // added to it before it reaches the caller.
                            fillIn.putExtra("install_key", key);
                            fillIn.putExtra("commit_action", commitAction);
                            sendPendingIntent(fillIn);
                            pendingUserAction = true;
                        }
                    } else {
                        // Every status other than success and pending user action, failures
                        // included, is reported as MSG_INSTALL_PENDING.
                        sendStatus(MSG_INSTALL_PENDING);
                    }
                }
            }
        });

        Intent broadcastIntent = new Intent(commitAction);
        broadcastIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setPackage limits delivery to the package that UpgradeUtil.getProcessName returns.
        broadcastIntent.setPackage(UpgradeUtil.getProcessName(context));
        broadcastIntent.putExtra("EventResultDispatcher.EXTRA_PATH", key);

        // FLAG_UPDATE_CURRENT makes a matching earlier PendingIntent take this intent's extras, so
        // a reused request code still carries the current key.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, broadcastIntent, Utilities.m(PendingIntent.FLAG_UPDATE_CURRENT));

        // Any IOException here, including ones that writeApk rethrows, abandons the session and
        // sends MSG_INSTALL_IO_ERROR; try-with-resources then closes this session handle.
        try (PackageInstaller.Session session = context.getPackageManager().getPackageInstaller().openSession(this.sessionId)) {
            // Each writeApk call opens its own handle on the same session id, so all files are
            // staged before this handle commits them.
            for (String path : paths) {
                writeApk(path);
            }

            // Commit hands the session to the system; the outcome comes back later as a broadcast
            // of broadcastIntent carrying the key extra.
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException exception) {
            Logs.warn(TAG, "IOException occur : " + exception.getMessage());
            abandonCurrentSession();
            sendStatus(MSG_INSTALL_IO_ERROR);
        }
    }

    public final void applyExternalFlag(PackageInstaller.SessionParams params) {
        o_2.e(params, "setInstallFlagsExternal", null, null);
    }

    public final void applyInternalFlag(PackageInstaller.SessionParams params) {
        o_2.e(params, "setInstallFlagsInternal", null, null);
    }

    /**
     * A null id leaves nothing to abandon, and failures are only logged so that the caller still
     * receives its status message.
     */
    private void abandonCurrentSession() {
        if (sessionId == null) {
            return;
        }
        try {
            UpgradeUtil.getContext().getPackageManager().getPackageInstaller().abandonSession(sessionId);
        } catch (Exception e) {
            Logs.warn(TAG, "abandonSession failed : " + e.getMessage());
        }
    }

    /**
     * Copies one split into the session under its file name, writing from offset 0 with its exact
     * length declared.
     */
    public final void writeApk(String path) throws IOException {
        File apkFile = new File(path);
        final String name = apkFile.getName();
        OutputStream out = null;
        InputStream in = null;
        try {
            PackageInstaller installer = UpgradeUtil.getContext().getPackageManager().getPackageInstaller();
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // A null session leads to abandoning the session id and reporting
                // MSG_INSTALL_WAITING_TIMEOUT, without throwing.
                if (session == null) {
                    UpgradeUtil.getContext().getPackageManager().getPackageInstaller().abandonSession(sessionId);
                    i_2.a("writeSession(), session is null");
                    sendStatus(MSG_INSTALL_WAITING_TIMEOUT);
                } else {
                    in = new FileInputStream(apkFile);
                    long sizeBytes = apkFile.length();
                    i_2.a("apk " + apkFile.getAbsolutePath() + " sessionId : " + sessionId + " normal install");
                    out = session.openWrite(name, 0, sizeBytes);

                    int total = 0;
                    // Data is copied in 64 KiB chunks; total counts the bytes copied and is used
                    // only in the log.
                    byte[] buffer = new byte[65536];
                    int c;
                    while ((c = in.read(buffer)) != -1) {
                        total += c;
                        out.write(buffer, 0, c);
                    }
                    i_2.a("total size: " + total);
                    // fsync forces the written bytes to storage before the stream is closed and
                    // the session is committed.
                    session.fsync(out);
                }
            }
        } catch (FileNotFoundException e) {
            Logs.warn(TAG, "writeSession failed : " + e.getMessage());
        } catch (IOException e1) {
            Logs.warn(TAG, "writeSession failed : " + e1.getMessage());
            throw e1;
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close, and close errors are only logged.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                    Logs.warn(TAG, "writeSession failed : " + e2.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    Logs.warn(TAG, "writeSession failed : " + e3.getMessage());
                }
            }
        }
    }
}
