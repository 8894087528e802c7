/*
 * Forwards a statistic code and message to the find-phone extension held in the account SDK
 * configuration, logging them first.
 */
package com.melnoren;

import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.findstatistic.AcFindPhoneExtension;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * 统计工具类
 */
public class AcFindPhoneStatisticUtil {

    /**
     * 统计接口
     */
    public static void reportCodeMsg(String code, String message) {
        try {
            UCLogUtil.d("AcFindPhoneStatisticUtil", "reportCodeMsg , code = " + code + ", message = " + message);
            // With no extension configured, the report is dropped. Any exception, such as one from
            // reading the config, is logged and swallowed, so it does not reach the caller.
            AcFindPhoneExtension mFpExtension = AccountAgentClient.get().getConfig().mFpExtension;
            if (mFpExtension != null) {
                mFpExtension.reportCodeMsg(code, message);
            }
        } catch (Exception e) {
            UCLogUtil.e("AcFindPhoneStatisticUtil", "reportCodeMsg error , e = " + e.getMessage());
        }
    }
}
