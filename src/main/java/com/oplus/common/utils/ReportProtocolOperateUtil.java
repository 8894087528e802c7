/*
 * Sends a protocol operation on a background thread and retries on failure, while recording a
 * count event for tracing at call time. reportOperateWithRetry posts an OperateRetryTask. Each
 * failed run posts a new task with one fewer retry after the delay, until the count reaches zero.
 * On success, operation types 1 to 3 save operateValue as the account's local protection-law
 * version.
 */
package com.oplus.common.utils;

import android.app.Application;

import app.galvetro.request.ReportOperateRequest;
import app.thread.Scheduler2;
import trace.report.TraceReporter;

import com.oplus.FindMyPhoneApplication;

import find.log.LogUtil2;
import find.provider.FindProviders;

/**
 * 上报协议操作，失败时延迟重试
 */
public class ReportProtocolOperateUtil {
    /**
     * 上报操作
     * 默认如果失败会重试2次，每次延迟6s再尝试
     */
    public static void reportOperate(int operateType, int operateValue) {
        reportOperateWithRetry(operateType, operateValue, 2, 6 * 1000);
    }

    /**
     * The trace event is recorded immediately on the caller's thread, whether or not the
     * background request later succeeds.
     */
    public static void reportOperateWithRetry(int operateType, int operateValue, int retryCount, int retryDelay) {
        Scheduler2.postBackground(new OperateRetryTask(operateType, operateValue, retryCount, retryDelay));
        // 数据上报
        TraceReporter.reportCountEvent(operateType, operateValue, PrivacyPolicyUtils.getLocalProtectionLawVersion(
                FindProviders.getAccountProvider(FindMyPhoneApplication.getInstance()).getAccountId(
                FindMyPhoneApplication.getInstance())));
    }

    public static class OperateRetryTask implements Runnable {
        public int operateType; // 操作类型
        public int operateValue;
        public int retryCount; // 重试次数
        public int retryDelay; // 重试延迟

        public OperateRetryTask(int operateType, int operateValue, int retryCount, int retryDelay) {
            this.operateType = operateType;
            this.operateValue = operateValue;
            // A negative count becomes 0, meaning a single attempt with no retry, and a negative
            // delay falls back to 6 s. With the defaults 2 and 6000, a request that always fails
            // runs three times, at roughly 0, 6 and 12 s.
            this.retryCount = retryCount < 0 ? 0 : retryCount;
            this.retryDelay = retryDelay < 0 ? 6 * 1000 : retryDelay;
        }

        @Override
        public void run() {
            boolean success = ReportOperateRequest.reportOperate(FindMyPhoneApplication.getInstance(), operateType, operateValue);
            if (success) {
                processSuccessState();
                return;
            }
            if (retryCount <= 0) {
                return;
            }
            // A fresh task is posted rather than reusing this one, so each attempt carries its own
            // remaining count.
            OperateRetryTask retryTask = new OperateRetryTask(operateType, operateValue, retryCount - 1, retryDelay);
            Scheduler2.postToThreadDelayed(retryTask, retryDelay);
        }

        public final void processSuccessState() {
            Application application = FindMyPhoneApplication.getInstance();
            LogUtil2.logDebug("ReportProtocolOperateUtil", "processSuccessState mOperateType:" + operateType);
            // 上报成功且操作类型为1、2、3时，保存本地版本
            if (2 == operateType ||
                    3 == operateType ||
                    1 == operateType) {
                PrivacyPolicyUtils.setLocalProtectionLawVersion(
                        FindProviders.getAccountProvider(application).getAccountId(application), operateValue);
            }
        }
    }
}
