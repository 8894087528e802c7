/*
 * Keeps "step 2" retry data for the find-phone switch's open and close flows as JSON strings in
 * key-value storage, one key per direction. The save methods serialize a SwitchStep2RetryBean, the
 * get methods parse it back, the has methods test for a non-empty stored string, and the clear
 * methods remove it and reset the matching step-2 flag. convertPreTokens moves any raw pre-token
 * left under the older keys into a retry bean and then deletes the old key.
 */
package pretoken;

import android.text.TextUtils;

import com.coloros.galvetro.findswitch.api.entity.SwitchExtraData;
import com.coloros.findmyphone.findswitch.core.process.bean.SwitchStep2RetryBean;
import com.coloros.galvetro.trace.FindTraceManager;

import app.prefs.KvUtil;
import app.util2.JsonUtil2;
import find.log.LogUtil2;

public class PreTokenUtil {
    //删除第2步的重试参数
    public static void clearCloseRetryBean() {
        KvUtil.remove("keyCloseRetryBean");

        // The value is read back after removal only to log whether the removal took effect; an
        // empty string means it was cleared.
        String closeStep2Str = KvUtil.getString("keyCloseRetryBean", "");
        LogUtil2.logDebug("PreTokenUtil", "clearCloseRetryBean success?:" + TextUtils.isEmpty(closeStep2Str));
        KvUtil.putBoolean("keyHasCloseFindStep2", false);
    }

    //删除第2步的重试参数
    public static void clearOpenRetryBean() {
        KvUtil.remove("keyOpenRetryBean");
        String openStep2Str = KvUtil.getString("keyOpenRetryBean", "");
        LogUtil2.logDebug("PreTokenUtil", "clearOpenRetryBean success?:" + TextUtils.isEmpty(openStep2Str));
        KvUtil.putBoolean("keyHasOpenFindStep2", false);
    }

    /**
     * 旧的preToken参数要转换成新的保存参数
     */
    public static void convertPreTokens() {
        // Close is converted before open, and each call does nothing when its old key is empty.
        convertPreToken("keyClosePreToken", "keyCloseRetryBean");
        convertPreToken("keyOpenPreToken", "keyOpenRetryBean");
    }

    public static void convertPreToken(String preTokenKey, String retryBeanKey) {
        //判断是否有遗留的preToken，有的话转换成新的参数
        String oldPreToken = KvUtil.getString(preTokenKey, "");
        if (!TextUtils.isEmpty(oldPreToken)) {
            SwitchExtraData extraData = new SwitchExtraData();
            extraData.setFromPackage("preTokenConvert");
            extraData.setScene("preTokenConvert");
            extraData.setTraceId(FindTraceManager.Companion.getInstance().switchTraceId());

            // The old token string goes into the bean along with a fresh switch trace id, and
            // "preTokenConvert" is recorded as both source package and scene.
            SwitchStep2RetryBean needRetryBean = new SwitchStep2RetryBean(
                    extraData,
                    oldPreToken,
                    0
            );
            // The new key is written before the old one is removed, so if the process stops in
            // between, both keys exist and the next run converts again, overwriting the new key.
            KvUtil.putString(retryBeanKey, JsonUtil2.toJsonString(needRetryBean));
            KvUtil.remove(preTokenKey);
        }
    }

    public static SwitchStep2RetryBean getCloseRetryBean() {
        // When nothing is stored, the empty default string is what gets passed to fromJson.
        return JsonUtil2.fromJson(KvUtil.getString("keyCloseRetryBean", ""), SwitchStep2RetryBean.class);
    }

    public static SwitchStep2RetryBean getOpenRetryBean() {
        return JsonUtil2.fromJson(KvUtil.getString("keyOpenRetryBean", ""), SwitchStep2RetryBean.class);
    }

    public static boolean hasCloseRetryBean() {
        return !TextUtils.isEmpty(KvUtil.getString("keyCloseRetryBean", ""));
    }

    public static boolean hasOpenRetryBean() {
        return !TextUtils.isEmpty(KvUtil.getString("keyOpenRetryBean", ""));
    }

    public static void saveClosePreToken(SwitchStep2RetryBean preToken) {
        String json = JsonUtil2.toJsonString(preToken);
        // If serialization gives an empty string, the save is skipped and any bean already stored
        // is left in place.
        if (TextUtils.isEmpty(json)) {
            LogUtil2.logDebug("PreTokenUtil", "saveClosePreToken:empty");
            return;
        }
        // 不输出token内容，只记录长度
        LogUtil2.logDebug("PreTokenUtil", "saveClosePreToken:length=" + json.length());
        KvUtil.putString("keyCloseRetryBean", json);
    }

    public static void saveOpenPreToken(SwitchStep2RetryBean preToken) {
        String json = JsonUtil2.toJsonString(preToken);
        if (TextUtils.isEmpty(json)) {
            LogUtil2.logDebug("PreTokenUtil", "saveOpenPreTk:empty");
            return;
        }
        // 不输出token内容，只记录长度
        LogUtil2.logDebug("PreTokenUtil", "saveOpenPreTk:length=" + json.length());
        KvUtil.putString("keyOpenRetryBean", json);
    }
}
